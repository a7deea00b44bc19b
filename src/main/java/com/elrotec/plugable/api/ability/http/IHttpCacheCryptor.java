package com.elrotec.plugable.api.ability.http;

/**
 * 缓存加解密接口
 */
public interface IHttpCacheCryptor {
  /**
   * Interface fields are implicitly public static final, so this is a shared constant.
   */
  String IHTTPCACHECRYPTOR = "comodinplugableapiabilityhttp";

  /**
   * 加密
   *
   * @param source 原始字符串
   * @return 加密后的字符串
   */
  String encrypt(String source);

  /**
   * 解密
   *
   * @param source 需要解密的字符
   * @return 解密后的字符串
   */
  String decrypt(String source);
}
