/*
 * Element and attribute names that DBParser looks for in the XML schema, plus table and column
 * names for a table named dbver. All are plain string constants.
 */
package com.sdk.plugable.ability.store.db.model;

public final class DatabaseInfo {
	
	public static final String ELEMENT_DATABASE = "database";
	public static final String ELEMENT_TABLE = "table";
	public static final String ELEMENT_FIELD = "field";
	
	public static final String ATTR_NAME = "name";	
	public static final String ATTR_VERSION = "version";
	public static final String ATTR_DATAPATH = "dataPath";
	public static final String ATTR_OBLIGATORY = "obligatory";
	public static final String ATTR_TYPE = "type";
	
	/**
	 * Holds the table name dbver and the names of its three columns.
	 */
	public static final class DbVerTable {
	    public static final String TABLE_NAME = "dbver";

	    public static final String FIELD_ID = "id";
	    public static final String FIELD_VERSION = "version";
	    public static final String FIELD_DB_INFO = "db_info";
	}
}
