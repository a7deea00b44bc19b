/*
 * Service contract for queuing DownloadNGTask objects; pause, resume, restart and remove take no
 * argument naming a task.
 */
package com.elrotec.plugable.api.ability.downloadng;

import com.elrotec.framework.foundation.ExposedService;

@ExposedService(impl = "com.sdk.plugable.ability.download.DownloadNGService")
public interface IServiceDownloadNG {
  void addTask(DownloadNGTask task);

  void pauseTask();

  void resumeTask();

  void restartTask();

  void removeTask();
}
