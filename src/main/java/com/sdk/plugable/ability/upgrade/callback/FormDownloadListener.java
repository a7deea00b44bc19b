/*
 * Turns download events into UpgradeCallback notifications; the invoker object of each event
 * carries the plugin's PluginInfo. A finished download is accepted only if the file at the
 * plugin's download path exists and its SHA-256 equals the hash in the PluginInfo. Otherwise the
 * file is deleted or scheduled for deletion and an error is reported. allDownloadSuccess then
 * hands the file of every plugin listed in the upgrade info to the framework and, for a forced
 * upgrade, reports it.
 */
package com.sdk.plugable.ability.upgrade.callback;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.plugable.api.ability.download.DownloadListener;
import com.elrotec.plugable.api.ability.upgrade.FormUpgradeInfo;
import com.elrotec.plugable.api.ability.upgrade.PluginInfo;
import com.elrotec.plugable.api.ability.upgrade.UpgradeCallback;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.sdk.plugable.ability.upgrade.impl.UpgradeTools;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FormDownloadListener implements DownloadListener {

    private static final String TAG = "FormDownloadListener";

    private FormUpgradeInfo mUpgradeInfo;
    private UpgradeCallback mUpgradeCallback;

    public FormDownloadListener(FormUpgradeInfo upgradeInfo, UpgradeCallback upgradeCallback) {
        mUpgradeInfo = upgradeInfo;
        mUpgradeCallback = upgradeCallback;
    }

    @Override
    public void onStart(Object invoker) {
        // Exceptions from the callback are logged and swallowed so they do not propagate to the
        // caller.
        try {
            mUpgradeCallback.onPluginDownloadStart(parseInvoker(invoker));
            Logger.d(TAG, "downloadVersion, onStart");
        } catch (Exception e) {
            Logger.w(TAG, "excp on start");
        }
    }

    /**
     * Progress updates are not forwarded to the upgrade callback.
     */
    @Override
    public void onProgress(Object invoker, int progress) {
    }

    @Override
    public void onFinish(Object invoker, byte[] raw, int length) {
        Logger.i(TAG, "onFinish");
        // The raw bytes and length are not used; the result is read from the file at the path
        // derived from the plugin's name and version.
        PluginInfo pluginInfo = parseInvoker(invoker);
        File file = new File(UpgradeTools.getPluginDownloadFullName(pluginInfo.getName(), pluginInfo.getVersion()));
        if (!file.exists()) {
            Logger.w(TAG, "onFinish | file not exist");
            mUpgradeCallback.onPluginDownloadError(pluginInfo);
        }
        else {
            if (!isSameHash(pluginInfo.getFileHash(), file)) {
                // A file that fails verification is removed from the download path before the
                // error is reported; the delete result is only logged.
                boolean result = file.delete();
                Logger.w(TAG, "del downld" + result);
                mUpgradeCallback.onPluginDownloadError(pluginInfo);
            } else {
                mUpgradeCallback.onPluginDownloadSuccess(pluginInfo);
            }
        }
    }

    @Override
    public void onError(Object invoker, int status, String msg) {
        PluginInfo pluginInfo = parseInvoker(invoker);
        Logger.w(TAG, "downloadVersion, onError");
        File file = new File(UpgradeTools.getPluginDownloadFullName(pluginInfo.getName(), pluginInfo.getVersion()));
        // deleteOnExit only schedules removal for when the VM exits, so the file stays on disk
        // until then.
        file.deleteOnExit();
        try {
            mUpgradeCallback.onPluginDownloadError(pluginInfo);
        } catch (Exception e) {
            Logger.w(TAG, "excp on upgrade err");
        }
    }

    public void allDownloadSuccess() {
        Logger.d(TAG, "allDownloadSuccess");
        try {
            // 完成所有的下载任务，通知外层框架进行安装操作 
            commitAllFiles();
            if (mUpgradeInfo.getUpgradeType() == UpgradeInfo.UpgradeType.force) {
                mUpgradeCallback.onUpgradeForce(mUpgradeInfo);
            }
        } catch (Exception e) {
            Logger.w(TAG, "excp in upgrade success");
        }
    }

    /**
     * Unchecked cast: an invoker that is not a PluginInfo throws ClassCastException.
     */
    private PluginInfo parseInvoker(Object invoker) {
        return (PluginInfo) invoker;
    }

    private boolean isSameHash(String fileHashFromServer, File pluginFile) {
        String fileHash = null;
        try {
            fileHash = FileUtil.getFileSha256(pluginFile.getCanonicalPath());
            Logger.d(TAG, "isSameHash, download file hash is: " + fileHash
                    + ", server file hash is: " + fileHashFromServer);
        } catch (IOException ioe) {
            Logger.w(TAG, "isSameHash has exception", ioe);
        } catch (OutOfMemoryError e) {
            Logger.w(TAG, "isSameHash, Memory is overflow!", e);
        }
        // An IOException or OutOfMemoryError while hashing leaves fileHash null, which counts as a
        // mismatch; otherwise the strings must match exactly, including case.
        return fileHash != null ? fileHash.equals(fileHashFromServer) : false;
    }

    private void commitAllFiles() {
        List<PluginInfo> list = mUpgradeInfo.getPluginInfoLst();
        // Every plugin in the upgrade info is committed by its computed download path, without
        // checking here that the file exists.
        for (PluginInfo pluginInfo : list) {
            File targetFile = new File(
                    UpgradeTools.getPluginDownloadFullName(pluginInfo.getName(), pluginInfo.getVersion()));
            Framework.getInstance().commitPendingPlugin(targetFile);
        }
    }

}
