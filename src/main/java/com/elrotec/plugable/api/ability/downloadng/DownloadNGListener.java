package com.elrotec.plugable.api.ability.downloadng;

import org.json.JSONObject;

/**
 * Receives events for one DownloadNGTask. Per its own docs, allDownloadSuccess is used only by the
 * FORM download way.
 */
public interface DownloadNGListener {
  /**
   * 开始回调
   *
   * @param invoker 任务相关
   */
  public void onStart(Object invoker);

  /**
   * 下载进度回调
   *
   * @param invoker  任务相关
   * @param progress 进度
   */
  public void onProgress(Object invoker, int progress);

  /**
   * 下载完成
   *
   * @param invoker  任务相关
   * @param filePath 返回的状态
   * @param status   状态码
   */
  public void onFinish(Object invoker, byte[] filePath, int status);

  /**
   * 下载失败
   *
   * @param invoker   任务相关
   * @param errorCode 错误码
   * @param reason    失败原因
   */
  public void onError(Object invoker, int errorCode, String reason);

  /**
   * 下载回调 Json
   *
   * @param obj 回调
   */
  public void onCallbackJson(JSONObject obj);

  /**
   * 全部下载完成 （Form下载方式使用）
   */
  public void allDownloadSuccess();
}
