/*
 * Holds one delete request for a table: the where clause picks the rows, and whereArgs fill its ?
 * marks.
 */
package com.elrotec.plugable.api.ability.store.db;

/**
 * Rows to delete from one table; a null where clause deletes every row.
 */
public class DeleteInfo {

	private String tableName;
	private String whereClause;
	/**
	 * Bound to the ? marks of whereClause in order, first value to the first mark.
	 */
	private String[] whereArgs;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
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
