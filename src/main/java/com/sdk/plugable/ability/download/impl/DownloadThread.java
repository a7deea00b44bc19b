/*
 * Runs queued downloads on a worker thread: the run loop asks the shared DownloadManager for a
 * task, downloads it, and stops once it gets null. Each download makes the target file owner-only
 * and sends a POST with the task's headers, its optional body and a Range header for resuming. It
 * then streams the reply into the file in 4 KiB chunks. Between reads it checks the task's cancel
 * flag through the manager, and it reports start, progress, finish or error to the task's
 * listener.
 */
package com.sdk.plugable.ability.download.impl;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.download.DownloadListener;
import com.elrotec.plugable.api.ability.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * 处理下载线程的类
 */
public class DownloadThread extends Thread {

	private static final String TAG = "DownLoadThread";
	private boolean isThreadRun = true;
	private static final int BUFFER_SIZE = 1024 * 4; 
	private static final int TIME_OUT = 1000 * 30;
	private DownloadManager threadPool;    //对应的下载请求队列
	/**
	 * Task being downloaded; package-visible so DownloadManager.removeThread can dequeue and
	 * cancel it.
	 */
	DownloadTask task;
	
	public DownloadThread(DownloadManager pool){
		threadPool = pool;
	}
	
	public void run() {
		while(isThreadRun){
			task = threadPool.threadWaitTask();
			if(task != null) {
				download(task);
			}else {
				// A null task means the manager already lowered its worker count, so this thread
				// clears its references and ends.
				isThreadRun = false;
				destory();
			}
		}
	}
	
    /**
     * 下载文件
     */
    private void download(DownloadTask downloadTask) {
		// A task without a path or URL gets ERROR_POST_DATA, and onStart is never called for it.
		if(downloadTask.filePath != null && downloadTask.url != null) {
			File file = new File(downloadTask.filePath);
			//开始下载
			downloadTask.listener.onStart(downloadTask.invoker);
            
            InputStream is = null;
            OutputStream os = null;
            HttpURLConnection conn = null;
            try {
                //获取文件
                if (!file.exists()) {//文件不存在;
                	File parent = file.getParentFile();
                	// Missing parent directories are made first. If that fails, the listener gets
                	// ERROR_WRITE_DATA; nothing is open yet when the finally block runs.
                	if(parent != null && parent.exists() == false) {
                		boolean succeed = parent.mkdirs();
                		if(succeed == false) {
                			 //得到错误
        					downloadTask.listener.onError(downloadTask.invoker, DownloadListener.ERROR_WRITE_DATA, "create file error");
                			 return ;
                		}
                	}
                	// A failed create is only logged, and the download goes on.
                	if (! file.createNewFile()) {
                		Logger.d(TAG, "file.createNewFile() fail");
                	}
                } 
                // Each permission is cleared for everyone and then granted to the owner only,
                // leaving the file readable and writable by its owner and executable by no one.
                file.setReadable(false, false);
                file.setReadable(true, true);
                file.setWritable(false, false);
                file.setWritable(true, true);
                file.setExecutable(false, false);
                //链接网络
				URL url = new URL(downloadTask.url);
                conn = (HttpURLConnection) url.openConnection();
				//设置HttpURLConnection对象的一些要用到的参数
				conn.setConnectTimeout(TIME_OUT);
				conn.setReadTimeout(TIME_OUT);
				conn.setRequestMethod("POST");
                addHeader(downloadTask, conn);
                //发送请求的数据
                if (downloadTask.getData() != null) {
                	// doOutput must be set before getOutputStream; the body is encoded with the
                	// platform default charset.
                	conn.setDoOutput(true);
                	OutputStream out = conn.getOutputStream();
                	out.write(downloadTask.getData().getBytes());
                	out.close();
                }
                //得到服务器返回结果
                int code = conn.getResponseCode();                
                //如果请求失败，则抛出异常
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new Exception("resultCode error");
                }
                is = conn.getInputStream();
				byte[] buff = new byte[BUFFER_SIZE];
				int bytesRead = 0;
				// A totalSize known from an earlier attempt is kept. Otherwise Content-Length is
				// used, which is -1 when absent; then progress is skipped and only end of stream
				// finishes the download.
				if(downloadTask.totalSize <= 0) {
					downloadTask.totalSize = conn.getContentLength();
				}
				// A 206 carries the rest of a resumed download, so it is appended to what is there.
				// A 200 is the whole file, so it is counted and written from the start.
				if (code == HttpURLConnection.HTTP_OK) {
					downloadTask.currentSize = 0;
				}
				os = new FileOutputStream(downloadTask.filePath, code == HttpURLConnection.HTTP_PARTIAL);
                while (true) {
                	// The flag is checked before every read, so a removeTask ends the loop at the
                	// next chunk and reports CANCEL_REQUEST_USER.
                	if(DownloadManager.getInstance().isTaskCancel(downloadTask)) {
						downloadTask.listener.onError(downloadTask.invoker, DownloadListener.CANCEL_REQUEST_USER, "cancel");
						break ;
                	}else {
						bytesRead = is.read(buff);
	                    if (bytesRead == -1) {
	                    	downloadTask.listener.onFinish(downloadTask.invoker, null, downloadTask.currentSize);
	                    	break ;
	                    }
	                    os.write(buff, 0, bytesRead);
						downloadTask.currentSize += bytesRead;
						// Reaching the expected size finishes without waiting for end of stream.
						// For example, a 10000-byte file finishes after the third read, since 4096
						// + 4096 + 1808 = 10000.
						if((downloadTask.currentSize > 0) 
								&& (downloadTask.currentSize == downloadTask.totalSize)) {
	                    	downloadTask.listener.onFinish(downloadTask.invoker, null, downloadTask.currentSize);
	                    	break ;
						}
						if(downloadTask.totalSize > 0) {
							// Multiplying by 100L keeps the product in long arithmetic; for
							// example, 2048 of 8192 bytes gives 25.
							int percent = (int) (downloadTask.currentSize * 100L /downloadTask.totalSize);
							downloadTask.listener.onProgress(downloadTask.invoker, percent);
						}
                	}
                }// end while
                os.flush();
            } catch (Exception e) {
    			// Any failure, including a status other than 200 or 206, reaches the listener as
    			// ERROR_POST_DATA.
    			Logger.w(TAG, "downld excp");
    			downloadTask.listener.onError(downloadTask.invoker, DownloadListener.ERROR_POST_DATA, "Exception");
            } finally {
                // Each resource is closed in its own try, so one failing close does not skip the
                // others.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception eis) {
                	Logger.w(TAG, "downld close is excp");
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (Exception eos) {
                	Logger.w(TAG, "downld close os excp");
                }
                try {
                    if (conn != null) {
                    	conn.disconnect();
                    }
                } catch (Exception econn) {
                	Logger.w(TAG, "downld close conn excp");
                }
            }
		} else {
			 //得到错误
			downloadTask.listener.onError(downloadTask.invoker, DownloadListener.ERROR_POST_DATA, "filePath is null");
		}
    }
	/**
	* 添加请求头
	*/
	private  void addHeader(DownloadTask downloadTask, HttpURLConnection connection) { 
		connection.setRequestProperty("Accept", "*/*");
		connection.setRequestProperty("Content-Type", "text/xml");
		//断点续传
		if(downloadTask.totalSize > 0 && downloadTask.currentSize > 0) {
			// Resume asks for the rest of the file; for example, currentSize 1000 and totalSize
			// 5000 give bytes=1000-5000.
			connection.addRequestProperty("Range", "bytes=" + downloadTask.currentSize + "-" + downloadTask.totalSize);
		}
		// Task headers are set after the defaults, so a task header with the same name replaces
		// Accept, Content-Type or Range.
		Hashtable<String, String> httpHeaders = downloadTask.getHttpHeader();
		Set<Map.Entry<String,String>> httpHeaderSet = httpHeaders.entrySet();
		for(Map.Entry<String, String> httpHeader:httpHeaderSet) {
			String key = httpHeader.getKey();
			String value = httpHeader.getValue();
			connection.setRequestProperty(key, value);
		}
	}
	
	 /**
	  * Drops the task and manager references once the worker stops.
	  */
	 public void destory() {
		task = null;
		threadPool = null;
	}
}
