package com.sdk.plugable.ability.http.impl;

import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;

import java.util.List;

/**
 * HTTP请求客户端，负责注册请求类型并执行、取消、暂停、继续请求
 */
public interface IHttpClient {

	/**
	 * 注册通信请求类型，和实现请求类型
	 */
	void registerRequest(Class<?> request, Class<?> task, RequestType requestType);

	/**
	 * 执行HTTP请求，不加入任何队列，直接在调用线程中使用，必须等Task执行完毕才会返回
	 */
	void runRequest(IHttpRequest request, IHttpCallback callback);

	/**
	 * 执行HTTP请求，加入线程池或队列，根据情况而定
	 */
	int addRequest(IHttpRequest request, IHttpCallback callback);

	/**
	 * 取消HTTP任务
	 */
	void cancelRequest(int taskID);

	/**
	 * 暂停HTTP任务
	 */
	void pauseRequest(int taskID);

	/**
	 * 继续HTTP任务
	 */
	void resumeRequest(int taskID);

	/**
	 * 取消所有，在服务退出时调用
	 */
	void cancelAll();

	/**
	 * 设置默认头字段
	 */
	void setDefaultHeaders(List<NameValuePair> headers);

	/**
	 * 任务类型
	 */
	enum RequestType {
		/**
		 * 一次性请求
		 */
		COMMON,
		/**
		 * 上传
		 */
		UPLOAD,
		/**
		 * 下载
		 */
		DOWNLOAD
	}
}
