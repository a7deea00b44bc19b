/*
 * Reports start, success and error of an offline package download, each with its PluginInfo.
 */
package com.elrotec.plugable.api.ability.weboffline;

import com.elrotec.plugable.api.ability.upgrade.PluginInfo;

public interface WebOfflineCallback {
  void onWebOfflineDownloadStart(PluginInfo webOfflineInfo);

  void onWebOfflineDownloadSuccess(PluginInfo webOfflineInfo);

  void onWebOfflineDownloadError(PluginInfo webOfflineInfo);
}
