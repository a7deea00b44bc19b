package com.elrotec.plugable.api.ability.store;

import android.content.Context;

import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.ability.store.conf.IDecrytor;

/**
 * SDK内部使用的配置文件读写服务的接口描述文件
 * 
 */
@ExposedService(impl = "com.sdk.plugable.ability.store.conf.ConfStoreService")
public interface IServiceStoreConf {
	/**
	 * bool类型 获取接口
	 * 
	 * @param key 键值
	 * @return	查找键值key所对应的bool返回值， 没有获取到的情况下，返回false
	 */
	public boolean getBoolean(String key);

	/**
	 * int类型 获取接口
	 * 
	 * @param key 键值
	 * @return	查找键值key所对应的int返回值,没有获取到的情况下，返回-1
	 */
	public int getInt(String key);

	/**
	 * long型 获取接口
	 * 
	 * @param key 键值
	 * @return	查找键值key所对应的long返回值,没有获取到的情况下，返回-1L
	 */
	public long getLong(String key);

	/**
	 * float型 获取接口
	 * 
	 * @param key 键值
	 * @return	查找键值key所对应的float返回值,没有获取到的情况下，返回-1.0f
	 */
	public float getFloat(String key);

	/**
	 * double型 获取接口
	 * 
	 * @param key 键值
	 * @return	查找键值key所对应的double返回值, 没有获取到的情况下，返回-1.0
	 */
	public double getDouble(String key);

	/**
	 * String型 获取接口
	 * 
	 * @param key 键值
	 * @return	查找键值key所对应的String类型返回值, 没有获取到的情况下，返回null
	 */
	public String getString(String key);

	/**
	 * 判断key所对应的value是否存在
	 * 
	 * @param key 键值
	 * @return 查找键值对，如果存在,返回true，否则返回false
	 */
	public boolean contains(String key);

	/**
	 * * 从资产(assets)目录下读取配置文件，并解析，然后存放到缓存中
	 * 
	 * @param context
	 *            资源配置获取的上下文
	 * 
	 * @param assertsPath
	 *            String类型，资产目录路径，参考代码： 路径为：assets/res/cfg/clientsdk/conf/工程码/
	 */
	public void loadConfigFromAssert(Context context, String assertsPath);

	/*
	 * SDK资源目录，从res/raw目录下读取配置文件， 并解析，然后放入缓存中
	 * 
	 * @param context Context 资源内容获取的上下文内容
	 * @param rawResourceId int类型 SDK的资源目录ID
	 */
	public void loadConfigFromRaw(Context context, int rawResourceId);

	/*
	 * 从SD卡中，读取配置文件，并解析，然后放入缓存中
	 * 
	 * @param cardPath String类型 sdcard卡上的配置文件路径，例如： /sdcard/AppConfig.xml
	 */
	public void loadConfigFromSDCard(String cardPath);

	/**
	 * 从资产目录，读取配置文件并解析，然后放到内存中。 配置文件是加密的，需要解密密钥来对文件流进行解密操作
	 * 
	 * @param context
	 *            资源获取的上下文
	 *            
	 * @param assertsPath
	 *            配置文件路径，标识了目录和文件名,相对于assets目录的相对路径
	 *            
	 * @param decrytor
	 *            解密方式
	 */
	public void loadConfigFromAssert(Context context, String assertsPath, IDecrytor decrytor);

	/**
	 * 读取宿主应用资源目录，如果配置文件是加密的，那么传入解密的流程
	 * 
	 * @param context
	 *            上下文内容
	 *            
	 * @param rawResourceId
	 *            资源文件名
	 *            
	 * @param decryptor
	 *            输入为加密流，输出为解密流
	 */

	public void loadConfigFromRaw(Context context, int rawResourceId, IDecrytor decryptor);

	/**
	 * 从sd卡中，读取配置文件并解析，然后放到内存中。配置文件是加密的，需要解密密钥来对文件流进行解密操作
	 * 
	 * @param cardPath
	 *            配置文件
	 *            
	 * @param decryptor
	 *            解密密钥
	 */

	public void loadConfigFromSDCard(String cardPath, IDecrytor decryptor);
}
