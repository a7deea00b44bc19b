package com.elrotec.plugable.api.ability.upgrade;

/**
 * Download callbacks report one plugin each. onUpgradeForce and onUpgradeRemind get the whole
 * UpgradeInfo, and remind also gets a ServiceBlockCallback for the choice.
 */
public interface UpgradeCallback
{
    /**
     * 升级前回调
     * 
     * @param info
     *            待升级的插件信息
     */
    void onPluginDownloadStart(PluginInfo info);

    /**
     * 升级失败回调
     * 
     * @param info
     *            待升级的插件信息
     */
    void onPluginDownloadError(PluginInfo info);

    /**
     * 升级成功回调
     * 
     * @param info
     *            已升级的插件信息
     */
    void onPluginDownloadSuccess(PluginInfo info);

    /**
     * 强制升级回调
     *
     * @param info
     *            待升级的插件信息
     */
    void onUpgradeForce(UpgradeInfo info);

    /**
     * 提醒升级回调
     *
     * @param info
     *            待升级的插件信息
     * @param callback
     *            是否忽略升级操作的回调
     */
    void onUpgradeRemind(UpgradeInfo info, ServiceBlockCallback callback);
}
