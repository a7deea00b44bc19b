/*
 * Opens the SQLite file of one parsed schema through SQLiteOpenHelper, which runs onCreate for a
 * new file and onUpgrade when the schema version is higher than the file's. onCreate builds every
 * table plus a dbver table whose single row holds the schema XML. onUpgrade parses that stored
 * XML, creates the tables and adds the columns it lacks, then writes the current XML over the row;
 * nothing is dropped or altered.
 */
package com.sdk.plugable.ability.store.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.store.db.model.Database;
import com.sdk.plugable.ability.store.db.model.DatabaseInfo.DbVerTable;
import com.sdk.plugable.ability.store.db.model.Field;
import com.sdk.plugable.ability.store.db.model.Table;
import com.sdk.plugable.ability.store.db.parse.DBParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the tables of a parsed schema and keeps the schema XML in the dbver table, so that a
 * later version can tell which tables and columns are new.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHelper";
	private final Database database;

	public DatabaseHelper(Context context, Database database) {
		// This version is what SQLiteOpenHelper compares with the one stored in the file to choose
		// onCreate or onUpgrade.
		super(context, getFileName(database), null, database.getVersion());
		this.database = database;
	}

	private static String getFileName(Database database) {
		// Without a dataPath the bare name is passed, which SQLiteOpenHelper resolves in the app's
		// database directory.
		if (StringUtil.isEmpty(database.getDataPath())) {
			return database.getName();
		}
		return new File(database.getDataPath(), database.getName()).getPath();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : database.getListTable()) {
			createTable(db, table);
		}
		db.execSQL("CREATE TABLE " + DbVerTable.TABLE_NAME + " (" + DbVerTable.FIELD_ID + " INTEGER PRIMARY KEY, "
				+ DbVerTable.FIELD_VERSION + " INTEGER, " + DbVerTable.FIELD_DB_INFO + " TEXT)");
		// The fixed id 1 from getDbVerValues keeps this table at one row, so onUpgrade can update
		// it with no where clause.
		db.insert(DbVerTable.TABLE_NAME, null, getDbVerValues());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Map<String, Table> oldTables = new HashMap<String, Table>();
		// If the parse gives null, no old tables are known and every table of the schema goes to
		// createTable.
		Database oldDatabase = DBParser.getInstance().parseXml(readOldXml(db));
		if (oldDatabase != null) {
			for (Table table : oldDatabase.getListTable()) {
				oldTables.put(table.getName(), table);
			}
		}
		for (Table table : database.getListTable()) {
			Table oldTable = oldTables.get(table.getName());
			if (oldTable == null) {
				createTable(db, table);
				continue;
			}
			// Columns are matched by name only, so a changed type or obligatory flag of an
			// existing column is left as it was.
			for (Field field : table.getListFiled()) {
				if (!hasField(oldTable, field.getName())) {
					// SQLite cannot add a NOT NULL column without a default to rows that exist.
					db.execSQL("ALTER TABLE " + table.getName() + " ADD COLUMN " + field.getName() + " "
							+ field.getType());
				}
			}
		}
		Logger.d(TAG, "onUpgrade, " + database.getName() + " from " + oldVersion + " to " + newVersion);
		db.update(DbVerTable.TABLE_NAME, getDbVerValues(), null, null);
	}

	private String readOldXml(SQLiteDatabase db) {
		Cursor cursor = db.query(DbVerTable.TABLE_NAME, new String[] {DbVerTable.FIELD_DB_INFO}, null, null, null,
				null, null);
		try {
			// An empty dbver table gives null; only the first row is read.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private ContentValues getDbVerValues() {
		ContentValues values = new ContentValues();
		values.put(DbVerTable.FIELD_ID, 1);
		values.put(DbVerTable.FIELD_VERSION, database.getVersion());
		values.put(DbVerTable.FIELD_DB_INFO, database.getXmlSource());
		return values;
	}

	private static boolean hasField(Table table, String name) {
		for (Field field : table.getListFiled()) {
			if (field.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static void createTable(SQLiteDatabase db, Table table) {
		// Example: table account with id INTEGER, obligatory "true", and name TEXT gives CREATE
		// TABLE account (id INTEGER NOT NULL, name TEXT).
		StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.getName()).append(" (");
		for (int i = 0; i < table.getListFiled().size(); i++) {
			Field field = table.getListFiled().get(i);
			sql.append(i == 0 ? "" : ", ").append(field.getName()).append(' ').append(field.getType());
			// Only the exact string "true" adds NOT NULL; null or "TRUE" does not.
			if ("true".equals(field.getObligatory())) {
				sql.append(" NOT NULL");
			}
		}
		db.execSQL(sql.append(')').toString());
	}
}
