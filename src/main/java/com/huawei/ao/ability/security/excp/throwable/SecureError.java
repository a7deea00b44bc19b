/*
 * An Error that carries only a code string. getMessage and toString show the code after a fixed
 * prefix, the no-argument printStackTrace prints nothing, and getStackTrace reports one bare
 * frame.
 */
package com.huawei.ao.ability.security.excp.throwable;

public class SecureError extends Error {
	private static final long serialVersionUID = 1L;
	
	private String exceptionCode;
	
	public SecureError(String code) {
		exceptionCode = code;
	}
	
	public String getMessage() {
		return "plugable err:" + exceptionCode;
	}
	
	public void printStackTrace() {
	}
	
	public String toString()  {
		return "plugable err:" + exceptionCode;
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
