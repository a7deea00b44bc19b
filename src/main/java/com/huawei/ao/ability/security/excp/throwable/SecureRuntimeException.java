/*
 * An unchecked RuntimeException holding only a code string. getMessage and toString give the code
 * with a fixed prefix, the no-argument printStackTrace prints nothing, and getStackTrace yields
 * one frame.
 */
package com.huawei.ao.ability.security.excp.throwable;

public class SecureRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	private String exceptionCode;
	
	public SecureRuntimeException(String code) {
		exceptionCode = code;
	}
	
	public String getMessage() {
		return "plugable runtime excp:" + exceptionCode;
	}
	
	public void printStackTrace() {
	}
	
	public String toString()  {
		return "plugable runtime excp:" + exceptionCode;
	}
	
	public StackTraceElement[] getStackTrace() {
		// Each call builds a fresh single frame that names only the class, with empty method and
		// file names and line number 0.
		StackTraceElement ele = new StackTraceElement(
				this.getClass().getName(),
				"",
				"",
				0);
		StackTraceElement[] ret = new StackTraceElement[] { ele };
		return ret;
	}
}
