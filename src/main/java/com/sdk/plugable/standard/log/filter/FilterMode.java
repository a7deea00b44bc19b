/*
 * Selects which filter FilterFactory returns for a safe-log call.
 */
package com.sdk.plugable.standard.log.filter;

/**
 * 过滤模式
 */
public enum FilterMode {

	JSON,
	URL,
	STRING
}
