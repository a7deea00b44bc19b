/*
 * Drives the download service end to end against a LocalServer on loopback, checking the file it
 * writes, the request it sends and the listener calls it makes. Each test registers a path and
 * queues a DownloadTask whose listener is the shared Recorder. The test then blocks on the
 * Recorder's latch, for at most ten seconds, until onFinish or onError arrives. setUp hands the
 * platform service the Robolectric application before any task runs, and every test writes to the
 * same target file under the cache directory. tearDown stops the server so its port and threads
 * are freed.
 */
package com.elrotec.host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.download.DownloadListener;
import com.elrotec.plugable.api.ability.download.DownloadTask;
import com.elrotec.plugable.api.ability.download.IServiceDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Fetched when the test instance is built, which is before setUp runs; the tests call it only
     * after setUp has set the context.
     */
    private final IServiceDownload download = AbilityServiceFactory.getInstance().getDownloadService();
    /**
     * Passed as the owner of every task; Recorder compares each callback's owner with it by
     * identity, so a callback carrying any other object counts as a wrong invoker.
     */
    private final Object invoker = new Object();
    /**
     * JUnit builds a new test instance for each test, so this one-shot latch and its lists start
     * fresh every time.
     */
    private final Recorder recorder = new Recorder();
    private LocalServer server;
    private File target;

    @Before
    public void setUp() throws IOException {
        AbilityServiceFactory.getInstance().getPlatformService().setContext(RuntimeEnvironment.getApplication());
        server = new LocalServer();
        // Only the resume tests create the down directory and seed it; in the others the download
        // itself has to produce the file at this path.
        target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down/file.bin");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void downloadsTheBodyWithCallbacksHeadersAndData() throws Exception {
        byte[] body = new byte[20000];
        // A fixed seed gives the same bytes on every run, so a failing comparison repeats the same
        // way.
        new Random(1).nextBytes(body);
        server.serve("/file", 200, body);
        // The string argument is sent as the request body, which the server records and the test
        // compares below; the 0 is the total size given for a fresh download.
        DownloadTask task = new DownloadTask(invoker, server.url("/file"), target.getPath(), "<q>7</q>", 0, recorder);
        task.addHttpHeader("X-Token", "abc");
        download.addTask(task);

        // Waits for whichever of onFinish or onError comes first; a timeout fails here instead of
        // hanging the run.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("finish " + body.length, recorder.end);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals("abc", server.seen.get(0).headers.getFirst("X-Token"));
        assertEquals("<q>7</q>", server.seen.get(0).body);
        assertTrue(recorder.started);
        assertFalse(recorder.progress.isEmpty());
        // Progress must never go down and must end above where it began, so at least two different
        // percentages have to be reported.
        for (int i = 1; i < recorder.progress.size(); i++) {
            assertTrue(recorder.progress.get(i) >= recorder.progress.get(i - 1));
        }
        assertTrue(recorder.progress.get(recorder.progress.size() - 1) > recorder.progress.get(0));
    }

    @Test
    public void aResumedDownloadAppendsThePartialContent() throws Exception {
        byte[] body = new byte[20000];
        new Random(2).nextBytes(body);
        target.getParentFile().mkdirs();
        // Seeds the first 8192 bytes, as if an earlier attempt had stopped there.
        Files.write(target.toPath(), Arrays.copyOf(body, 8192));
        // A 206 carrying only the remaining 11808 bytes, so the full content exists only if they
        // are appended to the seeded prefix.
        server.serve("/part", 206, Arrays.copyOfRange(body, 8192, body.length));
        DownloadTask task = new DownloadTask(invoker, server.url("/part"), target.getPath(), null, body.length, recorder);
        // currentSize tells the task how much is already on disk, and it sets the start of the
        // Range header checked below.
        task.currentSize = 8192;
        download.addTask(task);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("finish " + body.length, recorder.end);
        // The test expects the range to run from currentSize to the total size as passed, 8192 to
        // 20000.
        assertEquals("bytes=8192-20000", server.seen.get(0).headers.getFirst("Range"));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aWholeFileSentForARangeReplacesThePartialContent() throws Exception {
        byte[] body = new byte[20000];
        new Random(3).nextBytes(body);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), Arrays.copyOf(body, 8192));
        // The server ignores the range and answers 200 with the full body; keeping the seeded
        // prefix would leave 28192 bytes, so the file has to start over.
        server.serve("/whole", 200, body);
        DownloadTask task = new DownloadTask(invoker, server.url("/whole"), target.getPath(), null, body.length, recorder);
        task.currentSize = 8192;
        download.addTask(task);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("finish " + body.length, recorder.end);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void theProgressOfALargeResumedDownloadStaysAPercentage() throws Exception {
        // Only 8192 bytes arrive here, on top of 22000000 already counted out of 30000000.
        server.serve("/large", 206, new byte[8192]);
        DownloadTask task = new DownloadTask(invoker, server.url("/large"), target.getPath(), null, 30000000, recorder);
        // 22000000 times 100 already exceeds Integer.MAX_VALUE, so the expected 73 only comes out
        // if the percentage is not worked out in int arithmetic.
        task.currentSize = 22000000;
        download.addTask(task);

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        // (22000000 + 8192) / 30000000 is 73.36 percent, so even after the data arrives the value
        // stays 73; exactly two reports of 73 are expected.
        assertEquals(Arrays.asList(73, 73), recorder.progress);
    }

    @Test
    public void aServerErrorEndsInOnError() throws Exception {
        // A 404 with a two-byte body is expected to end in onError with ERROR_POST_DATA, not in a
        // finish; this constructor takes no body and no total size.
        server.serve("/missing", 404, "no".getBytes());
        download.addTask(new DownloadTask(invoker, server.url("/missing"), target.getPath(), recorder));
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("error " + DownloadListener.ERROR_POST_DATA, recorder.end);
    }

    @Test
    public void removeTaskCancelsAStreamingDownload() throws Exception {
        // The handler opens this latch after its first flushed block, so removeTask runs while the
        // body is still streaming.
        CountDownLatch streaming = new CountDownLatch(1);
        // Declares 400 KiB and writes 100 blocks of 4096 bytes, 409600 bytes in all, 50 ms apart,
        // so the full body would take about five seconds.
        server.serve("/slow", 200, 400 * 1024, out -> {
            for (int i = 0; i < 100; i++) {
                out.write(new byte[4096]);
                out.flush();
                streaming.countDown();
                Thread.sleep(50);
            }
        });
        DownloadTask task = new DownloadTask(invoker, server.url("/slow"), target.getPath(), recorder);
        download.addTask(task);
        assertTrue(streaming.await(10, TimeUnit.SECONDS));
        // Removing a running task is expected to end it through onError with CANCEL_REQUEST_USER
        // rather than through onFinish.
        download.removeTask(task);
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals("error " + DownloadListener.CANCEL_REQUEST_USER, recorder.end);
    }

    /**
     * Collects one task's listener calls. The test thread reads them after the latch opens, while
     * the callbacks may come from service threads, hence the concurrent list and the volatile
     * fields.
     */
    private class Recorder implements DownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        volatile boolean started;
        volatile String end;

        @Override
        public void onStart(Object who) {
            // A different owner throws here before started is set, so the test's check of started
            // fails.
            assertSame(invoker, who);
            started = true;
        }

        @Override
        public void onError(Object who, int errorCode, String errorMessage) {
            end(who, "error " + errorCode);
        }

        @Override
        public void onFinish(Object who, byte[] fileData, int size) {
            end(who, "finish " + size);
        }

        @Override
        public void onProgress(Object who, int percent) {
            // Progress from another owner is dropped, not failed, so it shows up only as a shorter
            // progress list.
            if (who == invoker) {
                progress.add(percent);
            }
        }

        private void end(Object who, String what) {
            // A mismatched owner is written into end as text, so the equality checks on end fail
            // with a readable value.
            end = who == invoker ? what : "wrong invoker";
            done.countDown();
        }
    }
}
