package com.elrotec.plugable.api.ability.http;

/**
 * The outcome arrives as a BaseRequest; its status and response are read from that object.
 */
public interface IHttpServiceCallback {
	
	/**
	 * 请求结果回调
	 * @param request - 请求对象
	 */
	public void onResult(BaseRequest request);
}
