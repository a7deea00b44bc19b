package com.elrotec.plugable.api.ability.download;

import com.elrotec.framework.foundation.ExposedService;

/**
 *[SERVICE接口][基础能力][下载服务]
 */
@ExposedService(impl="com.sdk.plugable.ability.download.DownloadService")
public interface IServiceDownload 
{
    /**
     * 添加下载任务
     */	
	public void addTask(DownloadTask downTask);
	
    /**
     * 移除下载任务
     */
	public void removeTask(DownloadTask downloadtask);

}
