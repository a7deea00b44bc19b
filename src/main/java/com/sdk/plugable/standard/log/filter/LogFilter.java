package com.sdk.plugable.standard.log.filter;

/**
 * 日志过滤接口类
 */
public interface LogFilter {
	/**
	 * 日志过滤
	 * @param logStr 需要过滤的日志字符串
	 * @param sensitiveWords 需要过滤的敏感词
	 * @return 过滤完成的日志字符串
	 */
	public String filterWords(String logStr, String[] sensitiveWords);
}
