/*
 * Exercises the database store with the host_db.xml schema: insert, update, query and delete on
 * the account table, requests the store must ignore, a missing schema, and an upgrade to
 * host_db_v2.xml. setUp runs createDb before every test on the factory's store, while the
 * missing-schema test uses its own DBStoreService instance. Query results come back as one
 * ContentValues per row.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.store.IServiceStoreDb;
import com.elrotec.plugable.api.ability.store.db.DeleteInfo;
import com.elrotec.plugable.api.ability.store.db.InsertInfo;
import com.elrotec.plugable.api.ability.store.db.QueryInfo;
import com.elrotec.plugable.api.ability.store.db.UpdateInfo;
import com.sdk.plugable.ability.store.db.DBStoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private IServiceStoreDb db;

    @Before
    public void setUp() {
        db = AbilityServiceFactory.getInstance().getDbStoreService();
        db.createDb(context, "host_db.xml");
    }

    @Test
    public void insertUpdateQueryDelete() {
        db.insert(insert("account", row(1, "zoe", 10), row(2, "adam", 20)));

        UpdateInfo update = new UpdateInfo();
        update.setTableName("account");
        ContentValues values = new ContentValues();
        values.put("balance", 25);
        update.setContentValues(values);
        update.setWhereClause("id = ?");
        update.setWhereArgs(new String[] {"2"});
        // Only the row with id 2, adam, changes, from balance 20 to 25.
        db.update(update);

        QueryInfo query = query("account");
        query.setColumns(new String[] {"name", "balance"});
        query.setSelection("balance > ?");
        query.setSelectionArgs(new String[] {"5"});
        query.setOrderBy("name");
        // balance > 5 keeps both rows, 10 and 25, and ordering by name puts adam before zoe.
        List<ContentValues> rows = db.query(query);
        assertEquals(2, rows.size());
        assertEquals("adam", rows.get(0).getAsString("name"));
        assertEquals("25", rows.get(0).getAsString("balance"));
        assertEquals("zoe", rows.get(1).getAsString("name"));
        // id was not among the requested columns, so the row has no id key and getAsString returns
        // null.
        assertNull(rows.get(0).getAsString("id"));

        DeleteInfo delete = new DeleteInfo();
        delete.setTableName("account");
        delete.setWhereClause("name = ?");
        delete.setWhereArgs(new String[] {"zoe"});
        db.delete(delete);
        // Deleting zoe leaves adam, the one row a query with no selection returns.
        assertEquals(1, db.query(query("account")).size());
    }

    @Test
    public void invalidRequestsChangeNothing() {
        db.insert(insert("account", row(1, "zoe", 10)));

        // Each request below is null or lacks a table, rows or values; none may throw or change
        // the single row.
        db.insert(null);
        db.insert(insert(null, row(2, "adam", 20)));
        db.insert(insert("account"));
        db.update(null);
        UpdateInfo noValues = new UpdateInfo();
        noValues.setTableName("account");
        db.update(noValues);
        db.delete(new DeleteInfo());
        db.delete(null);

        List<ContentValues> rows = db.query(query("account"));
        assertEquals(1, rows.size());
        assertEquals("10", rows.get(0).getAsString("balance"));
        // A null or empty query gives an empty list, not null.
        assertTrue(db.query(null).isEmpty());
        assertTrue(db.query(new QueryInfo()).isEmpty());
    }

    @Test
    public void missingSchemaLeavesEveryOperationDoingNothing() {
        DBStoreService store = new DBStoreService();
        // No schema file has this name, so createDb fails quietly; the insert is ignored and the
        // query gives an empty list.
        store.createDb(context, "no_such_schema.xml");
        store.insert(insert("account", row(1, "zoe", 10)));
        assertTrue(store.query(query("account")).isEmpty());
    }

    @Test
    public void higherSchemaVersionKeepsRowsAndAddsTablesAndColumns() {
        db.insert(insert("account", row(1, "zoe", 10)));

        // The v2 schema has a higher version, so DatabaseHelper.onUpgrade runs: it creates payment
        // and adds currency to account while keeping zoe's row.
        db.createDb(context, "host_db_v2.xml");
        ContentValues payment = new ContentValues();
        payment.put("account_id", 1);
        payment.put("amount", 5);
        db.insert(insert("payment", payment));
        ContentValues account = row(2, "adam", 20);
        account.put("currency", "EUR");
        db.insert(insert("account", account));

        List<ContentValues> accounts = db.query(query("account"));
        assertEquals(2, accounts.size());
        assertEquals("zoe", accounts.get(0).getAsString("name"));
        // The added column is null in rows that existed before the upgrade.
        assertNull(accounts.get(0).getAsString("currency"));
        assertEquals("EUR", accounts.get(1).getAsString("currency"));
        // amount reads back as "5", showing that the upgrade created the payment table.
        assertEquals("5", db.query(query("payment")).get(0).getAsString("amount"));
    }

    private static ContentValues row(int id, String name, int balance) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("balance", balance);
        return values;
    }

    private static InsertInfo insert(String table, ContentValues... rows) {
        InsertInfo info = new InsertInfo();
        info.setTableName(table);
        // Zero rows give an empty list rather than null, so the store sees a request with no rows.
        info.setContentValueList(rows.length == 0 ? Collections.<ContentValues>emptyList() : Arrays.asList(rows));
        return info;
    }

    private static QueryInfo query(String table) {
        QueryInfo info = new QueryInfo();
        info.setTableName(table);
        return info;
    }
}
