/*
 * Wraps a callback and converts any throwable passed to onError into a TepHttpException carrying
 * an IErrorNumber code before forwarding it. onResponseCode records the latest response code so a
 * socket timeout can be split into a connection failure or a read timeout. All other events pass
 * straight through HttpCallbackWrapper.
 */
package com.sdk.plugable.ability.http.impl.callback;

import com.sdk.plugable.ability.http.impl.exception.TepHttpException;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class ErrorNumberCallback extends HttpCallbackWrapper {
	/**
	 * Zero until onResponseCode runs; it keeps the last code seen by this instance.
	 */
	private int mResponseCode;
	
	public ErrorNumberCallback(IHttpCallback callback) {
		super(callback);
	}
	
	@Override
	public void onResponseCode(IHttpRequest request,IResponse response) throws UnsupportedHttpCodeException {
		// Stored before forwarding, so the code is recorded even if the wrapped callback throws
		// UnsupportedHttpCodeException.
		mResponseCode = response.getResponseCode();
		
		super.onResponseCode(request,response);
	}
	
	public void onError(IHttpRequest request,Throwable throwable) {
		TepHttpException delegate;
		if (throwable instanceof SecurityException) {
			delegate =  new TepHttpException(IErrorNumber.CONNECT_FAILED, throwable);
		}
		else if (throwable instanceof SocketTimeoutException) {
			// A timeout before any response code arrived is reported as a connection failure, not
			// a read timeout.
			if (mResponseCode == 0) {
				delegate = new TepHttpException(IErrorNumber.CONNECT_FAILED, throwable);
			}
			else {
				delegate = new TepHttpException(IErrorNumber.READ_TIME_OUT, throwable);
			}
		}
		else if (throwable instanceof ConnectException) {
			// ConnectException is a SocketException subclass; both map to CONNECT_FAILED.
			delegate = new TepHttpException(IErrorNumber.CONNECT_FAILED, throwable);
		}
		else if (throwable instanceof SocketException) {
			delegate = new TepHttpException(IErrorNumber.CONNECT_FAILED, throwable);
		}
		else if (throwable instanceof TepParamErrorException) {
			delegate = new TepHttpException(IErrorNumber.PARAM_ERROR, throwable);
		}
		else if (throwable instanceof MalformedURLException) {
			// MalformedURLException and FileNotFoundException are IOException subclasses, so these
			// checks must stay before the general IOException branch, as must the
			// SocketTimeoutException check.
			delegate = new TepHttpException(IErrorNumber.PARAM_ERROR, throwable);
		}
		else if (throwable instanceof FileNotFoundException) {
			delegate = new TepHttpException(IErrorNumber.FILE_NOT_FOUND, throwable);
		}
		else if (throwable instanceof IOException) {
			delegate = new TepHttpException(IErrorNumber.IO_ERROR, throwable);
		}
		else if (throwable instanceof InterruptedException) {
			delegate = new TepHttpException(IErrorNumber.CANCELED, throwable);
		}
		else if (throwable instanceof UnsupportedHttpCodeException) {
			delegate = new TepHttpException(IErrorNumber.UNSUPPORTED_HTTP_CODE, throwable);
		}
		else {
			// Anything not matched above, such as another RuntimeException, is reported as
			// UNKNOWN.
			delegate = new TepHttpException(IErrorNumber.UNKNOWN, throwable);
		}
		
		super.onError(request,delegate);
	}
}
