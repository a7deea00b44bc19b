/*
 * Validates an upgrade request and decides whether to download. upgrade rejects a null request,
 * then checkUpgradeInfo requires every plugin to have a download URL, a hash, a valid x.y.z
 * version and a version newer than the one loaded; one failing plugin cancels the whole request. A
 * forced upgrade starts downloading at once. A remind upgrade asks the callback first and
 * downloads only when onContinue is called. Any other type does nothing.
 */
package com.sdk.plugable.ability.upgrade.impl;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.upgrade.PluginInfo;
import com.elrotec.plugable.api.ability.upgrade.ServiceBlockCallback;
import com.elrotec.plugable.api.ability.upgrade.UpgradeCallback;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.sdk.plugable.standard.log.filter.FilterMode;
import com.sdk.plugable.standard.log.filter.SafeLog;

import java.util.List;

/**
 * 在线插件升级实现
 *
 */

public class UpgradeImpl {

    private static final String TAG = "UpgradeImpl";

    private UpgradeCallback mUpgradeCallback;

    public UpgradeImpl(UpgradeCallback upgradeCallback) {
        this.mUpgradeCallback = upgradeCallback;
    }

    /**
     * 升级
     *
     */
    public void upgrade(final UpgradeInfo upgradeInfo) {
        if (upgradeInfo == null) {
            Logger.d(TAG, "upgrade, upgradeInfo is null");
            return;
        }

        if (!checkUpgradeInfo(upgradeInfo)) {
            return;
        }

        if (upgradeInfo.getUpgradeType() == UpgradeInfo.UpgradeType.force) {
            PluginDownloadMgr.getInstance().download(upgradeInfo, mUpgradeCallback);
        } else if (upgradeInfo.getUpgradeType() == UpgradeInfo.UpgradeType.remind) {
            // The anonymous callback captures upgradeInfo, so onContinue downloads exactly this
            // request; onCancel only logs.
            mUpgradeCallback.onUpgradeRemind(upgradeInfo, new ServiceBlockCallback() {

                @Override
                public void onContinue() {
                    Logger.d(TAG, "upgrade, user accept to upgrade the plugins.");
                    PluginDownloadMgr.getInstance().download(upgradeInfo, mUpgradeCallback);
                }

                @Override
                public void onCancel() {
                    Logger.d(TAG, "upgrade, user reject to upgrade the plugins.");
                }
            });
        }
    }

    /**
     * 校验升级信息
     *
     */
    private boolean checkUpgradeInfo(UpgradeInfo upgradeInfo) {
        // Logs the request through SafeLog's string filter rather than the plain logger.
        SafeLog.printSafeLog(TAG, upgradeInfo.toString(), FilterMode.STRING);

        List<PluginInfo> pluginInfoList = upgradeInfo.getPluginInfoLst();

        if (pluginInfoList == null || pluginInfoList.isEmpty()) {
            Logger.d(TAG, "checkUpgradeInfo, pluginInfoList is null or empty. ");
            return false;
        }

        for (PluginInfo pluginInfo : pluginInfoList) {
            if (!checkPluginInfo(pluginInfo))
                return false;
        }

        return true;
    }

    /**
     * 检查单个插件
     *
     */
    private boolean checkPluginInfo(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return false;
        }

        if (StringUtil.isEmpty(pluginInfo.getDownloadUrl())) {
            Logger.d(TAG, "checkPluginInfo, no download url.");
            return false;
        }

        if (StringUtil.isEmpty(pluginInfo.getFileHash())) {
            Logger.d(TAG, "checkPluginInfo, no file hash.");
            return false;
        }

        if (!UpgradeTools.isVersionValid(pluginInfo.getVersion())) {
            Logger.d(TAG, "checkPluginInfo, invalid plugin version.");
            return false;
        }

        // A plugin already at or above the server version fails the check, so one up-to-date
        // plugin blocks the other plugins in the same request.
        if (isCurrentLastVersion(pluginInfo)) {
            Logger.d(TAG, "checkPluginInfo, cur version is lastest, no need to upgrade.");
            return false;
        }

        return true;
    }

    /**
     * 检查是否是最新版本
     *
     */
    private boolean isCurrentLastVersion(PluginInfo pluginInfo) {
        // If the plugin is not loaded or its version is malformed, it is treated as outdated and
        // the upgrade goes ahead.
        String curLoadedVersion = UpgradeTools.getLoadedVersionByName(pluginInfo.getName());
        if (!UpgradeTools.isVersionValid(curLoadedVersion)) {
            Logger.d(TAG, "isCurrentLastVersion, current loaded plugin version is not valid.");
            return false;
        }

        // True when the loaded version is equal or newer. For example, loaded 1.2.3 against server
        // 1.3.0 gives false, so the plugin passes the check.
        return UpgradeTools.isVersionLatest(curLoadedVersion, pluginInfo.getVersion());
    }

}
