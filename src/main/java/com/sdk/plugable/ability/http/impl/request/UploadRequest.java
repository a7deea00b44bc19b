/*
 * Extends Request with the name of the file to upload and a byte offset.
 */
package com.sdk.plugable.ability.http.impl.request;

/**
 * 文件上传请求
 *
 */
public class UploadRequest extends Request {

	private String fileName;
	/**
	 * Stays 0 unless set.
	 */
	private long startPosition;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}
}
