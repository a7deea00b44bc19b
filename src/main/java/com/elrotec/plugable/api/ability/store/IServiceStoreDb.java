package com.elrotec.plugable.api.ability.store;

import android.content.ContentValues;
import android.content.Context;

import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;

import java.util.List;

/**
 * 提供统一的操作DB的接口类
 */
@ExposedService(impl = "com.sdk.plugable.ability.store.db.DBStoreService")
public interface IServiceStoreDb {

	/**
	 * 插入一条记录的接口
	 * @param inEntity 插入对象
	 */
	public void insert(InsertInfo inEntity);

	/**
	 * 删除一条记录的接口
	 * @param inEntity 删除对象
	 */
	public void delete(DeleteInfo inEntity);

	/**
	 * 更新一条记录的接口
	 * @param inEntity 更新对象
	 */
	public void update(UpdateInfo inEntity);

	/**
	 * 查询一条记录的接口
	 * @param inEntity 查询对象
	 * @return 返回值
	 */
	public List<ContentValues> query(QueryInfo inEntity);

	/**
	 * 创建DB的接口
	 * @param context 上下文
	 * @param dbName db名称
     */
	public void createDb(Context context, String dbName);

}
