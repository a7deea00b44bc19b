/*
 * Checks the in-memory key-value service. Each typed getter returns a stored value of its own type
 * and parses text for the numeric and boolean getters. Any other type falls back to a fixed value,
 * null or empty keys are not stored, and remove and clear drop entries.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.store.IServiceStoreMem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemStoreTest {

    private final IServiceStoreMem mem = AbilityServiceFactory.getInstance().getMemStoreService();

    @Test
    public void eachGetterReadsItsOwnTypeAndText() {
        Object token = new Object();
        mem.put("obj", token);
        mem.put("s", "text");
        mem.put("i", 5);
        mem.put("l", 6L);
        mem.put("f", 1.5f);
        mem.put("d", 2.5);
        mem.put("b", true);
        assertSame(token, mem.getObj("obj"));
        assertEquals("text", mem.getString("s"));
        assertEquals(5, mem.getInt("i"));
        assertEquals(6L, mem.getLong("l"));
        assertEquals(1.5f, mem.getFloat("f"), 0);
        assertEquals(2.5, mem.getDouble("d"), 0);
        assertTrue(mem.getBoolean("b"));

        mem.put("it", "7");
        mem.put("ft", "0.5");
        // Upper-case TRUE still reads as true.
        mem.put("bt", "TRUE");
        assertEquals(7, mem.getInt("it"));
        // The same text entry serves both the int and the long getter.
        assertEquals(7L, mem.getLong("it"));
        assertEquals(0.5f, mem.getFloat("ft"), 0);
        assertEquals(0.5, mem.getDouble("ft"), 0);
        assertTrue(mem.getBoolean("bt"));
    }

    @Test
    public void otherTypesFallBackAndEmptyKeysAreIgnored() {
        mem.put("l", 6L);
        mem.put("s", "text");
        // A stored Long is not read as an int and non-numeric text is not parsed: the number
        // getters fall back to MIN_VALUE constants and getString to null. Double.MIN_VALUE is the
        // smallest positive double, not a negative one.
        assertEquals(Integer.MIN_VALUE, mem.getInt("l"));
        assertNull(mem.getString("l"));
        assertEquals(Long.MIN_VALUE, mem.getLong("s"));
        assertEquals(Double.MIN_VALUE, mem.getDouble("s"), 0);

        // Neither put stores anything, and getObj(null) returns null instead of throwing.
        mem.put("", "empty");
        mem.put(null, "null");
        assertFalse(mem.contains(""));
        assertNull(mem.getObj(null));

        mem.remove("s");
        assertFalse(mem.contains("s"));
        assertTrue(mem.contains("l"));
        mem.clear();
        assertFalse(mem.contains("l"));
    }
}
