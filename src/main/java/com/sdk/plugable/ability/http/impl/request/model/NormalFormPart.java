/*
 * Sends a plain text field as a multipart part: a Content-Disposition header naming the field,
 * then the value and a CRLF.
 */
package com.sdk.plugable.ability.http.impl.request.model;

import java.io.IOException;
import java.io.OutputStream;

public class NormalFormPart extends FormPart {

	private String mValue;

	public NormalFormPart(String name, String value) {
		super(name);
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}

	@Override
	public long getLength() {
		// 39 is `Content-Disposition: form-data; name="` plus the closing quote. Then 2 is for its
		// CRLF and 2 for the separator FormPart.write adds; the value is counted in
		// default-charset bytes, as writeBody sends it.
		long length = 0;

		// Content-Disposition: form-data; name=""\r\n
		length += 39 + getName().getBytes().length + 2;

		// \r\n
		length += 2;

		length += mValue.getBytes().length;

		// \r\n
		length += 2;

		return length;
	}

	@Override
	protected void writeHeader(OutputStream out) throws IOException {
		StringBuilder builder = new StringBuilder(128);

		// Content-Disposition: form-data; name=""\r\n
		builder.append("Content-Disposition: form-data; name=\"").append(getName()).append('"').append("\r\n");

		out.write(builder.toString().getBytes());
	}

	@Override
	protected void writeBody(OutputStream out) throws IOException {
		out.write(mValue.getBytes());
		out.write(CRLF_BYTES);
	}

}
