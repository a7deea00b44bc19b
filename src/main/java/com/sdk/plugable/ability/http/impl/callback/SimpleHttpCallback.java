/*
 * A default callback that does nothing for most events; only the response-code check and error
 * logging do work. Subclasses override the events they need.
 */
package com.sdk.plugable.ability.http.impl.callback;

import android.util.Log;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.HttpConfig;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.net.HttpURLConnection;

/**
 * Default implementation for {@link IHttpCallback}.
 * 
 */
public class SimpleHttpCallback implements IHttpCallback {
	private static final String TAG = "SimpleHttpCallback";

	public void onStart(IHttpRequest request) {}

	public void onProcess(IHttpRequest request,long total, long current) {}

	public void onResponseCode(IHttpRequest request,IResponse response) throws UnsupportedHttpCodeException {
		// Any 2xx code passes, for example 204; 199 and 300 both throw.
		if (response.getResponseCode() < HttpURLConnection.HTTP_OK || response.getResponseCode() >= HttpURLConnection.HTTP_MULT_CHOICE){
			throw new UnsupportedHttpCodeException(response.getResponseCode());
		}
	}

	public void onResult(IHttpRequest request,IResponse response) {}

	public void onError(IHttpRequest request, Throwable throwable) {
		// Logged at warn level, and only when the config allows error-level logging.
		if (HttpConfig.needWriteLog(Log.ERROR)) {
			Logger.w(TAG, "onError, " + throwable);
		}
	}

	public void onFinish(IHttpRequest request) {}

	public void onPause(IHttpRequest request) {}

	public void onCancel(IHttpRequest request) {}
	
	public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
		// Always true, so the connection is kept open.
		return true;
	}
}
