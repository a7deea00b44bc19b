/*
 * Mutable holder filled through the IResponse setters and read back by the getters; the header map
 * starts empty so lookups work before setHeaderFields.
 */
package com.sdk.plugable.ability.http.impl.response;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * http响应: 响应码, 响应内容和头字段
 *
 */
public class Response implements IResponse {

	private int responseCode;
	private byte[] bytes;
	private Map<String, String> headerFields = new HashMap<String, String>();

	@Override
	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public void setBytes(byte[] rawbytes) {
		this.bytes = rawbytes;
	}

	@Override
	public void setHeaderFields(Map<String, String> headerFields) {
		// Keeps the given map itself, so later changes to it show here; its keys must already be
		// lower-case for getHeaderField to find them.
		this.headerFields = headerFields;
	}

	/**
	 * HttpRequestTask stores the names lower-cased, so the name is looked up the same way.
	 */
	@Override
	public String getHeaderField(String name) {
		// Example: "Content-Type" is looked up as "content-type"; a null name returns null without
		// touching the map.
		return name == null ? null : headerFields.get(name.toLowerCase(Locale.US));
	}
}
