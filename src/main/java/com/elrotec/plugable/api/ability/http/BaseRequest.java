/*
 * Describes one HTTP call for the http ability service. Subclasses supply each part of the request
 * through the abstract generate hooks. initRequest() calls those hooks once and stores the results
 * in fields, and the getters read those fields back. resultStatus and requestId are not produced
 * by hooks; outside code sets them through their setters. Until initRequest() runs, every request
 * getter returns null.
 */
package com.elrotec.plugable.api.ability.http;

import java.util.Map;

abstract public class BaseRequest {
	
	/**
	 * 请求结果
	 */
	public enum ResultStatus {
		/**
		 * 请求成功
		 */
		success,
		/**
		 * http错误
		 */
		httpError,
		/**
		 * socket错误
		 */
		socketError,
		/**
		 * 输入参数非法
		 */
		illegalInputParam,
		/**
		 * 内部错误
		 */
		innerError;
	}
	
	/**
	 * 请求结果
	 */
	protected ResultStatus resultStatus;
	
	/**
	 * 请求Id
	 */
	protected int requestId;
	
	/**
	 * 请求URL
	 */
	protected String requestUrl;
	
	/**
	 * 请求方法
	 */
	protected String requestMethod;
	
	/**
	 * 请求的http头
	 */
	protected Map<String, String> requestHeads;
	
	/**
	 * 请求的body
	 */
	protected String requestBody;
	
	/**
	 * 扩展功能配置
	 */
	protected ExtraConfigInfo extraConfig;
	
	/**
	 * Response结果
	 */
	protected BaseResponse response;

	/**
	 * 缓存的Response结果
	 */
	protected BaseResponse cacheResponse;

	protected abstract String generateUrl();

	protected abstract String generateMethod();

	protected abstract Map<String, String> generateHeads();

	protected abstract String generateBody();

	protected abstract ExtraConfigInfo generateConfig();

	protected abstract BaseResponse generateResponse();
	
	/**
	 * Hooks run in this fixed order and each field is assigned before the next hook runs, so for
	 * example generateBody can read requestUrl and requestMethod. Calling initRequest again
	 * rebuilds every field, including a fresh response object.
	 */
	public void initRequest() {
		requestUrl = generateUrl();
		requestMethod = generateMethod();
		requestHeads = generateHeads();
		requestBody = generateBody();
		extraConfig = generateConfig();
		// The response object is created here, before anything is sent, so after initRequest
		// getResponse returns this subclass-made instance instead of null.
		response = generateResponse();
	}
	
	/**
	 * 获取请求的结果状态
	 */
	public ResultStatus getResultStatus() {
		return resultStatus;
	}

	/**
	 * 设置请求结果状态
	 */
	public void setResultStatus(ResultStatus resultStatus) {
		this.resultStatus = resultStatus;
	}
	
	/**
	 * 获取请求Id
	 */
	public int getRequestId() {
		return requestId;
	}

	/**
	 * 设置请求id
	 */
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public String getRequestUrl() {
		return requestUrl;
	}
	
	public String getRequestMethod() {
		return requestMethod;
	}
	
	public Map<String, String> getRequestHeads() {
		return requestHeads;
	}
	
	public String getRequestBody() {
		return requestBody;
	}
	
	public ExtraConfigInfo getExtraConfig() {
		return extraConfig;
	}

	/**
	 * 获取服务器响应内容
	 */
	public BaseResponse getResponse() {
		return response;
	}
}
