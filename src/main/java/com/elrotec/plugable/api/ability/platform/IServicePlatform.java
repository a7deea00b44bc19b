package com.elrotec.plugable.api.ability.platform;

import android.content.Context;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 平台服务接口，用户管理SDK运行的平台相关的信息，例如设备信息，系统信息
 */
@ExposedService(impl = "com.sdk.plugable.ability.platform.PlatformService")
public interface IServicePlatform{

	/**
	 * 获取当前的上下文
	 * @return   上下文
	 */
	public Context getContext();

	/**
	 * 设置当前的上下文
	 * @param context 上下文
	 */
	public void setContext(Context context);

	/**
	 * 由宿主应用调用，重启应用
	 * @param context Activity级的context上下文
     */
	void restartApp(Context context);

	/**
	 * 判断当前设备是否是ROOT设备
	 *
	 * @return		true 表示ROOT设备
	 *              false 表示非ROOT设备
     */
	boolean isRoot();
}
