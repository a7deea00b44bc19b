package com.elrotec.plugable.api.ability.store.conf;

import java.io.InputStream;

/**
 * 配置文件的流解密接口
 * 
 *
 */
public interface IDecrytor {
	/**
	 * 解密接口
	 * 
	 * @param inputStream
	 *            输入的信息流
	 * @return 解密后的流内容
	 */
	public abstract InputStream decrypt(InputStream inputStream);
}
