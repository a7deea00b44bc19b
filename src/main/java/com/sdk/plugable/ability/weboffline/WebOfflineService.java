/*
 * Prepares a web offline plugin archive on disk and passes upgrade and info requests on to other
 * code. init handles three cases. An installed archive is overwritten by the downloaded one when
 * compareVersion accepts the pair; otherwise it is kept. A missing archive is copied out of the
 * app's raw resources. Every case that does not stop early ends by unzipping the archive into a
 * weboffline folder. upgrade hands the request to a fresh WebOfflineImpl, and getWebOfflineInfo
 * reads the installed plugin's info.
 */
package com.sdk.plugable.ability.weboffline;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.elrotec.plugable.api.ability.weboffline.IServiceWebOffline;
import com.elrotec.plugable.api.ability.weboffline.WebOfflineCallback;
import com.elrotec.plugable.api.ability.weboffline.WebofflinePluginInfo;
import com.sdk.plugable.ability.upgrade.impl.UpgradeTools;
import com.sdk.plugable.ability.weboffline.impl.WebOfflineImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * This is web offline service implement. Responsible for Web offline plugin's init, upgrade...
 *
 */
public class WebOfflineService implements IServiceWebOffline
{

    private static final String TAG = "WebOfflineService";

    /**
     * Path of the downloaded archive, set only in init when the download replaces the installed
     * one.
     */
    private String mDownloadPath;

    /**
     * Path of the installed archive; init sets it again just before unzipping, so it is refreshed
     * on every init that gets that far.
     */
    private String mWebOfflinePath;

    @Override
    public void init(String webOfflineName)
    {
        /**
         * step 1: check exist in webOffline dir
         */
        if (UpgradeTools.isExistByPluginName(webOfflineName, UpgradeTools.getWebOfflineDir()))
        {
            Logger.i(TAG, "WebOffline is exist");

            /**
             * step 2: check if download plugin varied
             */
            if (UpgradeTools.isExistByPluginName(webOfflineName, UpgradeTools.getDownloadPluginDir()))
            {
                Logger.i(TAG, "Download is exist");

                /**
                 * step 3: copy download plugin to webOffline
                 */
                if (UpgradeTools.compareVersion((WebofflinePluginInfo) UpgradeTools.getWebofflineInfoList(UpgradeTools.getDownloadPluginDir(), null).get(0),
                        (WebofflinePluginInfo) UpgradeTools.getWebofflineInfoList(UpgradeTools.getWebOfflineDir(), null).get(0)))
                {
                    // Only index 0 of each dir's info list is compared, with the download's info
                    // as the first argument; true means the download overwrites the installed
                    // archive.
                    Logger.i(TAG, "copy Download to WebOffline");
                    mDownloadPath = UpgradeTools.findFileByName(webOfflineName, UpgradeTools.getDownloadPluginDir());
                    mWebOfflinePath = UpgradeTools.findFileByName(webOfflineName, UpgradeTools.getWebOfflineDir());
                    File downLoadPath = new File(mDownloadPath);
                    File webOfflinePath = new File(mWebOfflinePath);
                    FileUtil.copyFile(downLoadPath, webOfflinePath);
                    // The download is deleted after copying, so the next init finds no download
                    // and skips this step.
                    downLoadPath.delete();
                }
            }
            else
            {
                Logger.i(TAG, "no new weboffline");
            }

        }

        /**
         * step 4: copy weboffline from raw to dir
         * unzip file
         */
        else
        {
            Logger.i(TAG, "WebOffline is not exist");
            UpgradeTools.getWebOfflineDir().mkdirs();

            // Raw resources are looked up under the prefix odin_weboffline_ plus the plugin name;
            // an empty result ends init with nothing installed or unzipped.
            String webOfflineNameInRaw = UpgradeTools.getWebOfflinePluginFromRaw("odin_weboffline_" + webOfflineName);
            if (StringUtil.isEmpty(webOfflineNameInRaw))
            {
                Logger.w(TAG, "webOffline in raw is null!!!");
                return;
            }

            if (copyFile(webOfflineNameInRaw)) return;

        }
        // Reached both when the archive already existed and after a successful raw copy, so the
        // archive is unzipped again on every such init, even when nothing changed.
        mWebOfflinePath = UpgradeTools.findFileByName(webOfflineName, UpgradeTools.getWebOfflineDir());
        UpgradeTools.unZipFiles(mWebOfflinePath, UpgradeTools.getWebOfflineDir() + File.separator
                + "weboffline");
    }

    /**
     * Returns true to tell init to stop. A copy that throws is logged and returns true too, so init
     * never unzips a file cut short.
     */
    private boolean copyFile(String webOfflineNameInRaw)
    {
        Logger.i(TAG, "start open raw weboffline.");
        // Resolves the raw resource id by name through the platform context's getIdentifier, then
        // opens that id as a stream.
        InputStream inputStream = AbilityServiceFactory.getInstance().getPlatformService().getContext().getResources()
                .openRawResource(AbilityServiceFactory.getInstance().getPlatformService().getContext().getResources().getIdentifier(webOfflineNameInRaw, "raw",
                        AbilityServiceFactory.getInstance().getPlatformService().getContext().getPackageName()));
        if (inputStream == null)
        {
            return true;
        }
        else
        {
            FileOutputStream out = null;
            try
            {
                Logger.i(TAG, "start copy zip from raw to data.");
                // The copy is written as the raw name plus .zip into the webOffline dir, where
                // init then looks it up with findFileByName.
                String webPath = UpgradeTools.getWebOfflineDir().getPath() + File.separator + webOfflineNameInRaw + ".zip";
                out = new FileOutputStream(new File(webPath));
                // Copies in 1 KB chunks until read returns -1, so the resource is never held in
                // memory all at once.
                byte[] buf = new byte[1024];
                int len;
                while ((len = inputStream.read(buf)) != -1)
                {
                    out.write(buf, 0, len);
                }

                out.flush();
                inputStream.close();
                out.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return true;
            }
            finally
            {
                // Runs on success and on failure, so both streams reach safeCloseStream even when
                // the copy throws before the explicit closes.
                FileUtil.safeCloseStream(inputStream);
                FileUtil.safeCloseStream(out);
            }

        }
        return false;
    }

    @Override
    public void upgrade(UpgradeInfo upgradeInfo, WebOfflineCallback callback)
    {
        // check parameter
        if (callback == null)
        {
            // With no callback there is nothing to report to, so the request is dropped.
            Logger.d(TAG, "upgrade, no input upgradeCallback.");
            return;
        }

        // A new WebOfflineImpl per call binds this callback to this request only.
        WebOfflineImpl webOfflineImpl = new WebOfflineImpl(callback);
        webOfflineImpl.upgrade(upgradeInfo);
    }

    /**
     * get webOffline info
     */
    @Override
    public WebofflinePluginInfo getWebOfflineInfo(String webOfflineName, String activitieKey)
    {
        // The encryption config is loaded from raw before the info list is read; the first entry
        // for activitieKey in the webOffline dir is returned.
        UpgradeTools.loadEncryptConfigFromRaw();
        WebofflinePluginInfo info = (WebofflinePluginInfo) UpgradeTools.getWebofflineInfoList(UpgradeTools.getWebOfflineDir(), activitieKey).get(0);
        return info;
    }
}
