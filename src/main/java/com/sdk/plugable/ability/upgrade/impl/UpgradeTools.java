/*
 * Static helpers for plugin upgrades: checking and comparing versions, locating downloaded plugin
 * files on disk, and looking up a loaded plugin's version through the framework. Each path lookup
 * creates the private app folders if they are missing, so callers can write to the returned path
 * directly.
 */
package com.sdk.plugable.ability.upgrade.impl;

import android.content.Context;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.framework.foundation.PluginInfo;
import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.platform.impl.AndroidTool;

import java.io.File;
import java.util.List;

/**
 * 在线服务升级的辅助工具
 *
 */

public class UpgradeTools {

    private static final String PLUGIN_PLACE_BASE_DIR = "epay";
    private static final String DOWNLOAD_PLUGIN_PLACE_DIR = "download";

    private static final String TAG = "UpgradeTools";

    /**
     * 检查版本号是否有效
     *
     */
    public static boolean isVersionValid(String version) {
        return !StringUtil.isEmpty(version) && version.matches("^[0-9]+\\.[0-9]+\\.[0-9]+$");
    }

    /**
     * 比对版本号是否是最新的, x.x.x格式
     *
     */
    public static boolean isVersionLatest(String curLoadedVersion, String version) {
        // Compares the parts from major to patch and returns at the first difference; equal
        // versions also return true. For example, loaded 2.0.0 against server 1.9.9 returns true
        // at the major part. Any parse failure, such as a part too large for int or fewer than
        // three parts, returns false.
        try {
            String[] curLoadedVersionArray = curLoadedVersion.split("\\.");
            String[] serverVersionArray = version.split("\\.");

            if (Integer.parseInt(curLoadedVersionArray[0]) > Integer.parseInt(serverVersionArray[0])) { // 主版本号比当前大，则ok
                return true;
            } else if (Integer.parseInt(curLoadedVersionArray[0]) < Integer.parseInt(serverVersionArray[0])) {
                return false; // 主版本号，比当前的低,错误
            }

            // 相同的主版本号，比较第二位版本号
            if (Integer.parseInt(curLoadedVersionArray[1]) > Integer.parseInt(serverVersionArray[1])) {
                return true;
            } else if (Integer.parseInt(curLoadedVersionArray[1]) < Integer.parseInt(serverVersionArray[1])) {
                return false; // 第二位版本号，比当前的低,错误
            }

            // 相同的主版本号、第二位版本号，比较第三位版本号
            if (Integer.parseInt(curLoadedVersionArray[2]) > Integer.parseInt(serverVersionArray[2])) {
                return true;
            } else if (Integer.parseInt(curLoadedVersionArray[2]) < Integer.parseInt(serverVersionArray[2])) {
                return false; // 第三位版本号，比当前的低,错误
            }
        } catch (Exception e) {
            Logger.w(TAG, "version latest excp");
            return false;
        }

        // 版本号相同
        return true;
    }

    /**
     * 获取下载目录下，插件对应的完整路径
     *
     */
    public static String getPluginDownloadFullName(String pluginName, String pluginVersion) {
        // pluginName + "_" + "x.y.z".replaceAll("\\.", "x") + ".apk"
        StringBuilder fileName = new StringBuilder();
        fileName.append(pluginName).append("_");

        // For example, name pay with version 1.2.3 gives pay_1x2x3.apk. pluginVersion must be
        // non-null, or replaceAll throws.
        String version = pluginVersion.replaceAll("\\.", "x");
        fileName.append(version).append(".apk");

        File fullName = new File(getDownloadPluginDir(), fileName.toString());

        return fullName.getAbsolutePath();
    }

    private static File getPluginBaseDir() {
        Context context = AndroidTool.getContext();
        // Context.getDir returns the app-private directory for this name, and
        // makeSureFullDirExisted makes sure it exists.
        File baseDir = context.getDir(PLUGIN_PLACE_BASE_DIR, Context.MODE_PRIVATE);
        FileUtil.makeSureFullDirExisted(baseDir);
        return baseDir;
    }

    public static File getDownloadPluginDir() {
        // The download folder sits inside the base directory and is created if missing, so each
        // path lookup also touches the file system.
        File baseDir = new File(getPluginBaseDir(), DOWNLOAD_PLUGIN_PLACE_DIR);
        FileUtil.makeSureFullDirExisted(baseDir);
        return baseDir;
    }

    public static String getDefaultPluginVersion() {
        // Returns the loaded version of the plugin with this fixed name, or null when it is not
        // loaded.
        return getLoadedVersionByName("odin_plugin_epay");
    }

    public static String getLoadedVersionByName(String pluginName) {
        PluginInfo pluginInfo = getLoadedPluginInfoByName(pluginName);
        return pluginInfo == null ? null : pluginInfo.version;
    }

    /**
     * Searches the framework's loaded plugins for an exact name match and returns the first match.
     * Returns null for a null name, a missing list or no match.
     */
    private static PluginInfo getLoadedPluginInfoByName(String pluginName) {
        if (pluginName == null) {
            return null;
        }
        List<PluginInfo> pluginInfoLst = Framework.getInstance().getLoadedPluginInfo();
        if (pluginInfoLst != null) {
            for (PluginInfo pluginInfo : pluginInfoLst) {
                if (pluginName.equals(pluginInfo.name)) {
                    return pluginInfo;
                }
            }
        }
        return null;
    }

}
