/*
 * Describes one update: the values to write into the rows of tableName that whereClause selects,
 * with whereArgs filling its ? marks.
 */
package com.elrotec.plugable.api.ability.store.db;

import android.content.ContentValues;

/**
 * New values for the rows of one table that the where clause selects.
 */
public class UpdateInfo {

	private String tableName;
	/**
	 * Column names mapped to their new values; DbStoreTest shows an update with none set changes
	 * no row.
	 */
	private ContentValues contentValues;
	private String whereClause;
	private String[] whereArgs;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public ContentValues getContentValues() {
		return contentValues;
	}

	public void setContentValues(ContentValues contentValues) {
		this.contentValues = contentValues;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}

	public void setWhereArgs(String[] whereArgs) {
		this.whereArgs = whereArgs;
	}
}
