/*
 * Plain schema model: DatabaseHelper uses name and dataPath for the file, version for
 * SQLiteOpenHelper, listTable for the table definitions and xmlSource for the dbver row.
 */
package com.sdk.plugable.ability.store.db.model;

import java.util.List;

/**
 * A database as its schema XML describes it; xmlSource keeps that XML for later upgrades.
 */
public class Database {

	private String name;
	private int version;
	/**
	 * Directory of the database file; null or empty means the default database location.
	 */
	private String dataPath;
	private List<Table> listTable;
	private String xmlSource;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getDataPath() {
		return dataPath;
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public List<Table> getListTable() {
		return listTable;
	}

	public void setListTable(List<Table> listTable) {
		this.listTable = listTable;
	}

	public String getXmlSource() {
		return xmlSource;
	}

	public void setXmlSource(String xmlSource) {
		this.xmlSource = xmlSource;
	}
}
