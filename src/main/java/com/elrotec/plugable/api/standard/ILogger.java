package com.elrotec.plugable.api.standard;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 日志功能接口信息定义
 */
@ExposedService(impl = "com.sdk.plugable.standard.log.LogService", name = "LoggerService")
public interface ILogger {

	/**
	 * These levels use the same numbers as the android.util.Log priorities, from VERBOSE 2 up to
	 * ERROR 6. A larger number is more severe, and these are the values setLogLevel takes.
	 */
	public final static int VERBOSE = 2;

	public final static int DEBUG = 3;

	public final static int INFO = 4;

	public final static int WARN = 5;

	/**
	 * ERROR is the highest level defined here. The setLogLevel comment lists only 3 to 6.
	 */
	public final static int ERROR = 6;

	/**
	 * 是否启动日志的输出功能
	 * 
	 * @param isEnable
	 *            是否启动 ture为启动
	 */
	public void enable(boolean isEnable);

	/**
	 * 设置是否在console也会输出日志
	 * 
	 * @param isWriteConsole
	 *            是否启动 true 启动
	 */
	public void setWriteConsole(boolean isWriteConsole);

	/**
	 * 设置输出文件的路径
	 * 
	 * @param dir
	 *            路径
	 */
	public void setBaseDir(String dir);

	/**
	 * debug日志接口信息
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 */
	public void d(String tag, String msg);

	/**
	 * warn日志接口信息
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 */
	public void w(String tag, String msg);

	/**
	 * verbose日志接口信息
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 */
	public void v(String tag, String msg);

	/**
	 * info日志接口信息
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 */
	public void i(String tag, String msg);

	/**
	 * error日志接口信息
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 */
	public void e(String tag, String msg);

	/**
	 * debug日志接口信息（带异常输出）
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 * @param tr
	 *            需要需要打印的异常内容
	 */
	public void d(String tag, String msg, Throwable tr);

	/**
	 * warn日志接口信息（带异常输出）
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 * @param tr
	 *            需要需要打印的异常内容
	 */
	public void w(String tag, String msg, Throwable tr);

	/**
	 * verbose日志接口信息（带异常输出）
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 * @param tr
	 *            需要需要打印的异常内容
	 */
	public void v(String tag, String msg, Throwable tr);

	/**
	 * info日志接口信息（带异常输出）
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 * @param tr
	 *            需要需要打印的异常内容
	 */
	public void i(String tag, String msg, Throwable tr);

	/**
	 * error日志接口信息（带异常输出）
	 *
	 * @param tag
	 *            the tag
	 * @param msg
	 *            需要打印的日志
	 * @param tr
	 *            需要需要打印的异常内容
	 */
	public void e(String tag, String msg, Throwable tr);

	/**
	 * 设置只输出指定级别的LOG DEBUG:3 INFO : 4 WARN ：5 ERROR:6
	 * 
	 * @param level
	 *            级别
	 */
	public void setLogLevel(int level);

	/**
	 * 设置日志保留周期
	 * 
	 * @param remainPeriod
	 *            Log保存天数
	 */
	public void setFileRemainPeriod(int remainPeriod);

	/**
	 * 设置单个日志文件的最大上限大小
	 * 
	 * @param fileMaxSize
	 *            单个日志文件大小上限信息
	 */
	public void setFileMaxSize(long fileMaxSize);

	/**
	 * 设置日志文件上限数目
	 * 
	 * @param maxFileAmount
	 *            设置日志记录上限大小
	 */
	public void setFileAmount(int maxFileAmount);
}
