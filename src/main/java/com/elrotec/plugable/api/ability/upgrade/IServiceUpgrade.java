package com.elrotec.plugable.api.ability.upgrade;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 插件版本升级服务
 */
@ExposedService(impl = "com.sdk.plugable.ability.upgrade.UpgradeService")
public interface IServiceUpgrade {
	/**
	 * 插件升级操作
	 * 
	 * @param upgradeInfo
	 *            升级信息
	 * 
	 * @param callback
	 *            升级过程中回调函数的调用接口
	 */
	public void upgrade(UpgradeInfo upgradeInfo, UpgradeCallback callback);

	/**
	 * 升级时，http头信息设置
	 * 
	 * @param headName 头名字
     * @param headValue 头对应值
     */
	void addHttpHeader(String headName, String headValue);
}
