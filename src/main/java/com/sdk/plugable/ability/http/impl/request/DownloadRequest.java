/*
 * Request subclass that holds download settings as plain fields: the target file name, the buffer
 * size, flags for breakpoint resume, temp-directory use and pre-creating the file, and a resume
 * start position. Breakpoint support and temp-directory use start true, file pre-creation starts
 * false, and the start position starts at -1.
 */
package com.sdk.plugable.ability.http.impl.request;

/**
 * 文件下载请求 
 *
 */
public class DownloadRequest extends Request {
	
	private String fileName;
	private int bufferSize;
	private boolean supportBreakpoint = true;
	private boolean usingTempDir = true;
	private long startPosition=-1;
	private long totalSizeBeforeResumeDownld = -1;
	private boolean isNeedPreMkFile =false;

	public DownloadRequest() {
		super();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public boolean isSupportBreakpoint() {
		return supportBreakpoint;
	}

	public void setSupportBreakpoint(boolean supportBreakpoint) {
		this.supportBreakpoint = supportBreakpoint;
	}

	public boolean isUsingTempDir() {
		return usingTempDir;
	}

	public void setUsingTempDir(boolean usingTempDir) {
		this.usingTempDir = usingTempDir;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(long startPosition) {
		// Values below -1 are raised to -1, so -5 is stored as -1, while 0 or 100 are kept as
		// given.
		this.startPosition = Math.max(-1, startPosition);
	}

	public boolean isNeedPreMkFile() {
		return isNeedPreMkFile;
	}

	public void setNeedPreMkFile(boolean isNeedPreMkFile) {
		this.isNeedPreMkFile = isNeedPreMkFile;
	}

}
