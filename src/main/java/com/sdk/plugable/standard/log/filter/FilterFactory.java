/*
 * Hands out one shared filter per FilterMode; the three filters are created once in static fields
 * and reused by every caller.
 */
package com.sdk.plugable.standard.log.filter;

import com.sdk.plugable.standard.log.filter.impl.JSONFilter;
import com.sdk.plugable.standard.log.filter.impl.StringFilter;
import com.sdk.plugable.standard.log.filter.impl.UrlFilter;

/**
 * 日志过滤器工厂类，负责生产日志过滤器
 */
public class FilterFactory {
	private static LogFilter jsonFilter = new JSONFilter();
	private static LogFilter urlFilter = new UrlFilter();
	private static LogFilter stringFilter = new StringFilter();

	public static LogFilter getLogFilter(FilterMode mode) {
		LogFilter result = null;
		// A null mode throws NullPointerException at the switch, and the default branch leaves the
		// result null.
		switch (mode) {
			case JSON:
				result = jsonFilter;
				break;
			case URL:
				result = urlFilter;
				break;
			case STRING:
				result = stringFilter;
				break;
			default:
				break;
		}
		return result;
	}
}
