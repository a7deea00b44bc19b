/*
 * Sends an HTTP request on behalf of a caller. sendRequest validates the BaseRequest, copies its
 * URL, method, headers, body and optional config into a Request, and hands that to a shared
 * HttpClient together with a callback. The callback fills in the BaseRequest's response and result
 * status, then returns the BaseRequest through the caller's IHttpServiceCallback. Failures raised
 * before the request is handed over are reported through the same callback, with a status set.
 */
package com.sdk.plugable.ability.http;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.BaseResponse;
import com.elrotec.plugable.api.ability.http.ExtraConfigInfo;
import com.elrotec.plugable.api.ability.http.IHttpServiceCallback;
import com.elrotec.plugable.api.ability.http.IServiceHttp;
import com.sdk.plugable.ability.http.impl.HttpClient;
import com.sdk.plugable.ability.http.impl.callback.SimpleHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 网络通信模块
 */
public class HttpService implements IServiceHttp {
	
	private static final String TAG = "HttpService";
	private HttpClient httpClient = new HttpClient();
	
	@Override
	public void sendRequest(final BaseRequest baseRequest, final IHttpServiceCallback serviceCallback) {
		// Without a callback there is nowhere to report to, so the request is dropped unsent.
		if(null == serviceCallback) {  //回调为空时无法返回结果
			Logger.w(TAG, "sendRequest, callback is null");
			return ;
		}
		try{
			checkRequest(baseRequest);
			final Request request = new Request();
			request.setRequestUrl(baseRequest.getRequestUrl());
			request.setRequestMethod(baseRequest.getRequestMethod());
			Map<String, String> httpHeads = baseRequest.getRequestHeads();
			//添加请求的header
			if(null != httpHeads) {
				Iterator<Map.Entry<String, String>> iter = httpHeads.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String,String> entry = iter.next();
					request.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			//添加请求的body
			String httpBody = baseRequest.getRequestBody();
			if(null != httpBody) {
				// The body is encoded with the platform default charset.
				request.setBody(httpBody.getBytes());
			}
			//设置其它配置属性
			ExtraConfigInfo config = baseRequest.getExtraConfig();
			if(null != config) {
				request.setWriteWithGzip(config.isWriteWithGzip());
				// Timeouts, gzip and redirects are set only when a config is present; otherwise
				// Request keeps its own defaults.
				request.setConnectTimeout(config.getConnectTimeout());
				request.setReadTimeout(config.getReadTimeout());
				request.setFollowRedirects(config.isFollowRedirects());
			}
			//设置监听请求的回调
			int requestId = httpClient.addRequest(request, new SimpleHttpCallback(){
				// Records the status code first. A code the response does not count as success is
				// thrown as UnsupportedHttpCodeException, which onError maps to httpError.
				@Override
				public void onResponseCode(IHttpRequest request,
						IResponse response) throws UnsupportedHttpCodeException {
					//获取请求相应的结果
					BaseResponse baseResponse = baseRequest.getResponse();
					//设置httpcode
					baseResponse.setHttpCode(response.getResponseCode());
					//若不是成功则抛出特定异常  
					if (baseResponse.isHttpSuccess() == false) {
						throw new UnsupportedHttpCodeException(baseResponse.getHttpCode());
					}
				}
				@Override
				public void onResult(IHttpRequest request, IResponse response) {
					//获取请求相应的结果
					BaseResponse baseResponse = baseRequest.getResponse();
					//若是请求成功
					baseRequest.setResultStatus(BaseRequest.ResultStatus.success);
					byte[] bodyByte = response.getBytes();
					// A missing body is parsed as an empty string and httpBody is left unset.
					// Otherwise the body, decoded with the platform default charset, is stored and
					// then parsed by the response itself.
					if (bodyByte == null) {
						baseResponse.parseBody("");  //若为空传入空
						serviceCallback.onResult(baseRequest);
					} else {
						baseResponse.setHttpBody(new String(bodyByte));
						//解析body  这个是由不同模块自己处理好的
						baseResponse.parseBody(baseResponse.getHttpBody());
						//把返回的结果回掉
						serviceCallback.onResult(baseRequest);
					}	
				}
				// Checks run in order and the first match wins; a null error counts as innerError.
				@Override
				public void onError(IHttpRequest request, Throwable e) {
					//反馈结果
					if(null == e) { //不知道到底捕获的是什么异常
						baseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
					} else if(e instanceof UnsupportedHttpCodeException) {
						baseRequest.setResultStatus(BaseRequest.ResultStatus.httpError);
					} else if(isSocketError(e)) {
						baseRequest.setResultStatus(BaseRequest.ResultStatus.socketError);
					} else if (e instanceof TepParamErrorException) {
						baseRequest.setResultStatus(BaseRequest.ResultStatus.illegalInputParam);
					} else {
						baseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
					}
					serviceCallback.onResult(baseRequest);	
				}});
			baseRequest.setRequestId(requestId);
		}catch(Exception e) {
			//反馈结果
			if(null == baseRequest) { //请求为空时无状态可设
				// A null request has no status to set, yet the callback still receives onResult
				// with null.
				Logger.w(TAG, "sendRequest, request is null");
			} else if(e instanceof TepParamErrorException) {
				// Validation failures map to illegalInputParam; anything else thrown while
				// building or handing over the request maps to innerError.
				baseRequest.setResultStatus(BaseRequest.ResultStatus.illegalInputParam);
			} else {
				baseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
			}
			serviceCallback.onResult(baseRequest);
		}
	}
	
	/**
	 * 检查请求参数是否合法
	 */
	private void checkRequest(BaseRequest baseRequest) throws TepParamErrorException {
		// After this null check, initRequest runs before the remaining checks, so they see the
		// request after its own setup.
		if(null == baseRequest) {
			throw new TepParamErrorException("invalid request, request is null");
		}
		//初始化操作
		baseRequest.initRequest();
		//判断初始化的参数
		if(StringUtil.isEmpty(baseRequest.getRequestUrl())) {
			throw new TepParamErrorException("invalid request, request url is null");
		}
		if(StringUtil.isEmpty(baseRequest.getRequestMethod())) {
			throw new TepParamErrorException("invalid request, request method is null");
		}
		if(null == baseRequest.getResponse()) {
			throw new TepParamErrorException("invalid request, response is null");
		}
		
	}
	
	/**
	 * 判断是否是socket错误
	 */
	private boolean isSocketError(Throwable e) {
		// Every listed type is an IOException, so any IOException counts as a socket error.
		return e instanceof ConnectException
				|| e instanceof SocketException
				|| e instanceof SocketTimeoutException
				|| e instanceof ConnectTimeoutException
				|| e instanceof EOFException
				|| e instanceof IOException;
	}

}
