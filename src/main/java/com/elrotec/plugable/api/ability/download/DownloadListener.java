package com.elrotec.plugable.api.ability.download;

 /**
 * 文件下载过程监听回调接口.
 */
public interface DownloadListener
{
	
	/**
	 * 错误码 - URL非法
	 */
	public static final int ERROR_URL = 10001;
	/**
	 * 错误码 - 超时
	 */
	public static final int ERROR_TIME_OUT  =10002;
	/**
	 * 错误码 - 链接创建失败
	 */
	public static final int ERROR_CREAT_CONNECTION	=10003;
    /**
     *设置请求头失败
     */
	public static final int ERROR_SET_REQUESTHEAD =10004; 
    /**
     * 上传数据失败
     */
	public static final int ERROR_POST_DATA	 =1005;
	
	/**
	 * 接收数据失败
	 */
	public static final int ERROR_GET_RESPONSE	=1006;
	
	/**
	 * 写入缓存失败
	 */
	public static final int ERROR_WRITE_DATA  =1007; 
	
	/**
	 * 主动取消，不要再报错误
	 */
	 public static final int CANCEL_REQUEST_USER = 20001;
	/**
	 * 主动取消，需要删除下载的临时文件
	 */
	public static final int CANCEL_REQUEST_WRITE = 20002;
		
	/**
	 * 开始下载
	 */ 
    public void onStart(Object invoker);
	/**
	 * 下载发生错误
	 */
	public void onError(Object invoker,int errorCode,String errorMessage);
	/**
	 * 下载完成 
	 */
	public void onFinish(Object invoker,byte[] fileData, int size);	
	 /**
     * 下载进度
     */
    public void onProgress(Object invoker,int progress);
}
