/*
 * Sends a FormRequest as a multipart/form-data body with a fixed boundary.
 * createRuntimeRequestHeaders adds the Content-Type and a Content-Length summed from the parts'
 * getLength. writeBody writes the matching bytes: a leading CRLF, then --boundary, CRLF and the
 * part for each part, then --boundary-- and a CRLF.
 */
package com.sdk.plugable.ability.http.impl.task;

import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.request.FormRequest;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.model.FormPart;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;

import java.io.OutputStream;
import java.util.List;

/**
 * Http请求任务处理类
 */
public class HttpFormTask extends HttpRequestTask {

	private static final String BOUNDARY = "---------------------------7d33a816d302b6";

	/**
	 * 构造函数
	 */
	public HttpFormTask(IHttpRequest request, IHttpCallback callback) {
		super(request, callback);
	}

	/**
	 * 校验http入参
	 */
	@Override
	protected void checkParameters() throws TepParamErrorException {
		super.checkParameters();

		// Only FormRequest carries parts; any other request type is rejected with an unchecked
		// exception.
		if (!(mRequest instanceof FormRequest)) {
			throw new RuntimeException("Unsupported request: " + mRequest.getClass().toString());
		}
	}

	/**
	 * 构建http头
	 */
	@Override
	protected List<NameValuePair> createRuntimeRequestHeaders() {
		List<NameValuePair> headers = super.createRuntimeRequestHeaders();
		headers.add(new NameValuePair("Content-Type", "multipart/form-data; boundary=" + BOUNDARY));

		FormRequest request = (FormRequest) mRequest;

		List<FormPart> partList = request.getParts();
		// Must mirror writeBody byte for byte: the leading CRLF, per part the --boundary line and
		// the part's bytes, then the closing line. Any mismatch makes the sent Content-Length
		// wrong.
		long length = 2; // leading \r\n

		for (FormPart part : partList) {
			length += 2 + BOUNDARY.length();
			length += 2; // \r\n
			length += part.getLength();
		}

		// closing --BOUNDARY--\r\n
		length += (2 + BOUNDARY.length()) + 2 + 2;
		String lengthString = String.valueOf(length);
		headers.add(new NameValuePair("Content-Length", lengthString));

		return headers;
	}

	/**
	 * 添加数据
	 */
	@Override
	protected void writeBody(OutputStream out) throws Exception {
		FormRequest request = (FormRequest) mRequest;
		List<FormPart> partList = request.getParts();
		// Write body
		byte[] doubleDash = "--".getBytes();
		out.write(FormPart.CRLF_BYTES);
		for (FormPart part : partList) {
			// The boundary line goes before every part, so a list with no parts writes only the
			// leading CRLF and the closing line.
			out.write(doubleDash);
			out.write(BOUNDARY.getBytes());
			out.write(FormPart.CRLF_BYTES);
			part.write(out);
		}
		out.write(doubleDash);
		out.write(BOUNDARY.getBytes());
		out.write(doubleDash);
		out.write(FormPart.CRLF_BYTES);
		out.flush();

	}
}
