/*
 * Feeds request lifecycle events into WatchDog timeouts: start registers a task, progress extends
 * it, finish removes it, each after forwarding the event.
 */
package com.sdk.plugable.ability.http.impl.callback;

import com.sdk.plugable.ability.http.impl.WatchDog;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;

public class TransferCallbackWrapper extends HttpCallbackWrapper {
	private WatchDog mWatchDog;
	
	public TransferCallbackWrapper(WatchDog watchDog,IHttpCallback callback) {
		super(callback);
		mWatchDog = watchDog;
	}
	
	public void onStart(IHttpRequest request) {
		super.onStart(request);
		mWatchDog.onStart(request.getRequestID());
	}
	
	public void onProcess(IHttpRequest request,long total, long current) {
		super.onProcess(request, total, current);
		// Each progress event adds five ticks, capped at the maximum wait time.
		mWatchDog.onProcess(request.getRequestID());
	}
	
	public void onFinish(IHttpRequest request) {
		super.onFinish(request);
		mWatchDog.onFinish(request.getRequestID());
	}
}
