package com.elrotec.plugable.api.standard;

import com.elrotec.framework.foundation.ExposedService;

/**
 * 安全日志服务接口定义
 */
@ExposedService(impl = "com.sdk.plugable.standard.log.LogService", name = "SafeLoggerService")
public interface ISafeLogger {

	/**
	 * 敏感词设置策略
	 */
	public interface SafeLogStrategy {
		/**
		 * 敏感词部分屏蔽，前、后保留显示
		 */
		public final static String SEMI_HIDDEN = "semi_hidden";

		/**
		 * 全部屏蔽掉
		 */
		public final static String ALL_HIDDEN = "all_hidden";
	}

	/**
	 * 设置日志安全策略
	 * 
	 * @param safeLogStrategy
	 *            安全日志策略 ，@see SafeLogStrategy中的策略名称
	 */
	public void setSafeLogStrategy(String safeLogStrategy);

	/**
	 * 安全的屏蔽敏感词
	 * 
	 * @param tag
	 *            The tag identifies the source of a log message.
	 * @param msg
	 *            msg The message you would like logged.
	 */
	public void printSafeString(String tag, String msg);

	/**
	 * print safe string.
	 * 
	 * @param tag
	 *            The tag identifies the source of a log message.
	 * @param json
	 *            JSON string to be transferred
	 */
	public void printSafeJson(String tag, String json);

	/**
	 * print safe string.
	 * 
	 * @param tag
	 *            The tag identifies the source of a log message.
	 * @param url
	 *            URL string to be transferred
	 */
	public void printSafeUrl(String tag, String url);

	/**
	 * 初始化敏感词
	 * 
	 * @param sensitiveWords
	 *            需要设置的敏感词信息
	 */
	public void initSensitiveWords(String[] sensitiveWords);

}
