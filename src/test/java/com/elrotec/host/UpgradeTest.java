/*
 * Drives the upgrade service against a local HTTP server that serves plug-in bodies at fixed paths
 * and records every request. Each test builds plug-in entries with plugin, wraps them with info,
 * and passes a Recorder that logs callbacks as strings and opens latches. The latches are needed
 * because downloads end on other threads, while the remind prompt and the input checks happen
 * before upgrade returns. A good download must match its SHA-256 and is then committed to the
 * framework's pending list; a bad one is deleted and committed nowhere.
 */
package com.elrotec.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.upgrade.IServiceUpgrade;
import com.elrotec.plugable.api.ability.upgrade.PluginInfo;
import com.elrotec.plugable.api.ability.upgrade.ServiceBlockCallback;
import com.elrotec.plugable.api.ability.upgrade.UpgradeCallback;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final IServiceUpgrade upgrade = AbilityServiceFactory.getInstance().getUpdateService();
    private final Recorder recorder = new Recorder();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The service needs the application context to place its download folder; downloadFile
        // rebuilds the same path.
        AbilityServiceFactory.getInstance().getPlatformService().setContext(RuntimeEnvironment.getApplication());
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        // A new server is made in setUp and closed here, so each test starts with its own paths
        // and request records.
        server.close();
    }

    @Test
    public void forceDownloadsChecksAndCommitsEveryPlugin() throws Exception {
        // Extra headers go on every download request; the loop at the end checks that each request
        // carried this one beside the plug-in name and version headers.
        upgrade.addHttpHeader("X-Device", "host-1");
        PluginInfo first = plugin("force_a", "1.0.1", "/a", "plug-in a".getBytes(), null);
        PluginInfo second = plugin("force_b", "2.3.4", "/b", "plug-in b".getBytes(), null);
        upgrade.upgrade(info(UpgradeInfo.UpgradeType.force, first, second), recorder);

        assertTrue(recorder.force.await(10, TimeUnit.SECONDS));
        // The two downloads may finish in either order, so starts and successes are compared after
        // sorting.
        assertEquals(Arrays.asList("start force_a", "start force_b"), sorted(recorder.calls, "start"));
        assertEquals(Arrays.asList("success force_a", "success force_b"), sorted(recorder.calls, "success"));
        // onUpgradeForce must come only after both downloads have succeeded, as the last recorded
        // call.
        assertEquals("force", recorder.calls.get(recorder.calls.size() - 1));
        // getPendingPlugins returns a copy of a list shared by the whole run, so the check is
        // containsAll rather than equality.
        List<File> pending = Framework.getInstance().getPendingPlugins();
        assertTrue(pending.containsAll(Arrays.asList(downloadFile(first), downloadFile(second))));
        assertTrue(downloadFile(first).exists());
        // server.seen holds one entry per request with its path and headers; the path tells which
        // plug-in the request was for.
        for (LocalServer.Seen seen : server.seen) {
            String name = seen.path.equals("/a") ? "force_a" : "force_b";
            assertEquals(name, seen.headers.getFirst("epay-pluginName"));
            assertEquals(name.equals("force_a") ? "1.0.1" : "2.3.4", seen.headers.getFirst("epay-pluginVer"));
            assertEquals("host-1", seen.headers.getFirst("X-Device"));
        }
    }

    @Test
    public void aHashMismatchDeletesTheFileAndCommitsNothing() throws Exception {
        // A four-character hash can never equal the 64-digit hex SHA-256 of the body, so
        // verification fails after the download.
        PluginInfo bad = plugin("bad_hash", "1.0.0", "/bad", "real bytes".getBytes(), "0000");
        // Counted first because the pending list may already hold files committed by other tests.
        int pendingBefore = Framework.getInstance().getPendingPlugins().size();
        upgrade.upgrade(info(UpgradeInfo.UpgradeType.force, bad), recorder);

        assertTrue(recorder.error.await(10, TimeUnit.SECONDS));
        // Exactly start then error: no success and no onUpgradeForce once the only plug-in fails.
        assertEquals(Arrays.asList("start bad_hash", "error bad_hash"), recorder.calls);
        // The downloaded file is deleted and nothing new is committed.
        assertFalse(downloadFile(bad).exists());
        assertEquals(pendingBefore, Framework.getInstance().getPendingPlugins().size());
    }

    @Test
    public void remindAsksFirstAndDownloadsOnlyOnContinue() throws Exception {
        PluginInfo plugin = plugin("remind_a", "1.2.3", "/r", "remind bytes".getBytes(), null);
        upgrade.upgrade(info(UpgradeInfo.UpgradeType.remind, plugin), recorder);

        // Checked straight after upgrade returns, so the remind prompt is made synchronously and
        // no download has begun yet.
        assertEquals(Arrays.asList("remind"), recorder.calls);
        // A cancel before continue must not stop the later continue; only onContinue starts the
        // download, and exactly one request reaches the server.
        recorder.answer.onCancel();
        recorder.answer.onContinue();
        assertTrue(recorder.success.await(10, TimeUnit.SECONDS));
        assertEquals(1, server.seen.size());
        assertEquals(Arrays.asList("remind", "start remind_a", "success remind_a"), recorder.calls);
    }

    @Test
    public void invalidPluginsAreRejectedWithoutAnyCallback() throws Exception {
        // The four entries each break one rule: empty URL, no hash, a version with two parts
        // instead of three, and a version lower than the one already loaded under the same name.
        PluginInfo noUrl = plugin("v_a", "1.0.0", "/v", "x".getBytes(), null);
        noUrl.setDownloadUrl("");
        PluginInfo noHash = plugin("v_b", "1.0.0", "/v", "x".getBytes(), null);
        noHash.setFileHash(null);
        PluginInfo badVersion = plugin("v_c", "1.0", "/v", "x".getBytes(), null);
        PluginInfo loaded = plugin("v_d", "1.4.9", "/v", "x".getBytes(), null);
        com.elrotec.framework.foundation.PluginInfo host = new com.elrotec.framework.foundation.PluginInfo();
        host.name = "v_d";
        host.version = "1.5.0";
        // getLoadedPluginInfo is the live list, so this entry stays until the finally block
        // removes it.
        Framework.getInstance().getLoadedPluginInfo().add(host);
        try {
            for (PluginInfo plugin : Arrays.asList(noUrl, noHash, badVersion, loaded)) {
                upgrade.upgrade(info(UpgradeInfo.UpgradeType.remind, plugin), recorder);
            }
            // An empty plug-in list and a null UpgradeInfo are rejected as well.
            upgrade.upgrade(info(UpgradeInfo.UpgradeType.remind), recorder);
            upgrade.upgrade(null, recorder);
        } finally {
            Framework.getInstance().getLoadedPluginInfo().remove(host);
        }
        // None of these may reach any callback, not even onUpgradeRemind.
        assertTrue(recorder.calls.isEmpty());

        // With the loaded entry gone and a valid three-part version, the same plug-in now gets
        // through to the remind prompt.
        loaded.setVersion("1.5.1");
        upgrade.upgrade(info(UpgradeInfo.UpgradeType.remind, loaded), recorder);
        assertEquals(Arrays.asList("remind"), recorder.calls);
    }

    /**
     * Registers the body at path on the server and builds the plug-in entry. When hash is null,
     * the expected hash is the lower-case hex SHA-256 of the body, which a correct download
     * matches.
     */
    private PluginInfo plugin(String name, String version, String path, byte[] body, String hash) throws Exception {
        server.serve(path, 200, body);
        PluginInfo plugin = new PluginInfo();
        plugin.setName(name);
        plugin.setVersion(version);
        plugin.setDownloadUrl(server.url(path));
        plugin.setFileHash(hash != null ? hash : FileUtil.bytes2Hex(MessageDigest.getInstance("SHA-256").digest(body)));
        return plugin;
    }

    private static UpgradeInfo info(UpgradeInfo.UpgradeType type, PluginInfo... plugins) {
        UpgradeInfo info = new UpgradeInfo();
        info.setUpgradeType(type);
        info.setPluginInfoLst(new ArrayList<>(Arrays.asList(plugins)));
        return info;
    }

    /**
     * Rebuilds the path the service writes to: the download folder inside the app's epay
     * directory, named after the plug-in with the dots in its version turned to x. For force_a at
     * 1.0.1 that is force_a_1x0x1.apk.
     */
    private static File downloadFile(PluginInfo plugin) {
        File dir = new File(RuntimeEnvironment.getApplication().getDir("epay", Context.MODE_PRIVATE), "download");
        return new File(dir, plugin.getName() + "_" + plugin.getVersion().replace('.', 'x') + ".apk");
    }

    /**
     * Keeps the calls that start with prefix, in natural string order, so results from parallel
     * downloads compare the same whatever their timing.
     */
    private static List<String> sorted(List<String> calls, String prefix) {
        List<String> picked = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                picked.add(call);
            }
        }
        picked.sort(null);
        return picked;
    }

    /**
     * Each callback appends one line to calls. The latches let a test wait up to ten seconds for
     * the first force, error or success event from a download thread.
     */
    private static class Recorder implements UpgradeCallback {
        /**
         * Copy-on-write, so callback threads can append while the test thread reads.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        final CountDownLatch force = new CountDownLatch(1);
        final CountDownLatch error = new CountDownLatch(1);
        final CountDownLatch success = new CountDownLatch(1);
        /**
         * volatile, so that a callback stored from any thread is seen by the test thread that
         * answers it.
         */
        volatile ServiceBlockCallback answer;

        @Override
        public void onPluginDownloadStart(PluginInfo info) {
            calls.add("start " + info.getName());
        }

        @Override
        public void onPluginDownloadError(PluginInfo info) {
            calls.add("error " + info.getName());
            error.countDown();
        }

        @Override
        public void onPluginDownloadSuccess(PluginInfo info) {
            calls.add("success " + info.getName());
            success.countDown();
        }

        @Override
        public void onUpgradeForce(UpgradeInfo info) {
            calls.add("force");
            force.countDown();
        }

        @Override
        public void onUpgradeRemind(UpgradeInfo info, ServiceBlockCallback callback) {
            calls.add("remind");
            // Kept so the test can answer the prompt later; nothing downloads until it does.
            answer = callback;
        }
    }
}
