/*
 * Checks an upgrade request and, if it holds at least one plugin, passes it to the shared
 * WebOfflineDownloadMgr together with the callback stored at construction.
 */
package com.sdk.plugable.ability.weboffline.impl;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.upgrade.PluginInfo;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.elrotec.plugable.api.ability.weboffline.WebOfflineCallback;
import com.sdk.plugable.standard.log.filter.FilterMode;
import com.sdk.plugable.standard.log.filter.SafeLog;

import java.util.List;

/**
 * This is web offline implement.
 *
 */
public class WebOfflineImpl
{

    private static final String TAG = "WebOfflineImpl";

    private WebOfflineCallback mWebOfflineCallback;

    public WebOfflineImpl(WebOfflineCallback webOfflineCallback)
    {
        this.mWebOfflineCallback = webOfflineCallback;
    }

    /**
     * do upgrade
     *
     * @param upgradeInfo
     */
    public void upgrade(UpgradeInfo upgradeInfo)
    {
        // A null request is only logged; the callback is not told.
        if (upgradeInfo == null)
        {
            Logger.d(TAG, "upgrade, upgradeInfo is null");
            return;

        }

        if (!checkUpgradeInfo(upgradeInfo))
        {
            return;
        }

        WebOfflineDownloadMgr.getInstance().download(upgradeInfo, mWebOfflineCallback);
    }

    private boolean checkUpgradeInfo(UpgradeInfo upgradeInfo)
    {
        // The request is logged through SafeLog in STRING filter mode before it is checked.
        SafeLog.printSafeLog(TAG, upgradeInfo.toString(), FilterMode.STRING);

        List<PluginInfo> pluginInfoList = upgradeInfo.getPluginInfoLst();
        // An empty or null list stops here, so download is started only when there are plugins to
        // fetch.
        if (pluginInfoList == null || pluginInfoList.isEmpty())
        {
            Logger.d(TAG, "checkUpgradeInfo, pluginInfoList is null or empty. ");
            return false;
        }

        return true;
    }
}
