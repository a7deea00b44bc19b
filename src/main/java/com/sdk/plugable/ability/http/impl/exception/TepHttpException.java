/*
 * Checked exception that wraps an underlying cause together with an integer error number, which
 * callers read back through getErrorNumber.
 */
package com.sdk.plugable.ability.http.impl.exception;

/**
 * http 异常
 *
 * 
 */
public class TepHttpException extends Exception {

	private static final long serialVersionUID = -5253144552409782015L;
	private int mErrorNumber;

	public TepHttpException(int errorNumber, Throwable throwable) {
		super(throwable);
		mErrorNumber = errorNumber;
	}

	public int getErrorNumber() {
		return mErrorNumber;
	}
}
