package com.elrotec.plugable.api.ability.store;

import android.content.Context;

import com.elrotec.framework.foundation.ExposedService;

import java.io.Serializable;

/**
 * SharedPreference数据存储接口类
 */
@ExposedService(impl = "com.sdk.plugable.ability.store.sp.SPStoreService")
public interface IServiceStoreSP {

	/**
	 * 初始化保存缓存的上下文内容
	 * 
	 * @param context    上下文
     */
	public void init(Context context);

	/**
	 * double类型数据插入
	 * 
	 * @param applicationKey	SharedPreference的文件名 默认为无
	 * @param key  SharedPreference 的key值
	 * @param value SharedPreference 要保存的值
     */
	public void put(String applicationKey, String key, double value);

	/**
	 * float类型数据插入
	 * 
	 * @param applicationKey SharedPreference的文件名  默认为无
	 * @param key SharedPreference的key值
	 * @param value 要保存的float的值
     */
	public void put(String applicationKey, String key, float value);

	/**
	 * int类型数据的插入
	 * 
	 * @param applicationKey SharedPreference的文件名  默认为无
	 * @param key SharedPreference的key值
	 * @param value 要保存的int值
     */
	public void put(String applicationKey, String key, int value);

	/**
	 * long类型数据的插入
	 * 
	 * @param applicationKey		SharedPreference键值对文件名称
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的long类型的数据
	 */
	public void put(String applicationKey, String key, long value);

	/**
	 * long类型数据的插入
	 * 
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的long类型的数据
     */
	public void put(String key, long value);

	/**
	 * int类型数据的插入
	 * 
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的int类型的数据
     */
	public void put(String key, int value);

	/**
	 * double类型数据的插入
	 * 
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的double类型的数据
     */
	public void put(String key, double value);

	/**
	 * float类型数据的插入
	 * 
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的float类型的数据
     */
	public void put(String key, float value);

	/**
	 * String类型数据的插入
	 * 
	 * @param applicationKey		SharedPreference键值对文件名称
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的String类型的数据, null equals empty string
     */
	public void put(String applicationKey, String key, String value);

	/**
	 * String类型数据的插入
	 * 
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的String类型的数据，null equals empty string
     */
	public void put(String key, String value);

	/**
	 * boolean类型数据插入
	 * 
	 * @param applicationKey		SharedPreference键值对文件名称
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的boolean类型的数据
     */
	public void put(String applicationKey, String key, boolean value);

	/**
	 * boolean类型数据插入
	 * 
	 * @param key					SharedPreference键值对key值
	 * @param value					存入的boolean类型的数据
     */
	public void put(String key, boolean value);

	/**
	 * boolean类型数据获取
	 * 
	 * @param applicationKey		SharedPreference键值对文件名称
	 * @param key					SharedPreference键值对key值
	 * @return						返回为存入的boolean型的变量。默认为false
     */
	public boolean getBoolean(String applicationKey, String key);

	/**
	 * boolean类型数据获取
	 * 
	 * @param key					SharedPreference键值对key值
	 * @return						返回为存入的boolean型的变量。默认为false
     */
	public boolean getBoolean(String key);

	/**
	 * int类型数据的获取
	 * 
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
	 * @return							存入的int类型的值
     */
	public int getInt(String applicationKey, String key);

	/**
	 * int类型数据的获取
	 * 
	 * @param key						SharedPreference键值对key值
	 * @return							存入的int类型的值。默认为0xFFFFFFFF
     */
	public int getInt(String key);

	/**
	 * long类型数据的获取
	 * 
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
	 * @return							存入的long类型的值。默认为Long.MIN_VALUE
     */
	public long getLong(String applicationKey, String key);

	/**
	 * long类型数据的获取
	 * 
	 * @param key						SharedPreference键值对key值
	 * @return							存入的long类型的值。默认为Long.MIN_VALUE
     */
	public long getLong(String key);

	/**
	 * double类型数据的获取
	 * 
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
	 * @return							存入的double类型的值。默认为Double.MIN_VALUE
     */
	public double getDouble(String applicationKey, String key);

	/**
	 * double类型数据的获取
	 * 
	 * @param key						SharedPreference键值对key值
	 * @return							存入的double类型的值。默认为Double.MIN_VALUE
     */
	public double getDouble(String key);

	/**
	 * float类型数据的获取
	 * 
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
	 * @return							存入的float类型的值。默认为Float.MIN_VALUE
     */
	public float getFloat(String applicationKey, String key);

	/**
	 * float类型数据的获取
	 * 
	 * @param key						SharedPreference键值对key值
	 * @return							存入的float类型的值。默认为Float.MIN_VALUE
     */
	public float getFloat(String key);

	/**
	 * String类型数据的获取
	 * 
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
	 * @return							存入的String型json数据，默认为null
	 */
	public String getString(String applicationKey, String key);

	/**
	 * String类型数据的获取
	 * 
	 * @param key						SharedPreference键值对key值
	 * @return							存入的String型json数据，默认为null
     */
	public String getString(String key);

	/**
	 * 判断键值是否存在
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
	 * @return							true则返回存在，false则返回不存在。
     */
	public boolean contains(String applicationKey, String key);

	/**
	 * 判断键值对中是否存在键值
	 * @param key						SharedPreference键值对key值
	 * @return							true则返回存在，false则返回不存在。
     */
	public boolean contains(String key);

	/**
	 * 删除键值对
	 * 
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
     */
	public void remove(String applicationKey, String key);

	/**
	 * 删除键值对
	 * 
	 * @param key						SharedPreference键值对key值
     */
	public void remove(String key);

	/**
	 * 清除整个键值对文件中所有内容
	 * @param applicationKey			SharedPreference键值对文件名称
     */
	public void clear(String applicationKey);

	/**
	 * 清楚整个键值对文件中的内容
	 * 
	 */
	public void clear();

	/**
	 * 存储Serializable的值
	 * @param applicationKey			SharedPreference文件名
	 * @param key						SharedPreference键值对key值
	 * @param value						SharedPreference序列化对象
     */
	void put(String applicationKey, String key, Serializable value);

	/**
	 * 存储Serializable的值
	 * @param key						SharedPreference键值对key值
	 * @param value						SharedPreference序列化对象
     */
	public void put(String key, Serializable value);

	/**
	 * 获得保存为Serializable对象的值
	 * 
	 * @param applicationKey			SharedPreference键值对文件名称
	 * @param key						SharedPreference键值对key值
	 * @return							SharedPreference序列化后的Serializable对象。如果获取失败，返回null
	 */
	public Serializable getSerializable(String applicationKey, String key);

	/**
	 * 获得保存为Serializable对象的值
	 * 
	 * @param key						SharedPreference键值对key值
	 * @return							SharedPreference序列化后的Serializable对象。如果获取失败，返回null
	 */
	public Serializable getSerializable(String key);
	
}
