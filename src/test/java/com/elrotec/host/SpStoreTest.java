/*
 * Exercises the shared-preferences store from the ability factory on a Robolectric application.
 * Each typed put must read back unchanged, and a named file must stay apart from the default one.
 * Contains, remove and clear must act on one file at a time, and reads of the wrong type or before
 * a real init fall back to fixed defaults. Every test relies on setUp having called init with the
 * application first.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.store.IServiceStoreSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpStoreTest {

    private final IServiceStoreSP sp = AbilityServiceFactory.getInstance().getSPStoreService();

    @Before
    public void setUp() {
        // Must run before any put or get: the last test shows that without a context, writes are
        // dropped.
        sp.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void roundTripsEveryTypeInTheDefaultFile() {
        sp.put("s", "text");
        sp.put("i", 42);
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so this only reads back equal
        // if the value is kept as a long.
        sp.put("l", 3000000000L);
        sp.put("d", 2.5);
        sp.put("f", 1.5f);
        sp.put("b", true);
        // ArrayList is Serializable, and the store must hand back a list that is equal element by
        // element.
        sp.put("o", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals("text", sp.getString("s"));
        assertEquals(42, sp.getInt("i"));
        assertEquals(3000000000L, sp.getLong("l"));
        assertEquals(2.5, sp.getDouble("d"), 0);
        assertEquals(1.5f, sp.getFloat("f"), 0);
        assertTrue(sp.getBoolean("b"));
        assertEquals(Arrays.asList("a", "b"), sp.getSerializable("o"));
    }

    @Test
    public void namedFileIsSeparateFromTheDefault() {
        sp.put("pay", "k", "named");
        sp.put("pay", "i", 7);
        sp.put("pay", "l", 8L);
        sp.put("pay", "d", 0.5);
        sp.put("pay", "f", 0.25f);
        sp.put("pay", "b", true);
        sp.put("pay", "o", new ArrayList<>(Arrays.asList("c")));
        assertEquals("named", sp.getString("pay", "k"));
        assertEquals(7, sp.getInt("pay", "i"));
        assertEquals(8L, sp.getLong("pay", "l"));
        assertEquals(0.5, sp.getDouble("pay", "d"), 0);
        assertEquals(0.25f, sp.getFloat("pay", "f"), 0);
        assertTrue(sp.getBoolean("pay", "b"));
        assertEquals(Arrays.asList("c"), sp.getSerializable("pay", "o"));
        assertTrue(sp.contains("pay", "k"));
        // The same key in the default file stays absent, and a missing string reads as null.
        assertFalse(sp.contains("k"));
        assertNull(sp.getString("k"));
    }

    @Test
    public void containsRemoveAndClear() {
        sp.put("a", "1");
        sp.put("b", "2");
        sp.put("pay", "c", "3");
        sp.remove("a");
        assertFalse(sp.contains("a"));
        assertTrue(sp.contains("b"));
        // clear with no name empties only the default file, so the entry in pay survives.
        sp.clear();
        assertFalse(sp.contains("b"));
        assertTrue(sp.contains("pay", "c"));
        sp.remove("pay", "c");
        assertFalse(sp.contains("pay", "c"));
        sp.put("pay", "d", "4");
        sp.clear("pay");
        assertFalse(sp.contains("pay", "d"));
    }

    @Test
    public void badValuesFallBackAndNothingIsStoredBeforeInit() {
        sp.put("s", "text");
        // A string stored under the key makes the typed reads fall back to Integer.MIN_VALUE,
        // Long.MIN_VALUE, false and null.
        assertEquals(Integer.MIN_VALUE, sp.getInt("s"));
        assertEquals(Long.MIN_VALUE, sp.getLong("s"));
        assertFalse(sp.getBoolean("s"));
        assertNull(sp.getSerializable("s"));

        // Without a context the store drops writes rather than holding them, so the value is still
        // absent after init with the application again.
        sp.init(null);
        sp.put("early", "value");
        assertFalse(sp.contains("early"));
        assertNull(sp.getString("early"));
        sp.init(RuntimeEnvironment.getApplication());
        assertFalse(sp.contains("early"));
    }
}
