/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.sdk.plugable.ability.store.db.impl;

/**
 * Thrown when a request is invalid or the database is not ready.
 */
public class DatabaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DatabaseException(String message) {
		super(message);
	}
}
