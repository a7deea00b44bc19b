/*
 * Forwards each add or remove call to the single shared DownloadManager, which queues the tasks
 * and runs them on its worker threads.
 */
package com.sdk.plugable.ability.download;

import com.elrotec.plugable.api.ability.download.DownloadTask;
import com.elrotec.plugable.api.ability.download.IServiceDownload;
import com.sdk.plugable.ability.download.impl.DownloadManager;

/**
 * 下载模块
 */
public class DownloadService implements IServiceDownload {
	@Override
	public void addTask(DownloadTask task){
		DownloadManager.getInstance().addTask(task);
	}
	@Override
	public void removeTask(DownloadTask task){
		DownloadManager.getInstance().removeTask(task);
	}
}
