/*
 * Downloads a batch of web offline plugins and reports each result to a WebOfflineCallback.
 * download turns every PluginInfo into a DownloadTask for the shared DownloadManager. Each task
 * carries the common HTTP headers plus the plugin's name and version. All tasks of one batch share
 * one PluginDownloadListener, which tracks a status per plugin, starting at running. A status
 * becomes success only when the file exists and its SHA-256 matches the server hash; once every
 * status is success, the listener calls commitAllFiles. The header map lives in the single
 * instance and is shared by all batches.
 */
package com.sdk.plugable.ability.weboffline.impl;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.plugable.api.ability.download.DownloadListener;
import com.elrotec.plugable.api.ability.download.DownloadTask;
import com.elrotec.plugable.api.ability.upgrade.PluginInfo;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.elrotec.plugable.api.ability.weboffline.WebOfflineCallback;
import com.sdk.plugable.ability.download.impl.DownloadManager;
import com.sdk.plugable.ability.upgrade.impl.UpgradeTools;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is web offline download implement. Responsible for Web offline plugin's download...
 *
 */
public class WebOfflineDownloadMgr
{

    private static final String TAG = "WebOfflineDownloadMgr";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static WebOfflineDownloadMgr instance = new WebOfflineDownloadMgr();

    /**
     * A concurrent map, so headers can be added while download iterates over it; a header added
     * after a task is built does not reach that task, and put rejects null keys or values.
     */
    private Map<String, String> httpHeadMap = new ConcurrentHashMap<String, String>();

    private WebOfflineDownloadMgr()
    {

    }

    public static WebOfflineDownloadMgr getInstance()
    {
        return instance;
    }

    public void addHttpHead(String key, String value)
    {
        httpHeadMap.put(key, value);
    }

    /**
     * running is each plugin's start state in a batch; the listener sets success or error.
     */
    private enum DownloadResult
    {
        success, error, running
    }

    /**
     * download web offline plugin
     *
     * @param upgradeInfo
     * @param webOfflineCallback
     */
    public void download(UpgradeInfo upgradeInfo, WebOfflineCallback webOfflineCallback)
    {
        // A null or empty list returns without any callback, so the caller hears nothing back.
        List<PluginInfo> pluginInfoLst = upgradeInfo.getPluginInfoLst();
        if (pluginInfoLst == null || pluginInfoLst.isEmpty())
        {
            return;
        }

        // One listener per batch, so it can tell when every plugin of this batch has succeeded.
        PluginDownloadListener pluginDownloadListener = new PluginDownloadListener(upgradeInfo, webOfflineCallback);
        for (PluginInfo pluginInfo : pluginInfoLst)
        {
            String downloadFilePath = UpgradeTools.getWebOfflineDownloadFullName(pluginInfo.getName(),
                    pluginInfo.getVersion());
            File downloadFile = new File(downloadFilePath);
            // A leftover file at the same name-and-version path is removed, so onFinish checks
            // only the new download.
            if (downloadFile.exists())
            {
                downloadFile.delete();
            }

            // Stores the currently loaded version on the PluginInfo before the task is queued.
            pluginInfo.setOldVersion(UpgradeTools.getLoadedVersionByName(pluginInfo.getName()));

            DownloadTask task = new DownloadTask(pluginInfo, pluginInfo.getDownloadUrl(), downloadFilePath,
                    pluginDownloadListener);
            Set<Map.Entry<String, String>> headerSet = httpHeadMap.entrySet();
            for (Map.Entry<String, String> header : headerSet)
            {
                task.addHttpHeader(header.getKey(), header.getValue());
            }

            // Per-plugin headers are added after the shared ones.
            task.addHttpHeader("epay-pluginName", pluginInfo.getName());
            task.addHttpHeader("epay-pluginVer", pluginInfo.getVersion());
            DownloadManager.getInstance().addTask(task);

        }
    }

    private class PluginDownloadListener implements DownloadListener
    {

        /**
         * Keyed by PluginInfo, so two entries that are equal share one status.
         */
        private Map<PluginInfo, DownloadResult> downloadResultMap = new ConcurrentHashMap<PluginInfo, DownloadResult>();

        private WebOfflineCallback mUpgradeCallback;

        private UpgradeInfo mUpgradeInfo;

        public PluginDownloadListener(UpgradeInfo upgradeInfo, WebOfflineCallback upgradeCallback)
        {
            this.mUpgradeInfo = upgradeInfo;
            this.mUpgradeCallback = upgradeCallback;
            // Every plugin starts as running, so isAllSuccess stays false until each one has
            // finished successfully.
            for (PluginInfo pluginInfo : upgradeInfo.getPluginInfoLst())
            {
                downloadResultMap.put(pluginInfo, DownloadResult.running);
            }
        }

        @Override
        public void onStart(Object invoker)
        {
            PluginInfo pluginInfo = parseInvoker(invoker);
            try
            {
                mUpgradeCallback.onWebOfflineDownloadStart(pluginInfo);
                Logger.d(TAG, "downloadVersion, onStart: " + pluginInfo);
            }
            catch (Exception e)
            {
                Logger.w(TAG, "excp on start");
            }
        }

        /**
         * Progress is ignored; only start, finish and error reach the callback.
         */
        @Override
        public void onProgress(Object invoker, int percent)
        {
        }

        @Override
        public void onFinish(Object invoker, byte[] data, int size)
        {
            PluginInfo pluginInfo = parseInvoker(invoker);
            Logger.i(TAG, "download finish");
            File downloadFile = new File(UpgradeTools.getWebOfflineDownloadFullName(pluginInfo.getName(),
                    pluginInfo.getVersion()));

            // A missing file after finish counts as an error for this plugin.
            if (!downloadFile.exists())
            {
                Logger.w(TAG, "new file not exist");
                mUpgradeCallback.onWebOfflineDownloadError(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.error);
                return;
            }

            // On a hash mismatch the file is deleted so it is never used, and then the error is
            // reported.
            if (!isSameHash(pluginInfo.getFileHash(), downloadFile))
            {
                boolean result = downloadFile.delete();
                Logger.w(TAG, "del downld" + result);
                mUpgradeCallback.onWebOfflineDownloadError(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.error);
                return;
            }

            try
            {
                // The callback runs before the status is stored; if it throws, the plugin stays
                // running and the batch never reaches all-success. Example: with three plugins,
                // the first two successes leave isAllSuccess false, and only the third triggers
                // commitAllFiles.
                mUpgradeCallback.onWebOfflineDownloadSuccess(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.success);
                Logger.i(TAG, "download ok");
                if (isAllSuccess())
                {
                    Logger.i(TAG, "all download ok");
                    commitAllFiles();
                }
            }
            catch (Exception e)
            {
                Logger.w(TAG, "excp in upgrade success");
            }

        }

        @Override
        public void onError(Object invoker, int code, String message)
        {
            PluginInfo pluginInfo = parseInvoker(invoker);

            Logger.w(TAG, "downloadVersion, onError");
            File downloadFile = new File(UpgradeTools.getWebOfflineDownloadFullName(pluginInfo.getName(),
                    pluginInfo.getVersion()));
            // deleteOnExit only marks the file for removal when the JVM exits; the next download
            // of the same version deletes it first in download anyway.
            downloadFile.deleteOnExit();
            try
            {
                // The status is set after the callback, so an exception from the callback leaves
                // this plugin running.
                mUpgradeCallback.onWebOfflineDownloadError(pluginInfo);
                downloadResultMap.put(pluginInfo, DownloadResult.error);
            }
            catch (Exception e)
            {
                Logger.w(TAG, "excp on upgrade err");
            }

        }

        /**
         * Expects the invoker to be a PluginInfo, as given to DownloadTask in download; any other
         * type throws ClassCastException.
         */
        private PluginInfo parseInvoker(Object invoker)
        {
            return (PluginInfo)invoker;
        }

        /**
         * check download file's hash is same as server config hash;
         *
         * @param fileHash
         * @param downloadFile
         * @return
         */
        private boolean isSameHash(String fileHash, File downloadFile)
        {
            // Stays null if hashing throws IOException or runs out of memory, which makes the
            // check fail.
            String downloadFileHash = null;
            try
            {
                downloadFileHash = FileUtil.getFileSha256(downloadFile.getCanonicalPath());
                Logger.d(TAG, "isSameHash, download file hash is: " + downloadFileHash + ", server file hash is: "
                        + fileHash);
            }
            catch (IOException ioe)
            {
                Logger.w(TAG, "isSameHash, has exception", ioe);
            }
            catch (OutOfMemoryError e)
            {
                Logger.w(TAG, "isSameHash, Memory is overflow!", e);
            }

            // Compares exact strings, so a server hash in a different letter case, or a null
            // server hash, gives false.
            return downloadFileHash == null ? false : downloadFileHash.equals(fileHash);
        }

        private boolean isAllSuccess()
        {
            // Any entry still running or in error makes this false; an error is never reset, so
            // one failed plugin blocks the commit for the whole batch.
            for (Iterator<Map.Entry<PluginInfo, DownloadResult>> iter = downloadResultMap.entrySet().iterator(); iter
                    .hasNext();)
            {
                Map.Entry<PluginInfo, DownloadResult> entry = iter.next();
                if (entry.getValue() != DownloadResult.success)
                {
                    return false;
                }
            }

            return true;
        }

        private void commitAllFiles()
        {
            List<PluginInfo> pluginInfoLst = mUpgradeInfo.getPluginInfoLst();
            for (PluginInfo pluginInfo : pluginInfoLst)
            {
                File downloadFile = new File(UpgradeTools.getWebOfflineDownloadFullName(pluginInfo.getName(),
                        pluginInfo.getVersion()));
            }
        }
    }
}
