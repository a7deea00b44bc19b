/*
 * Extends UpgradeInfo with the app id, app type and the from and to versions of an app upgrade.
 * toString prints these four fields together with the inherited upgradeType and pluginInfoLst,
 * read directly from the superclass.
 */
package com.elrotec.plugable.api.ability.upgrade;

public class FormUpgradeInfo extends UpgradeInfo {
  private String appId;
  private String appType;
  private String fromAppVersion;
  private String toAppVersion;

  public String getAppId() {
    return appId;
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getAppType() {
    return appType;
  }

  public void setAppType(String appType) {
    this.appType = appType;
  }

  public String getFromAppVersion() {
    return fromAppVersion;
  }

  public void setFromAppVersion(String fromAppVersion) {
    this.fromAppVersion = fromAppVersion;
  }

  public String getToAppVersion() {
    return toAppVersion;
  }

  public void setToAppVersion(String toAppVersion) {
    this.toAppVersion = toAppVersion;
  }

  @Override
  public String toString() {
    return "FormUpgradeInfo [appId=" + appId + ", appType=" + appType + ", fromAppVersion=" + fromAppVersion
        + ", toAppVersion=" + toAppVersion + ", upgradeType=" + upgradeType + ", pluginInfoLst=" + pluginInfoLst + "]";
  }
}
