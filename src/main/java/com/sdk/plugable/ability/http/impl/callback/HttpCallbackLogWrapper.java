/*
 * Logs each event with the request ID under the given tag, then forwards it unchanged to the
 * wrapped callback, returning its result from onResponseHeader. Logging happens before forwarding,
 * so the log line appears even if the wrapped callback throws. Errors are logged at error level
 * with the throwable; every other event at info level.
 */
package com.sdk.plugable.ability.http.impl.callback;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

public class HttpCallbackLogWrapper implements IHttpCallback {
	private IHttpCallback mWrappedHttpCallback;
	private String mTag;
	
	public HttpCallbackLogWrapper(String tag,IHttpCallback callback) {
		mTag = tag;
		mWrappedHttpCallback = callback;
	}
	
	@Override
	public void onStart(IHttpRequest request) {
		// The request must be non-null, since getRequestID is called before forwarding.
		Logger.i(mTag,"onStart, requestID = " + request.getRequestID());
		
		mWrappedHttpCallback.onStart(request);
	}

	@Override
	public void onProcess(IHttpRequest request, long totalLen, long currLen) {
		// Progress is logged as current/total, for example "1024/4096".
		Logger.i(mTag,"onProcess, requestID = " + request.getRequestID() + ", " + currLen + "/" + totalLen);
		
		mWrappedHttpCallback.onProcess(request, totalLen, currLen);
	}

	@Override
	public void onResponseCode(IHttpRequest request,IResponse response) throws UnsupportedHttpCodeException {
		Logger.i(mTag,"onResponseCode, requestID = " + request.getRequestID() + ", responseCode = " + response.getResponseCode());
		
		// An UnsupportedHttpCodeException from the wrapped callback propagates to the caller.
		mWrappedHttpCallback.onResponseCode(request, response);
	}

	@Override
	public void onResult(IHttpRequest request,IResponse response) {
		Logger.i(mTag,"onResult, requestID = " + request.getRequestID());
		
		mWrappedHttpCallback.onResult(request, response);
	}

	@Override
	public void onError(IHttpRequest request,Throwable throwable) {
		// The throwable is passed to the logger so its stack trace is recorded.
		Logger.e(mTag,"onError, requestID = " + request.getRequestID(),throwable);
		
		mWrappedHttpCallback.onError(request, throwable);
	}

	@Override
	public void onFinish(IHttpRequest request) {
		Logger.i(mTag,"onFinish, requestID = " + request.getRequestID());
		
		mWrappedHttpCallback.onFinish(request);
	}
	
	public void onPause(IHttpRequest request) {
		Logger.i(mTag,"onPause, requestID = " + request.getRequestID());
		
		mWrappedHttpCallback.onPause(request);
	}
	
	public void onCancel(IHttpRequest request) {
		Logger.i(mTag,"onCancel, requestID = " + request.getRequestID());
		
		mWrappedHttpCallback.onCancel(request);
	}
	
	public boolean onResponseHeader(IHttpRequest request,IResponse response) throws InterruptedException {
		Logger.i(mTag,"onResponseHeader, requestID = " + request.getRequestID());
		
		// The wrapped callback's answer decides whether the connection is kept.
		return mWrappedHttpCallback.onResponseHeader(request, response);
	}

}
