/*
 * Entry point for online plugin upgrades: each upgrade call hands its info to a fresh UpgradeImpl
 * bound to the caller's callback, while HTTP headers are stored once in the shared download
 * manager.
 */
package com.sdk.plugable.ability.upgrade;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.upgrade.IServiceUpgrade;
import com.elrotec.plugable.api.ability.upgrade.UpgradeCallback;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.sdk.plugable.ability.upgrade.impl.PluginDownloadMgr;
import com.sdk.plugable.ability.upgrade.impl.UpgradeImpl;

/**
 * 在线插件升级
 *
 */

public class UpgradeService implements IServiceUpgrade {

    private static final String TAG = "UpgradeService";

    @Override
    public void upgrade(UpgradeInfo upgradeInfo, UpgradeCallback upgradeCallback) {
        // Without a callback there is nowhere to report results, so the request is dropped with
        // only a debug log.
        if (upgradeCallback == null) {
            Logger.d(TAG, "upgrade, no input upgradeCallback.");
            return;
        }
        UpgradeImpl upgradeImpl = new UpgradeImpl(upgradeCallback);
        upgradeImpl.upgrade(upgradeInfo);
    }

    @Override
    public void addHttpHeader(String key, String value) {
        // The header goes into the singleton, so it is sent with every later plugin download from
        // any upgrade.
        PluginDownloadMgr.getInstance().addHttpHead(key, value);
    }
}
