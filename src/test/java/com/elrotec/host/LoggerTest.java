/*
 * Checks the file logger registered as standard.ILogger, which writes lines on its own thread into
 * files under a base directory. setUp stops any running log and points it at a logs folder in the
 * app's files directory. It also resets level, enablement, file size, file count and retention, so
 * one test's changes don't reach the next. Because writes land later, the tests read the files
 * only through waitFor, which polls the folder until the given text appears.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.standard.ILogger;
import com.sdk.plugable.standard.log.LogService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private final ILogger logger = (ILogger) Framework.getInstance().findService("standard.ILogger");
    private File dir;

    @Before
    public void setUp() {
        // Reports external storage as mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        ((LogService) logger).stopLog();
        logger.setBaseDir(dir.getPath());
        logger.setLogLevel(Log.VERBOSE);
        logger.enable(true);
        logger.setFileMaxSize(1024 * 1024);
        logger.setFileAmount(5);
        // 0 for most tests; the retention test sets its own period.
        logger.setFileRemainPeriod(0);
    }

    @After
    public void tearDown() {
        ((LogService) logger).stopLog();
    }

    @Test
    public void writesLinesWithLevelAndTag() throws Exception {
        logger.i("Pay", "order created");
        String text = waitFor("order created");
        // The level and tag are written as Inf/Pay, and the caller's file name with line number,
        // then its method name, come before the message.
        assertTrue(text.contains("Inf/Pay"));
        assertTrue(text.contains("LoggerTest.java:") && text.contains(" writesLinesWithLevelAndTag: order created"));
    }

    @Test
    public void skipsLinesUnderTheLevelAndWhileDisabled() throws Exception {
        // Only the warning may reach the file: the debug line is below INFO, and the error line is
        // sent while logging is disabled.
        logger.setLogLevel(Log.INFO);
        logger.d("Pay", "debug line");
        logger.enable(false);
        logger.e("Pay", "disabled line");
        logger.enable(true);
        logger.w("Pay", "last line");
        String text = waitFor("last line");
        assertFalse(text.contains("debug line"));
        assertFalse(text.contains("disabled line"));
    }

    @Test
    public void keepsTheLastLinesOfABurstInTheSetAmountOfFiles() throws Exception {
        // A 10-byte limit is far below one line's length, so files roll over constantly; with
        // three files kept, only the newest lines may survive.
        logger.setFileMaxSize(10);
        logger.setFileAmount(3);
        for (int i = 0; i < 400; i++) {
            logger.i("Pay", "line number " + i + ";");
        }
        String text = waitFor("line number 399;");
        assertEquals(3, dir.listFiles().length);
        assertTrue(text.contains("line number 397;") && text.contains("line number 398;"));
    }

    @Test
    public void removesFilesOlderThanTheRemainPeriod() throws Exception {
        assertTrue(dir.mkdirs());
        // One file is dated three days back and one an hour back; with the two-day period set
        // below, the first must be gone once a new line is written and the second kept.
        File old = new File(dir, "log_1000000000000.log");
        Files.write(old.toPath(), "old line\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)));
        File recent = new File(dir, "log_1000000000001.log");
        Files.write(recent.toPath(), "recent line\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(recent.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1)));

        logger.setFileRemainPeriod(2);
        logger.i("Pay", "new line");
        waitFor("new line");
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    /** Log lines are written on the logger's own thread: waits until one holds the text. */
    private String waitFor(String line) throws IOException, InterruptedException {
        // Polls up to 100 times, 50 ms apart, about five seconds in all. Every file is reread on
        // each pass because after a roll-over the line may be in any of them.
        for (int i = 0; i < 100; i++) {
            StringBuilder all = new StringBuilder();
            File[] files = dir.listFiles();
            // listFiles returns null until the directory exists.
            for (File file : files == null ? new File[0] : files) {
                try {
                    all.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (NoSuchFileException e) {
                    // pruned while this pass read the others
                }
            }
            if (all.indexOf(line) >= 0) {
                return all.toString();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never written: " + line);
    }
}
