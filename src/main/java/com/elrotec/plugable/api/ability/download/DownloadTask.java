package com.elrotec.plugable.api.ability.download;

import java.util.Hashtable;

public class DownloadTask {	
	/**
	 * 文件已下载大小
	 */
	public int currentSize = 0;
	/**
	 * 最终文件总大小
	 */
	public int totalSize = 0;
	
	/**
	 * 文件下载监听器
	 */
	public DownloadListener listener;
	
	/**
	 * 服务器地址
	 */
	public String url;	

	/**
	 * 请求的数据
	 */
	protected String data;

	public String getData() {
		return data;
	}
	
	/**
	 * 文件下载到本地存储路径
	 */
	public String filePath;
	
	/**
	 * 是否需要立即取消此任务
	 */
	public boolean cancel = false;
	
	/**
	 * 服务器地址中一些特殊字符在xml中的转义符会影响地址的正确性，这里把这些特殊的转义符转换成字符
	 */
	private static String converUrl(String url) {
		// Decodes the five XML entities. &amp; is replaced first, so "&amp;lt;" ends as "<", not
		// "&lt;". A null url throws NullPointerException.
		return url.replaceAll("&amp;", "&")
			.replaceAll("&lt;", "<")
			.replaceAll("&gt;", ">")
			.replaceAll("&quot;", "\"")
			.replaceAll("&apos;", "'");
	}
	
	/**
	 * HTTP请求消息头（http header），如果需要提供http header规范外的http header，
	 * 需要在该属性中添加请求的头字段
	 */
	protected Hashtable<String, String> httpHeader = null;
	
	/**
	 * 向httpHeader添加请求头，如果需要提供http header规范外的http header，
	 * 需要在该属性中添加请求的头字段
	 * @param key 请求头字段
	 * @param value 请求头字段值
	 */
	public void addHttpHeader(String key, String value)
	{
		if(this.httpHeader == null)
		{
			// Created on first use. Hashtable rejects a null key or value with
			// NullPointerException.
			this.httpHeader = new Hashtable<String, String>();
		}
		this.httpHeader.put(key, value);
	}
	
	/**
	 * 取得扩展请求头的拷贝供外部使用。
	 * @return 扩展请求头内容的拷贝
	 */
	public Hashtable<String, String> getHttpHeader()
	{
		// Returns a new table, so callers' changes never reach this task; it is empty, not null,
		// when no header was added.
		Hashtable<String, String> httpHeader = new Hashtable<String, String>();
		if(this.httpHeader != null)
		{
			httpHeader.putAll(this.httpHeader);
		}
		return httpHeader;
	}

	/**
	 * 发起下载调用者实例引用
	 */
	public Object invoker;
	
	public DownloadTask(Object invoker, String url, String filePath, String data, int totalSize, DownloadListener listener){
		this.totalSize = totalSize;
		this.listener = listener;
		this.url = converUrl(url);
		this.data = data;
		this.filePath = filePath;
		this.invoker = invoker;
	}
	
	public DownloadTask(Object invoker, String url, String filePath, DownloadListener listener){
		// Short form with no request data and totalSize 0.
		this(invoker, url,filePath, null,0,listener);
	}
}
