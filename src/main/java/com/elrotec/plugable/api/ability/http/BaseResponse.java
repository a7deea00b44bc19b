/*
 * Holds the HTTP status code and raw body of a reply, plus a server result code and message.
 * isHttpSuccess judges only the HTTP status. Subclasses implement isServerSuccess and parseBody
 * for their own body format.
 */
package com.elrotec.plugable.api.ability.http;

/**
 * 响应的基类
 */
abstract public class BaseResponse {

	/**
	 * 服务器返回码
	 */
	protected String resultCode;

	/**
	 * 服务器返回码描述信息
	 */
	protected String resultMsg;

	/**
	 * http返回码
	 */
	protected int httpCode;

	/**
	 * http返回信息
	 */
	protected String httpBody;

	/**
	 * 检测http请求是否成功
	 * 
	 * @return 成功则true
	 */
	public boolean isHttpSuccess() {
		// Accepts exactly 200 to 299: 204 gives true, 304 gives false, and the default 0 before
		// setHttpCode is called gives false.
		if (httpCode >= 200 && httpCode < 300) {
			return true;
		}
		return false;
	}

	/**
	 * 检测服务器业务请求是否成功，由子类实现。
	 */
	public abstract boolean isServerSuccess();
	
	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getHttpBody() {
		return httpBody;
	}

	public void setHttpBody(String httpBody) {
		this.httpBody = httpBody;
	}

	/**
	 * 子类根据业务请求Response格式实现该方法
	 */
	public abstract void parseBody(String httpBody);
}
