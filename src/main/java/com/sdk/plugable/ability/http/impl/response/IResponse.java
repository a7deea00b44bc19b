package com.sdk.plugable.ability.http.impl.response;

import java.util.Map;

/**
 * Result of one HTTP exchange; download tasks read Content-Length, Content-Range and
 * Content-Disposition through getHeaderField.
 */
public interface IResponse {

	/**
	 * 获取http响应码
	 */
	int getResponseCode();

	/**
	 * 设置http响应码
	 */
	void setResponseCode(int responseCode);

	/**
	 * 获取http响应字节数组(http请求的返回值)
	 */
	byte[] getBytes();

	/**
	 * 设置http响应字节数组(http请求的返回值)
	 */
	void setBytes(byte[] rawbytes);
	
	/**
	 * 设置http请求返回的所有头字段
	 * @param headerFields
	 */
	void setHeaderFields(Map<String, String> headerFields);
	
	/**
	 * 获取http请求返回的某个头字段名的值
	 * @param name 头字段名称
	 * @return 返回头字段名称对应的值
	 */
	String getHeaderField(String name);

}
