package com.sdk.plugable.ability.http.impl.callback;

import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

/**
 * The ON_* values are used as Message.what by HttpCallback, one per event. They must stay distinct
 * so a Handler can switch on them.
 */
public interface IHttpCallback {
	int ON_START = 0x0000FFF1;
	int ON_PROCESS = 0x0000FFF2;
	int ON_RESPONSE_CODE = 0x0000FFF3;
	int ON_RESULT = 0x0000FFF4;
	int ON_FINISH = 0x0000FFF5;
	int ON_PAUSE = 0x0000FFF6;
	int ON_CANCEL = 0x0000FFF7;
	int ON_ERROR = 0x0000FFF8;
	int ON_RESPONSE_HEADER = 0x0000FFF9;
	
	/**
	 * 请求开始执行时调用该接口
	 * 
	 * @param request
	 */
	void onStart(IHttpRequest request);

	/**
	 * 请求进度回调
	 * 
	 * @param request
	 * @param total
	 *            总共需要传输的字节数
	 * @param current
	 *            当前已经传输的字节数
	 */
	void onProcess(IHttpRequest request,long total, long current);
	
	/**
	 * HTTP响应码回调
	 * @param request
	 * @param response
	 * @throws UnsupportedHttpCodeException 返回码错误异常处理
	 */
	void onResponseCode(IHttpRequest request,IResponse response) throws UnsupportedHttpCodeException;

	/**
	 * 请求结果回调
	 * 
	 * @param request
	 * @param response
	 *            接口响应
	 */
	void onResult(IHttpRequest request,IResponse response);

	/**
	 * 错误处理
	 * @param request 
	 * @param throwable 错误信息
	 */
	void onError(IHttpRequest request,Throwable throwable);

	/**
	 * 请求执行结束时调用该接口
	 * 
	 * @param request
	 */
	void onFinish(IHttpRequest request);
	
	/**
	 * 请求被暂停
	 * @param request
	 */
	void onPause(IHttpRequest request);
	
	/**
	 * 请求被取消
	 * @param request
	 */
	void onCancel(IHttpRequest request);
	
	/**
	 * HTTP响应头回调，当返回值为false时，连接将会被关闭
	 * @param request
	 * @param response
	 */
	boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException;
}
