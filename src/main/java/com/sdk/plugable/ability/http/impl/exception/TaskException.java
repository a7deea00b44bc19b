/*
 * Checked exception that carries only a message, no cause.
 */
package com.sdk.plugable.ability.http.impl.exception;

/**
 * 任务执行异常
 */
public class TaskException extends Exception {
	private static final long serialVersionUID = 1L;

	public TaskException(String detailMessage) {
		super(detailMessage);
	}
}
