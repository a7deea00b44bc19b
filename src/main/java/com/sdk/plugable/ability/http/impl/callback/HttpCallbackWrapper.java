/*
 * Base decorator that forwards every IHttpCallback method unchanged to the wrapped callback.
 * Subclasses override only the events they intercept and call super to continue down the chain. It
 * is package-private, so only the public subclasses are visible outside this package.
 */
package com.sdk.plugable.ability.http.impl.callback;

import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

class HttpCallbackWrapper implements IHttpCallback {
	/**
	 * Next callback in the chain; set once in the constructor.
	 */
	private IHttpCallback mWrappedHttpCallback;
	
	HttpCallbackWrapper(IHttpCallback callback) {
		mWrappedHttpCallback = callback;
	}
	
	@Override
	public void onStart(IHttpRequest request) {
		mWrappedHttpCallback.onStart(request);
	}

	@Override
	public void onProcess(IHttpRequest request, long totalLen, long currLen) {
		mWrappedHttpCallback.onProcess(request, totalLen, currLen);
	}

	@Override
	public void onResponseCode(IHttpRequest request,IResponse response) throws UnsupportedHttpCodeException {
		// Any UnsupportedHttpCodeException thrown by the wrapped callback propagates unchanged.
		mWrappedHttpCallback.onResponseCode(request, response);
	}

	@Override
	public void onResult(IHttpRequest request,IResponse response) {
		mWrappedHttpCallback.onResult(request, response);
	}

	@Override
	public void onError(IHttpRequest request,Throwable throwable) {
		mWrappedHttpCallback.onError(request, throwable);
	}

	@Override
	public void onFinish(IHttpRequest request) {
		mWrappedHttpCallback.onFinish(request);
	}
	
	@Override
	public void onPause(IHttpRequest request) {
		mWrappedHttpCallback.onPause(request);
	}
	
	@Override
	public void onCancel(IHttpRequest request) {
		mWrappedHttpCallback.onCancel(request);
	}
	
	@Override
	public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
		// The return value is passed through, so the wrapped callback decides whether the
		// connection is closed.
		return mWrappedHttpCallback.onResponseHeader(request, response);
	}
}
