/*
 * Immutable pair: both parts are fixed in the constructor and there are no setters.
 */
package com.sdk.plugable.ability.http.impl.request.model;

/**
 * 请求头的名称和值
 */
public class NameValuePair {

	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
