/*
 * A checked Exception holding only a code string. getMessage and toString return the code with a
 * fixed prefix, the no-argument printStackTrace is silent, and getStackTrace gives a single
 * placeholder frame.
 */
package com.huawei.ao.ability.security.excp.throwable;

public class SecureException extends Exception {
	private static final long serialVersionUID = 1L;
	
	private String exceptionCode;
	
	public SecureException(String code) {
		exceptionCode = code;
	}
	
	public String getMessage() {
		return "plugable excp:" + exceptionCode;
	}
	
	public void printStackTrace() {
	}
	
	public String toString()  {
		return "plugable excp:" + exceptionCode;
	}
	
	public StackTraceElement[] getStackTrace() {
		StackTraceElement ele = new StackTraceElement(
				this.getClass().getName(),
				"",
				"",
				0);
		StackTraceElement[] ret = new StackTraceElement[] { ele };
		return ret;
	}
}
