/*
 * A table name and its columns; the order of listFiled is the column order in CREATE TABLE.
 */
package com.sdk.plugable.ability.store.db.model;

import java.util.List;

/**
 * A table of the schema and its fields.
 */
public class Table {

	private String name;
	private List<Field> listFiled;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Field> getListFiled() {
		return listFiled;
	}

	public void setListFiled(List<Field> listFiled) {
		this.listFiled = listFiled;
	}
}
