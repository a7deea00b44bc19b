/*
 * One column: type is copied as written into CREATE TABLE and ALTER TABLE, and obligatory is
 * compared as a string, not a boolean.
 */
package com.sdk.plugable.ability.store.db.model;

/**
 * A column of the schema; obligatory is "true" for a NOT NULL column.
 */
public class Field {

	private String name;
	private String obligatory;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObligatory() {
		return obligatory;
	}

	public void setObligatory(String obligatory) {
		this.obligatory = obligatory;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
