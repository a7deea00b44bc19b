/*
 * Carries a table name and the rows to add to it, each row a ContentValues of column names and
 * values.
 */
package com.elrotec.plugable.api.ability.store.db;

import android.content.ContentValues;
import java.util.List;

/**
 * Rows to insert into one table, in one transaction.
 */
public class InsertInfo {

	private String tableName;
	/**
	 * One ContentValues per row; an empty list adds no rows.
	 */
	private List<ContentValues> contentValueList;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<ContentValues> getContentValueList() {
		return contentValueList;
	}

	public void setContentValueList(List<ContentValues> contentValueList) {
		this.contentValueList = contentValueList;
	}
}
