/*
 * Sends a file as one multipart form part: a header naming the field and the file's base name,
 * then the file bytes. getLength predicts exactly what write emits, so it must change together
 * with writeHeader and writeBody.
 */
package com.sdk.plugable.ability.http.impl.request.model;

import com.elrotec.framework.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileFormPart extends FormPart {

	private String mFileName;

	private String mContentType;

	public FileFormPart(String name, String fileName) {
		this(name, fileName, "*/*");
	}

	public FileFormPart(String name, String fileName, String contentType) {
		super(name);
		mFileName = fileName;
		mContentType = contentType;
	}

	public String getFileName() {
		return mFileName;
	}

	@Override
	public long getLength() {
		// 38 counts `Content-Disposition: form-data; name="`. 14 counts the closing quote, `;
		// filename="` and the last quote. Each +2 is a CRLF, and only the base name of mFileName
		// is counted, as writeHeader sends.
		long length = 0;

		// Content-Disposition: form-data; name=""; filename=""\r\n
		length += 38 + getName().getBytes().length + new File(mFileName).getName().getBytes().length + 14 + 2;
		// Content-Type: 
		length += 14;
		length += mContentType.getBytes().length + 2;

		// \r\n
		length += 2;

		// This is the size on disk now, so the file must keep this size until writeBody has
		// streamed it, or the declared length is off.
		length += new File(mFileName).length();

		// \r\n
		length += 2;

		return length;
	}

	@Override
	protected void writeHeader(OutputStream out) throws IOException {
		StringBuilder builder = new StringBuilder(128);

		// Content-Disposition: form-data; name="&"; filename="&"\r\n
		builder.append("Content-Disposition: form-data; name=\"").append(getName()).append('"').append("; filename=\"").append(new File(mFileName).getName()).append('"').append("\r\n");

		// Content-Type: 。。。。。。。。。。\r\n
		builder.append("Content-Type: ").append(mContentType).append("\r\n");

		out.write(builder.toString().getBytes());
	}

	@Override
	protected void writeBody(OutputStream out) throws IOException {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(mFileName), 4096);
			byte[] temp = new byte[10240]; // 10k
			int len = 0;
			while ((len = in.read(temp)) != -1) {
				out.write(temp, 0, len);
			}
		} finally {
			FileUtil.safeCloseStream(in);
		}
		out.write(CRLF_BYTES);
	}

}
