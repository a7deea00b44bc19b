/*
 * Checked exception carrying an HTTP status code, with the message built as "Unsupported http
 * code: " plus the code, so 418 gives "Unsupported http code: 418".
 */
package com.sdk.plugable.ability.http.impl.exception;

/**
 * 此http code暂不支持异常 
 * 
 */
public class UnsupportedHttpCodeException extends Exception {
	
	private static final long serialVersionUID = -8435566044402044583L;
	private int httpCode;
	
	public UnsupportedHttpCodeException(int httpCode) {
		super("Unsupported http code: " + httpCode);
		this.httpCode = httpCode;
	}

	public int getHttpCode() {
		return httpCode;
	}

}
