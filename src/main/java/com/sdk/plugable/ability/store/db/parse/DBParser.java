/*
 * Builds a Database model from an XML schema, read either from an asset file or from a string. It
 * walks the pull parser's start tags: a database tag starts a new model, a table tag is added to
 * the latest database, and a field tag is added to the latest table. Nesting is not checked; tag
 * order alone decides which parent owns an item. Any read or parse failure is logged and yields
 * null. The asset variant also stores the raw XML text on the result.
 */
package com.sdk.plugable.ability.store.db.parse;

import android.content.Context;
import android.util.Xml;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.sdk.plugable.ability.store.db.model.Database;
import com.sdk.plugable.ability.store.db.model.DatabaseInfo;
import com.sdk.plugable.ability.store.db.model.Field;
import com.sdk.plugable.ability.store.db.model.Table;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DBParser {

	/**
	 * Parse state lives only in local variables, so one shared instance serves all callers.
	 */
	private final static DBParser instance = new DBParser();
	private static final String TAG = "DBParser";
	
	private DBParser() {}
	
	public static DBParser getInstance() {
		return instance;
	}
	
	public Database parseXml(Context ctx, final String filePath) {
		Database db = null;
		InputStream is = null;
		try {
			is = ctx.getAssets().open(filePath);
			// The stream is read into bytes once, so the same data can be both parsed and kept as
			// text.
			byte[] datas = FileUtil.inputStream2Bytes(is);
			db = parseXmlPull(new ByteArrayInputStream(datas));
			if (db != null) {
				// Decoded as UTF-8, the same encoding that parseXmlPull gives the parser.
				String xmlStr = new String(datas, "UTF-8");
				db.setXmlSource(xmlStr);
			}
		} catch (IOException e) {
			Logger.d(TAG, "parseXml failed, xmlPath is " + filePath);
			return null;
		} catch (XmlPullParserException e) {
			Logger.d(TAG, "parseXml failed, xmlPath is " + filePath);
			return null;
		} catch (Exception e) {
			Logger.d(TAG, "parseXml failed, xmlPath is " + filePath);
			return null;
		} finally {
			FileUtil.safeCloseStream(is);
		}		
		
		return db;
	}
	
	public Database parseXml(final String xmlStr) {
		Database db = null;
		if (xmlStr != null) {
			InputStream is = null;
			try {				
				is = new ByteArrayInputStream(xmlStr.getBytes());
				
				db = parseXmlPull(is);
			} catch (IOException e) {
				Logger.d(TAG, "parseXml failed, xmlSource is " + xmlStr);
			} catch (XmlPullParserException e) {
				Logger.d(TAG, "parseXml failed, xmlSource is " + xmlStr);
			} catch (Exception e) {
				Logger.d(TAG, "parseXml failed, xmlSource is " + xmlStr);
			} finally {
				FileUtil.safeCloseStream(is);
			}
		}
		return db;
	}
	
	private Database parseXmlPull(final InputStream is) throws XmlPullParserException, IOException {
		Database db = null;
		Table table = null;

		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8");//为Pull解析器设置要解析的XML数据   -- UTF-8 
	   
		int eventType = xmlPullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_TAG:
				String element = xmlPullParser.getName();
				// A second database tag replaces db and drops the tables collected so far.
				if (DatabaseInfo.ELEMENT_DATABASE.equals(element)) {
					db = new Database();
					parseDatabase(xmlPullParser, db);
				} else if (DatabaseInfo.ELEMENT_TABLE.equals(element)) {
					table = new Table();
					parseTable(xmlPullParser, table);
					// A table that appears before any database tag is parsed but not kept.
					if (db != null && db.getListTable() != null) {
						db.getListTable().add(table);
					}
				} else if (DatabaseInfo.ELEMENT_FIELD.equals(element)) {
					Field filed = new Field();					
					parseField(xmlPullParser, filed);
					// A field that appears before any table is dropped. Fields after a later table
					// tag go to that table.
					if (table != null && table.getListFiled() != null) {
						table.getListFiled().add(filed);
					}
				}
				break;
			default:
				break;
			}
			// Text and end-tag events fall through to here and are skipped.
			eventType = xmlPullParser.next();		
		}
		return db;
	}

	private void parseField(XmlPullParser xpp, Field filed) {
		// getAttributeValue returns null for a missing attribute, so absent values are stored as
		// null. The strings are kept as written, with no type checks.
		filed.setName(xpp.getAttributeValue(null, DatabaseInfo.ATTR_NAME));
		filed.setObligatory(xpp.getAttributeValue(null, DatabaseInfo.ATTR_OBLIGATORY));
		filed.setType(xpp.getAttributeValue(null, DatabaseInfo.ATTR_TYPE));		
	}

	private void parseTable(XmlPullParser xpp, Table table) {
		table.setName(xpp.getAttributeValue(null, DatabaseInfo.ATTR_NAME));
		List<Field> list = new ArrayList<Field>();
		table.setListFiled(list);
	}

	private void parseDatabase(XmlPullParser xpp, Database db) {
		db.setName(xpp.getAttributeValue(null, DatabaseInfo.ATTR_NAME));
		// A missing or non-numeric version becomes 0. For example, "3" gives 3, while "v3" or an
		// absent attribute gives 0.
		db.setVersion(getIntValue(xpp.getAttributeValue(null, DatabaseInfo.ATTR_VERSION)));
		db.setDataPath(xpp.getAttributeValue(null, DatabaseInfo.ATTR_DATAPATH));
		List<Table> list = new ArrayList<Table>();
		db.setListTable(list);
	}
	
	/**
	 * Integer.valueOf throws on null or bad text, and the catch keeps the result at 0.
	 */
	private int getIntValue(String strVal) {
		int val = 0;
		try {
			val = Integer.valueOf(strVal);
		} catch (Exception e) {
		}
		return val;
	}
}
