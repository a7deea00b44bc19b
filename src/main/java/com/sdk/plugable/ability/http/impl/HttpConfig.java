/*
 * Holds process-wide HTTP settings as static fields read by the rest of the package. These are
 * timeouts in milliseconds, stream buffer size, temp directory, log threshold, proxy, progress
 * interval and pool sizes. The setters for timeouts and the progress interval clamp their input to
 * lower bounds, and the progress interval also pushes the report timeout up.
 */
package com.sdk.plugable.ability.http.impl;

import android.os.Environment;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class HttpConfig {

	// 连接超时,60秒
	public static int sConnectTimeout = 60000;
	// 读取超时,60秒
	public static int sReadTimeout = 60000;

	// 监测是否结束的时间间隔
	public static int sProcessReportTimeout = 60000;

	// 流读写时的缓冲区大小
	private static int bufferSize = 10 * 1024;

	private static String sTempDir;
	static {
		// Computed once at class load from the external storage path. setTempDir replaces it.
		String path = Environment.getExternalStorageDirectory().getPath();
		sTempDir = path + "/tep/temp";
	}

	private static int sLogLevel = Log.INFO;

	private static Proxy proxy = null;

	/**
	 * 上传/下载时，状态回调的刷新时间
	 */
	private static int stateUpdateInterval = 1000;

	/**
	 * 同时运行的请求数量
	 */
	private static int commonHttpThreadNum = 5;
	/**
	 * Pool sizes are read only when HttpService creates its singleton, so a change takes effect
	 * once the current service has been shut down.
	 */
	private static int uploadThreadNum = 1;
	private static int downloadThreadNum = 1;

	// 不需要外部类访问
	private HttpConfig() {

	}

	public static int getBufferSize() {
		return bufferSize;
	}

	public static void setBufferSize(int bufferSize) {
		HttpConfig.bufferSize = bufferSize;
	}

	public static int getLogLevel() {
		return sLogLevel;
	}

	public static void setLogLevel(int level) {
		sLogLevel = level;
	}

	public static boolean needWriteLog(int level) {
		// Android Log levels rise with severity. With the default INFO threshold, INFO, WARN and
		// ERROR pass, and DEBUG and VERBOSE do not.
		return level >= sLogLevel;
	}

	public static int getStateUpdateInterval() {
		return stateUpdateInterval;
	}

	/**
	 * 设置进度回调时间间隔，不能小于100毫秒
	 * 
	 * @param stateUpdateInterval
	 *            ms
	 */
	public static void setStateUpdateInterval(int stateUpdateInterval) {
		// Example: an input of 90000 stores 90000 and raises the report timeout from 60000 to
		// 91000. An input of 50 stores 100 and leaves the timeout at 60000.
		HttpConfig.stateUpdateInterval = Math.max(100, stateUpdateInterval);

		// 更新监控超时时间
		setProcessReportTimeout(Math.max(sProcessReportTimeout, stateUpdateInterval + 1000));
	}

	public static String getTempDir() {
		return sTempDir;
	}

	public static void setTempDir(String tempDir) {
		sTempDir = tempDir;
	}

	public static int getCommonHttpThreadNum() {
		return commonHttpThreadNum;
	}

	public static void setCommonHttpThreadNum(int commonHttpThreadNum) {
		HttpConfig.commonHttpThreadNum = commonHttpThreadNum;
	}

	public static int getUploadThreadNum() {
		return uploadThreadNum;
	}

	public static void setUploadThreadNum(int uploadThreadNum) {
		HttpConfig.uploadThreadNum = uploadThreadNum;
	}

	public static int getDownloadThreadNum() {
		return downloadThreadNum;
	}

	public static void setDownloadThreadNum(int downloadThreadNum) {
		HttpConfig.downloadThreadNum = downloadThreadNum;
	}

	public static Proxy getProxy() {
		return proxy;
	}

	public static void setProxy(String host, int port) {
		// A null host clears the proxy. Otherwise an HTTP proxy at host:port replaces any earlier
		// one.
		if (host != null) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
		} else {
			proxy = null;
		}
	}

	public static void setConnectTimeout(int timeout) {
		HttpConfig.sConnectTimeout = Math.max(timeout, 2000);
	}

	public static void setReadTimeout(int timeout) {
		HttpConfig.sReadTimeout = Math.max(timeout, 2000);
	}

	public static void setProcessReportTimeout(int timeout) {
		// The result is at least 2000 ms and at least one second above the progress interval.
		// Example: timeout 1500 with interval 1000 becomes 2000. HttpService reads this value only
		// when it is constructed.
		timeout = Math.max(timeout, 2000);
		HttpConfig.sProcessReportTimeout = Math.max(timeout, stateUpdateInterval + 1000);
	}
}
