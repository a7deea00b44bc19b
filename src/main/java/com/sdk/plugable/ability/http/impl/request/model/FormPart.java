/*
 * Base of one multipart form part: write sends the subclass header, a CRLF ending the header
 * block, then the subclass body, and each getLength must count all three.
 */
package com.sdk.plugable.ability.http.impl.request.model;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 定义表单数据部分
 */
public abstract class FormPart {

	public static final String CRLF = "\r\n";

	public static final byte[] CRLF_BYTES = "\r\n".getBytes();

	private String mName;

	public FormPart(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	/**
	 * 计算FormPart的长度
	 */
	public abstract long getLength();

	public void write(OutputStream out) throws IOException {
		writeHeader(out);
		out.write(CRLF_BYTES);
		writeBody(out);
	}

	protected abstract void writeHeader(OutputStream out) throws IOException;

	protected abstract void writeBody(OutputStream out) throws IOException;

}
