/*
 * Downloads every plugin listed in an upgrade and installs them only as a complete set. download
 * queues one task per plugin on the download manager, and all tasks share a single listener that
 * tracks each plugin as running, error or success. When a finished file exists and its SHA-256
 * matches the expected hash, that plugin is marked success. Once every plugin in the batch has
 * succeeded, all the downloaded files are handed to the framework as pending plugins, and for a
 * forced upgrade the callback is told to apply them. Headers added through addHttpHead are shared
 * by all batches.
 */
package com.sdk.plugable.ability.upgrade.impl;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.plugable.api.ability.download.DownloadListener;
import com.elrotec.plugable.api.ability.download.DownloadTask;
import com.elrotec.plugable.api.ability.upgrade.PluginInfo;
import com.elrotec.plugable.api.ability.upgrade.UpgradeCallback;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.sdk.plugable.ability.download.impl.DownloadManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载
 *
 */

public class PluginDownloadMgr {
    private static final String TAG = "PluginDownloadMgr";

    private static PluginDownloadMgr instance = new PluginDownloadMgr();

    /**
     * A concurrent map lets addHttpHead run while download iterates it; a header added later only
     * reaches tasks created afterwards.
     */
    private Map<String, String> httpHeadMap = new ConcurrentHashMap<String, String>();

    private PluginDownloadMgr() {
    }

    public static PluginDownloadMgr getInstance() {
        return instance;
    }

    public void addHttpHead(String key, String value) {
        httpHeadMap.put(key, value);
    }

    /**
     * 启动下载任务
     *
     */
    public void download(UpgradeInfo upgradeInfo, UpgradeCallback upgradeCallback) {

        // An empty or missing list starts nothing, and the callback is never called.
        List<PluginInfo> pluginInfoLst = upgradeInfo.getPluginInfoLst();
        if (pluginInfoLst == null || pluginInfoLst.isEmpty()) {
            return;
        }

        // One listener serves the whole batch, so the results of all plugins land in one map and
        // the last success can trigger the commit.
        PluginDownloadListener pluginDownloadListener = new PluginDownloadListener(upgradeInfo, upgradeCallback);

        for (PluginInfo pluginInfo : pluginInfoLst) {
            // Each plugin downloads to a versioned path in the download directory. A leftover file
            // at that path is removed first, so the later hash check only sees fresh data.
            String downloadFilePath = UpgradeTools.getPluginDownloadFullName(pluginInfo.getName(), pluginInfo.getVersion());
            File downloadFile = new File(downloadFilePath);
            if (downloadFile.exists()) {
                downloadFile.delete();
            }

            // Records the currently loaded version, or null if none is loaded, before the new one
            // arrives.
            pluginInfo.setOldVersion(UpgradeTools.getLoadedVersionByName(pluginInfo.getName()));
            DownloadTask task = new DownloadTask(pluginInfo, pluginInfo.getDownloadUrl(), downloadFilePath, pluginDownloadListener);

            // The shared headers are copied first, then the plugin name and version are added as
            // headers for this plugin's request.
            Set<Map.Entry<String, String>> headerSet = httpHeadMap.entrySet();
            for (Map.Entry<String, String> header : headerSet) {
                task.addHttpHeader(header.getKey(), header.getValue());
            }
            task.addHttpHeader("epay-pluginName", pluginInfo.getName());
            task.addHttpHeader("epay-pluginVer", pluginInfo.getVersion());

            DownloadManager.getInstance().addTask(task);
        }
    }

    /**
     * The state of each plugin in a batch; only success counts toward committing.
     */
    private enum DownloadResult {
        success, error, running
    }

    private class PluginDownloadListener implements DownloadListener {

        private UpgradeInfo mUpgradeInfo;
        private UpgradeCallback mUpgradeCallback;
        /**
         * Filled with every plugin as running up front, so isAllSuccess stays false until each
         * plugin has reported success; an error entry keeps it false for the rest of this batch.
         */
        private Map<PluginInfo, DownloadResult> downloadResultMap = new ConcurrentHashMap<PluginInfo, DownloadResult>();

        public PluginDownloadListener(UpgradeInfo upgradeInfo, UpgradeCallback upgradeCallback) {
            mUpgradeInfo = upgradeInfo;
            mUpgradeCallback = upgradeCallback;
            for (PluginInfo pluginInfo : upgradeInfo.getPluginInfoLst()) {
                downloadResultMap.put(pluginInfo, DownloadResult.running);
            }
        }

        @Override
        public void onStart(Object invoker) {
            PluginInfo pluginInfo = parseInvoker(invoker);
            try {
                mUpgradeCallback.onPluginDownloadStart(pluginInfo);
                Logger.d(TAG, "downloadVersion, onStart: " + pluginInfo);
            } catch (Exception e) {
                Logger.w(TAG, "excp on start");
            }
        }

        @Override
        public void onProgress(Object invoker, int progress) {
            // 预留
        }

        /**
         * Ignores data and length and works from the file on disk. Checks run in order: existence,
         * then hash, then success, and only the success path can reach commitAllFiles.
         */
        @Override
        public void onFinish(Object invoker, byte[] data, int length) {

            PluginInfo pluginInfo = parseInvoker(invoker);
            Logger.i(TAG, "downld finish");

            File downloadFile = new File(UpgradeTools.getPluginDownloadFullName(pluginInfo.getName(),
                    pluginInfo.getVersion()));

            if (!downloadFile.exists()) {
                Logger.w(TAG, "new file not exist");
                mUpgradeCallback.onPluginDownloadError(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.error);
                return;
            }

            // A mismatched or unreadable file is deleted so it can never be committed, and the
            // plugin is marked error.
            if (!isSameHash(pluginInfo.getFileHash(), downloadFile)) { // 校验hash失败
                boolean result = downloadFile.delete();
                Logger.w(TAG, "del downld" + result);
                mUpgradeCallback.onPluginDownloadError(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.error);
                return;
            }
            try { // 下载成功
                mUpgradeCallback.onPluginDownloadSuccess(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.success);
                Logger.i(TAG, "download ok");
                // Only a finish that leaves every entry at success commits. For example, with two
                // plugins the first finish still sees the second running, so nothing is committed
                // until the second one succeeds.
                if (isAllSuccess()) {
                    Logger.i(TAG, "all download ok");
                    commitAllFiles();

                    // A forced upgrade is reported only after the files are committed, so the
                    // callback sees the complete set.
                    if (mUpgradeInfo.getUpgradeType() == UpgradeInfo.UpgradeType.force) {
                        mUpgradeCallback.onUpgradeForce(mUpgradeInfo);
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "excp in upgrade success");
            }
        }

        @Override
        public void onError(Object invoker, int errno, String errMsg) {
            PluginInfo pluginInfo = parseInvoker(invoker);
            Logger.w(TAG, "downloadVersion, onError");
            File downloadFile = new File(UpgradeTools.getPluginDownloadFullName(pluginInfo.getName(),
                    pluginInfo.getVersion()));
            
            // deleteOnExit only schedules removal for when the JVM exits. Until then the file may
            // remain, though download deletes it before fetching the same version again.
            downloadFile.deleteOnExit();
            try {
                mUpgradeCallback.onPluginDownloadError(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.error);
            } catch (Exception e) {
                Logger.w(TAG, "excp on upgrade err");
            }
        }

        /**
         * 解析回调对象
         *
         */
        private PluginInfo parseInvoker(Object invoker) {
            // Treats the invoker as the PluginInfo passed to DownloadTask; any other object throws
            // ClassCastException.
            return (PluginInfo) invoker;
        }

        /**
         * hash比较
         *
         */
        private boolean isSameHash(String fileHash, File downloadFile) {
            // Hashing reads the whole file. Running out of memory leaves the hash null, which
            // counts as a mismatch. The comparison is an exact, case-sensitive string match.
            String downloadFileHash = null;
            try {
                downloadFileHash = FileUtil.getFileSha256(downloadFile.getAbsolutePath());
                Logger.d(TAG, "isSameHash, download file hash is: " + downloadFileHash + ", server file hash is: " + fileHash);
            } catch (OutOfMemoryError error) {
                Logger.w(TAG, "isSameHash, Memory is overflow!");
            }

            return downloadFileHash == null ? false : downloadFileHash.equals(fileHash);
        }

        /**
         * 判断是否所有的插件都下载成功
         *
         */
        private boolean isAllSuccess() {

            Set<Map.Entry<PluginInfo, DownloadResult>> set = downloadResultMap.entrySet();

            for (Iterator<Map.Entry<PluginInfo, DownloadResult>> iter = set.iterator(); iter.hasNext();) {
                Map.Entry<PluginInfo, DownloadResult> entry = iter.next();

                if (entry.getValue() != DownloadResult.success) { // 不是所有的插件都下载成功
                    return false;
                }
            }
            return true;
        }

        /**
         * 提交所有的新的插件
         *
         */
        private void commitAllFiles() {
            // Commits from the upgrade's own list and builds each path with the same formula as
            // download, so each file is the one that passed its hash check.
            List<PluginInfo> pluginInfoLst = mUpgradeInfo.getPluginInfoLst();
            for (PluginInfo pluginInfo : pluginInfoLst) {
                File downloadFile = new File(UpgradeTools.getPluginDownloadFullName(pluginInfo.getName(),
                        pluginInfo.getVersion()));
                Framework.getInstance().commitPendingPlugin(downloadFile);
            }
        }
    }
}
