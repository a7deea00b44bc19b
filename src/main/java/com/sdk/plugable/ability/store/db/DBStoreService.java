/*
 * Implements a table store on SQLite. createDb parses an XML schema from the app's assets and
 * keeps a DatabaseHelper built from it. insert, delete, update and query each validate their
 * request, open the database through that helper, run one operation and close it. Failures raised
 * as DatabaseException, whether from validation or from a missing helper, are logged and not
 * rethrown, so callers see no error. createDb must run first; until it succeeds every call only
 * logs, and query returns an empty list.
 */
package com.sdk.plugable.ability.store.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.store.IServiceStoreDb;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;
import com.sdk.plugable.ability.store.db.impl.DatabaseException;
import com.sdk.plugable.ability.store.db.impl.DatabaseHelper;
import com.sdk.plugable.ability.store.db.impl.DatabaseValidator;
import com.sdk.plugable.ability.store.db.model.Database;
import com.sdk.plugable.ability.store.db.parse.DBParser;

import java.util.ArrayList;
import java.util.List;

public class DBStoreService implements IServiceStoreDb {

	private static final String TAG = "DBStoreService";
	/**
	 * Null until createDb succeeds. A later successful createDb replaces it.
	 */
	private DatabaseHelper dbHelper;
	
	@Override
	public void createDb(Context ctx, String dbFileName) {
		Database database = DBParser.getInstance().parseXml(ctx, dbFileName);
		// A schema with no name leaves dbHelper as it was, so an earlier helper, or none, stays in
		// use.
		if (database != null && database.getName() != null) {
			this.dbHelper = new DatabaseHelper(ctx, database);
		} else {
			Logger.d(TAG, "createDb, parse DB info failed. dbConfFileName is: " + dbFileName);
		}
	}

	@Override
	public void insert(InsertInfo insertInfo) {
		SQLiteDatabase db = null;
		try {
			DatabaseValidator.checkInsert(insertInfo);
			db = getWritableDatabase();
			db.beginTransaction();
			List<ContentValues> ctList = insertInfo.getContentValueList();
			
			for (ContentValues ct : ctList) {
				// A row that fails ends the loop before setTransactionSuccessful, so no row is kept.
				if (db.insert(insertInfo.getTableName(), null, ct) == -1) {
					throw new DatabaseException("insert into " + insertInfo.getTableName() + " failed");
				}
			}
			// Skipped when validation or any insert fails, so endTransaction in finally rolls back
			// instead of committing.
			db.setTransactionSuccessful();
		} catch (DatabaseException e) {
			Logger.w(TAG, "insert failed, exception is: " + e.getMessage());			
		} finally {
			// db is still null when validation or getWritableDatabase throws, so in that case
			// there is no transaction to end and nothing to close.
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	@Override
	public void delete(DeleteInfo deleteInfo) {
		SQLiteDatabase db = null;
		try {
			DatabaseValidator.checkDelete(deleteInfo);
			db = getWritableDatabase();
			db.beginTransaction();
			// The deleted-row count is discarded. A null where clause is passed straight through,
			// which makes SQLite delete every row of the table.
			db.delete(deleteInfo.getTableName(), deleteInfo.getWhereClause(), deleteInfo.getWhereArgs());
			db.setTransactionSuccessful();
		} catch (DatabaseException e) {
			Logger.w(TAG, "delete failed, exception is: " + e.getMessage());			
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	@Override
	public void update(UpdateInfo updateInfo) {
		SQLiteDatabase db = null;
		try {
			DatabaseValidator.checkUpdate(updateInfo);
			db = getWritableDatabase();
			db.beginTransaction();
			// The updated-row count is discarded, so matching zero rows is not treated as a
			// failure.
			db.update(updateInfo.getTableName(), updateInfo.getContentValues(), 
					updateInfo.getWhereClause(), updateInfo.getWhereArgs());
			db.setTransactionSuccessful();
		} catch (DatabaseException e) {
			Logger.w(TAG, "update failed, exception is: " + e.getMessage());			
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	@Override
	public List<ContentValues> query(QueryInfo queryInfo) {
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			DatabaseValidator.checkQuery(queryInfo);
			// No transaction is opened here because nothing is written.
			db = getWritableDatabase();
			cursor = db.query(queryInfo.getTableName(), queryInfo.getColumns(), 
					queryInfo.getSelection(), queryInfo.getSelectionArgs(), 
					queryInfo.getGroupBy(), queryInfo.getHaving(), queryInfo.getOrderBy());
			// Every column is read with getString, so values come back as text. For example, an
			// integer id of 3 becomes "3", and a SQL NULL becomes null.
			while (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();
				int colCnt = cursor.getColumnCount();
				for (int i=0; i<colCnt; i++) {
					cv.put(cursor.getColumnName(i), cursor.getString(i));
				}
				cvList.add(cv);
			}
		} catch (DatabaseException e) {
			Logger.w(TAG, "delete failed, exception is: " + e.getMessage());			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cvList;
	}
	
	/**
	 * Turning a missing helper into DatabaseException lets each caller's catch block handle it the
	 * same way as a validation failure.
	 */
	private SQLiteDatabase getWritableDatabase() throws DatabaseException {
		if (this.dbHelper == null) {
			throw new DatabaseException("db init failed, dbHelper is null. ");
		}
		return this.dbHelper.getWritableDatabase();
	}
}
