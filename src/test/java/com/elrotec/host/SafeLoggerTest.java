/*
 * Checks that the safe logger masks the values of listed keys in JSON, URL queries and key=value
 * text before passing lines to Android logging, where Robolectric's ShadowLog captures them by
 * tag. setUp lists phone and token as sensitive. SEMI_HIDDEN keeps the first three and last three
 * characters around ***, ALL_HIDDEN replaces the whole value, and tearDown restores SEMI_HIDDEN.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.standard.ISafeLogger;
import com.sdk.plugable.standard.log.LogService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SafeLoggerTest {

    private static final String JSON = "{\"phone\":\"13812345678\",\"city\":\"Xi'an\"}";
    private static final String URL = "https://host.example/pay?token=abcdefgh&page=1";
    private static final String STRING = "User[token=abcdefgh, name=bob]";

    private final ISafeLogger safeLogger = AbilityServiceFactory.getInstance().getSafeLoggerService();

    @Before
    public void setUp() {
        // Only values under these keys are masked; city, page and name pass through unchanged.
        safeLogger.initSensitiveWords(new String[] {"phone", "token"});
    }

    @After
    public void tearDown() {
        // Puts back the half-hiding strategy, so ALL_HIDDEN set by one test doesn't carry into the
        // next.
        safeLogger.setSafeLogStrategy(ISafeLogger.SafeLogStrategy.SEMI_HIDDEN);
    }

    @Test
    public void masksTheListedKeysHalfByDefault() {
        safeLogger.printSafeJson("Safe", JSON);
        safeLogger.printSafeUrl("Safe", URL);
        safeLogger.printSafeString("Safe", STRING);
        assertEquals(3, ShadowLog.getLogsForTag("Safe").size());
        String json = line(0);
        // The 11-character phone value keeps its first three and last three characters, and the
        // 8-character token is cut the same way below.
        assertTrue(json.contains("\"phone\":\"138***678\""));
        assertTrue(json.contains("\"city\":\"Xi'an\""));
        assertTrue(line(1).startsWith("https://host.example/pay?"));
        assertTrue(line(1).contains("token=abc***fgh"));
        assertTrue(line(1).contains("page=1"));
        assertTrue(line(2).contains("token=abc***fgh"));
        assertTrue(line(2).contains("name=bob"));
    }

    @Test
    public void hidesTheListedKeysWhollyWithAllHidden() {
        safeLogger.setSafeLogStrategy(ISafeLogger.SafeLogStrategy.ALL_HIDDEN);
        safeLogger.printSafeJson("Safe", JSON);
        safeLogger.printSafeUrl("Safe", URL);
        safeLogger.printSafeString("Safe", STRING);
        assertEquals("{\"phone\":\"***\",\"city\":\"Xi'an\"}", line(0));
        assertEquals("https://host.example/pay?token=***&page=1", line(1));
        assertEquals("User[token=***, name=bob]", line(2));
    }

    @Test
    public void printsNothingBeforeTheWordsAreSet() {
        // A new LogService with no words prints nothing at all, not even unmasked text; after
        // initSensitiveWords its first line hides the token.
        LogService fresh = new LogService();
        fresh.printSafeJson("Safe", JSON);
        fresh.printSafeString("Safe", STRING);
        assertTrue(ShadowLog.getLogsForTag("Safe").isEmpty());
        fresh.initSensitiveWords(new String[] {"token"});
        fresh.printSafeString("Safe", STRING);
        assertFalse(line(0).contains("abcdefgh"));
    }

    /**
     * ShadowLog is reset between tests, so the index counts only the current test's lines for the
     * tag, which the size check of 3 relies on.
     */
    private static String line(int index) {
        return ShadowLog.getLogsForTag("Safe").get(index).msg;
    }
}
