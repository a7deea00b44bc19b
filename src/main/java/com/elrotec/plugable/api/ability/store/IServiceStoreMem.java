package com.elrotec.plugable.api.ability.store;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 内存存储数据的方式
 * 
 */
@ExposedService(impl = "com.sdk.plugable.ability.store.mem.MemStoreService")
public interface IServiceStoreMem {

	/**
	 * 数据以key，value对的形式进行存储
	 * 
	 * @param key			存储key
	 * @param object        存储对象
     */
	public void put(String key, Object object);

	/**
	 * 以键值对形式获取值
	 * 
	 * @param key			key
	 * @return 				存储对象
     */
	public Object getObj(String key);

	/**
	 * boolean类型数据的读取
	 * 
	 * @param key			存储的key。
	 * @return 				存储的boolean的值。如果获取失败，返回为false
	 */
	public boolean getBoolean(String key);

	/**
	 * 整型数据的读取
	 * 
	 * @param key			存储key
	 * @return				存储的整型值，如果存储失败，返回为-1
     */
	public int getInt(String key);

	/**
	 * long型数据的读取
	 * 
	 * @param key			存储的key
	 * @return				存储的long型的值。如果存储失败，返回为-1
     */
	public long getLong(String key);

	/**
	 * float型数据的读取
	 * 
	 * @param key			存储的key
	 * @return				存储的float类型数据。如果存储失败，返回为-1.0
     */
	public float getFloat(String key);

	/**
	 * double类型数的读取
	 * 
	 * @param key			存储的key
	 * @return				存储的double类型的值。如果存储失败，返回为-1.0
     */
	public double getDouble(String key);

	/**
	 * String类型数据的读取
	 * 
	 * @param key			存储对象key
	 * @return				存储的String类型数据。如果存储的数据为结果，那么返回的值为：“”。
     */
	public String getString(String key);

	/**
	 * 删除key，和存入的值
	 * 
	 * @param key			存储的key
     */
	public void remove(String key);

	/**
	 * 清除所有存储的key，value
	 */
	public void clear();

	/**
	 * 判断key是否存在
	 * 
	 * @param key			存储的key
	 * @return				存在返回为true，否则为false
     */
	public boolean contains(String key);
}
