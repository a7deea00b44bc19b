/*
 * Plain data holder pairing an upgrade type with the plugins to upgrade, passed to the upgrade
 * service and back to its callbacks.
 */
package com.elrotec.plugable.api.ability.upgrade;

import java.util.List;

public class UpgradeInfo
{
    protected UpgradeType upgradeType;

    /**
     * The list is stored and returned as given, not copied, so changes made by the caller show
     * through.
     */
    protected List<PluginInfo> pluginInfoLst;

    public UpgradeType getUpgradeType()
    {
        return upgradeType;
    }

    public void setUpgradeType(UpgradeType upgradeType)
    {
        this.upgradeType = upgradeType;
    }

    public List<PluginInfo> getPluginInfoLst()
    {
        return pluginInfoLst;
    }

    public void setPluginInfoLst(List<PluginInfo> pluginInfoLst)
    {
        this.pluginInfoLst = pluginInfoLst;
    }

    @Override
    public String toString()
    {
        return "UpgradeInfo [upgradeType=" + upgradeType + ", pluginInfoLst=" + pluginInfoLst + "]";
    }

    /**
     * 升级提醒类型
     */
    public enum UpgradeType
    {
        /**
         * Each constant's name is what toString prints.
         */
        force, remind
    }
}
