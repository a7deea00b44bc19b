/*
 * Reposts most events as Runnables on the given Handler, so the wrapped callback runs on that
 * handler's thread. Arguments are captured as finals, and post returns immediately, so the caller
 * continues before the wrapped callback runs. onResponseCode and onResponseHeader are not posted:
 * the first runs synchronously so its exception reaches the caller, the second never reaches the
 * wrapped callback.
 */
package com.sdk.plugable.ability.http.impl.callback;

import android.os.Handler;

import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

public class MainThreadHttpCallback implements IHttpCallback {
	private Handler mHandler;
	private IHttpCallback mCallback;
	
	public MainThreadHttpCallback(Handler handler,IHttpCallback callback) {
		mHandler = handler;
		mCallback = callback;
	}
	
	@Override
	public void onStart(final IHttpRequest request) {
		// Runnables posted to the same Handler run in posting order, so start, progress and finish
		// keep their sequence.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onStart(request);
			}
		});
	}

	@Override
	public void onProcess(final IHttpRequest request,final long totalLen, final long currLen) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onProcess(request, totalLen, currLen);
			}
		});
	}

	@Override
	public void onResponseCode(IHttpRequest request,IResponse response) throws UnsupportedHttpCodeException {
		// Runs on the caller's thread because an UnsupportedHttpCodeException thrown inside a
		// posted Runnable could not reach the caller.
		mCallback.onResponseCode(request, response);
	}

	@Override
	public void onResult(final IHttpRequest request,final IResponse response) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onResult(request, response);
			}
		});
		
	}

	@Override
	public void onError(final IHttpRequest request,final Throwable throwable) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onError(request, throwable);
			}
		});
	}

	@Override
	public void onFinish(final IHttpRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onFinish(request);
			}
		});
	}
	
	@Override
	public void onPause(final IHttpRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onPause(request);
			}
		});
	}
	
	@Override
	public void onCancel(final IHttpRequest request) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCancel(request);
			}
		});
	}
	
	/**
	 * The wrapped callback never sees the header; true keeps the connection open.
	 */
	public boolean onResponseHeader(IHttpRequest request,IResponse response) throws InterruptedException {
		return true;
	}
}
