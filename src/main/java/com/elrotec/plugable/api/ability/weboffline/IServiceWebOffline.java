/*
 * Contract for offline web packages: init takes a public key, upgrade reports through
 * WebOfflineCallback, and getWebOfflineInfo looks up one package by app and plugin id.
 */
package com.elrotec.plugable.api.ability.weboffline;

import com.elrotec.framework.foundation.ExposedService;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;

@ExposedService(impl = "com.sdk.plugable.ability.weboffline.WebOfflineService")
public interface IServiceWebOffline {
  /**
   * 初始化offline升级服务
   *
   * @param odinPublicKey
   */
  void init(String odinPublicKey);

  /**
   * 远程更新offline包
   */
  void upgrade(UpgradeInfo upgradeInfo, WebOfflineCallback callback);

  /**
   * 获取offline包信息
   *
   * @param appId
   * @param pluginId
   */
  WebofflinePluginInfo getWebOfflineInfo(String appId, String pluginId);
}
