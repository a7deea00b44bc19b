/*
 * Checked exception for request parameter errors; its three constructors take a message, a message
 * with a cause, or only a cause, and pass each straight to Exception.
 */
package com.sdk.plugable.ability.http.impl.exception;

/**
 * 请求参数异常 
 *
 *
 */
public class TepParamErrorException extends Exception {
	private static final long serialVersionUID = 2776706592079641112L;

	public TepParamErrorException(String detailMessage) {
		super(detailMessage);
	}

	public TepParamErrorException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	public TepParamErrorException(Throwable cause) {
		super(cause);
	}

}
