/*
 * Turns each callback event into a Message sent to the given Handler, so events are handled on
 * that handler's looper thread. What msg.obj carries depends on the event: the request itself, or
 * a Pair. onResponseCode is the exception: it runs synchronously on the caller's thread and sends
 * nothing.
 */
package com.sdk.plugable.ability.http.impl.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.net.HttpURLConnection;

public class HttpCallback implements IHttpCallback {
	/**
	 * Must be non-null; every method dereferences it.
	 */
	private Handler handler = null;

	public HttpCallback(Handler h) {
		handler = h;
	}

	public void onStart(IHttpRequest request) {
		// msg.obj is the request itself.
		Message msg = handler.obtainMessage(IHttpCallback.ON_START, request);
		handler.sendMessage(msg);
	}

	public void onProcess(IHttpRequest request,long totalLen, long currLen) {
		Message msg = handler.obtainMessage(IHttpCallback.ON_PROCESS);
		// Only the two lengths are sent, as Pair(total, current); the request is not included.
		msg.obj = new Pair<Long,Long>(totalLen,currLen);
		handler.sendMessage(msg);
	}

	public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
		// Only 200 and 206 are accepted; for example 304 throws.
		switch (response.getResponseCode()) {
		case HttpURLConnection.HTTP_OK:
		case HttpURLConnection.HTTP_PARTIAL:
			break;
		default:
			throw new UnsupportedHttpCodeException(response.getResponseCode());
		}
	}

	public void onResult(IHttpRequest request,IResponse response) {
		Message msg = handler.obtainMessage(IHttpCallback.ON_RESULT);
		// msg.obj is Pair(request, response).
		msg.obj = new Pair<IHttpRequest,IResponse>(request,response);
		handler.sendMessage(msg);
	}

	public void onError(IHttpRequest request, Throwable throwable) {
		Message msg = handler.obtainMessage(IHttpCallback.ON_ERROR);
		// msg.obj is Pair(request, throwable).
		msg.obj = new Pair<IHttpRequest,Throwable>(request,throwable);
		handler.sendMessage(msg);
	}

	public void onFinish(IHttpRequest request) {
		Message msg = handler.obtainMessage(IHttpCallback.ON_FINISH, request);
		handler.sendMessage(msg);
	}
	
	public void onPause(IHttpRequest request) {
		Message msg = handler.obtainMessage(IHttpCallback.ON_PAUSE, request);
		handler.sendMessage(msg);
	}
	
	public void onCancel(IHttpRequest request) {
		Message msg = handler.obtainMessage(IHttpCallback.ON_CANCEL, request);
		handler.sendMessage(msg);
	}
	
	public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
		Message msg = handler.obtainMessage(IHttpCallback.ON_RESPONSE_HEADER);
		msg.obj = new Pair<IHttpRequest,IResponse>(request,response);
		handler.sendMessage(msg);
		
		// Always true, so the connection stays open; the handler receives the header message later
		// and cannot affect this result.
		return true;
	}
}
