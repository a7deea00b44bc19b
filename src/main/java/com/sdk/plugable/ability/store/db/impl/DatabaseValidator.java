/*
 * Static checks on store requests. Each request must be non-null and name a table, and insert and
 * update requests must also carry values. The first rule that fails throws DatabaseException with
 * a message, which DBStoreService logs before skipping the database call.
 */
package com.sdk.plugable.ability.store.db.impl;

import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;

public class DatabaseValidator {

	public static void checkInsert(InsertInfo insertInfo) throws DatabaseException {
		if (insertInfo == null) {
			throw new DatabaseException("invalid insert info, it is null.");
		}
		if (StringUtil.isEmpty(insertInfo.getTableName())) {
			throw new DatabaseException("invalid insert info, no table name.");
		}
		// An insert needs at least one ContentValues. An empty list is rejected here, before any
		// transaction opens.
		if ((insertInfo.getContentValueList() == null) || insertInfo.getContentValueList().isEmpty()) {
			throw new DatabaseException("invalid insertinfo, no content value.");
		}
	}
	
	public static void checkUpdate(UpdateInfo updateInfo) throws DatabaseException {
		if (updateInfo == null) {
			throw new DatabaseException("invalid update info, it is null.");
		}
		if (StringUtil.isEmpty(updateInfo.getTableName())) {
			throw new DatabaseException("invalid update info, no table name.");
		}
		// Only null is rejected here. An empty ContentValues passes this check.
		if (updateInfo.getContentValues() == null) {
			throw new DatabaseException("invalid update info, no content value.");
		}
	}
	
	/**
	 * No where clause is required, so a request that carries only a table name is accepted.
	 */
	public static void checkDelete(DeleteInfo deleteInfo) throws DatabaseException {
		if (deleteInfo == null) {
			throw new DatabaseException("invalid delete info, it is null.");
		}
		if (StringUtil.isEmpty(deleteInfo.getTableName())) {
			throw new DatabaseException("invalid delete info, no table name.");
		}
	}
	
	/**
	 * Columns, selection, grouping and ordering are all optional; only the table name is required.
	 */
	public static void checkQuery(QueryInfo queryInfo) throws DatabaseException {
		if (queryInfo == null) {
			throw new DatabaseException("invalid query info, it is null.");
		}
		if (StringUtil.isEmpty(queryInfo.getTableName())) {
			throw new DatabaseException("invalid query info, no table name.");
		}
	}
}
