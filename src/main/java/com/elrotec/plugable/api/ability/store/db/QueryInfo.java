/*
 * Bundles one read from a table so it can travel as a single value; each field matches an argument
 * of SQLiteDatabase.query, where a null leaves that clause out.
 */
package com.elrotec.plugable.api.ability.store.db;

/**
 * The arguments of one query on one table, as SQLiteDatabase.query takes them.
 */
public class QueryInfo {

	private String tableName;
	/**
	 * Null returns every column; DbStoreTest asks for name and balance only, so its rows have no
	 * id.
	 */
	private String[] columns;
	private String selection;
	/**
	 * Bound to the ? marks of selection in order, as strings.
	 */
	private String[] selectionArgs;
	private String groupBy;
	private String having;
	/**
	 * An ORDER BY clause without its keywords, such as "name".
	 */
	private String orderBy;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}

	public void setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public String getHaving() {
		return having;
	}

	public void setHaving(String having) {
		this.having = having;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
}
