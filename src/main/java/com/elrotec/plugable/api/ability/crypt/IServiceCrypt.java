package com.elrotec.plugable.api.ability.crypt;

import com.elrotec.framework.foundation.ExposedService;

/**
 *[SERVICE接口][基础能力][编码与加解密]
 */
@ExposedService(impl="com.sdk.plugable.ability.crypt.CryptService")
public interface IServiceCrypt 
{
	/**
	 * 使用Base64编码
	 */
	public String encodeBase64(byte[] strData);
	
	/**
	 * 使用Base64解码
	 */
	public byte[] decodeBase64(String strIn);
	
    /**
     * AES加密
     * @param in 加密明文
     * @param workKey 密钥
     * @return 加密后密文
     */	
	public String encryptAES(String in, String workKey);
	/**
	 * The single-argument overloads take no key; the key they use is decided by the implementing
	 * service.
	 */
	public String encryptAES(String in);
	
    /**
     * AES解密
     * @param in 加密密文
     * @param workKey 密钥
     * @return 解密明文
     */
	public String decryptAES(String in, String workKey);
	/**
	 * The byte array overload is for file contents and returns the plaintext as a String.
	 */
	public String decryptAES(String in);
	//文件解密
	public String decryptAES(byte[] fileData);

	//初始化AES对称密钥
	public void initAES(String key,String iv);
	/**
	 * 获取加密后的AES对称密钥字符串
	 * @return 加密处理后的AES对称密钥字符串
	 */
	public String getAESEncryptedWorkKey();
	
}
