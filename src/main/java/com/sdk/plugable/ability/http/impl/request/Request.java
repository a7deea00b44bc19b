/*
 * Base HTTP request that stores per-request settings and builds the final URL. A static table
 * shared by all instances maps each method name to whether it may write a body; canOutput reads it
 * and registerHttpMethod adds or replaces entries. Headers are kept as an ordered list of
 * name/value pairs. Query parameters live in a RequestParams whose segment getFullRequestUrl
 * appends for GET requests or when urlAppendParam is set. Timeouts start from HttpConfig's values
 * and the socket buffer from a 64 KB default, and FormRequest and DownloadRequest extend this
 * class with their own fields.
 */
package com.sdk.plugable.ability.http.impl.request;

import android.text.TextUtils;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.http.impl.HttpConfig;
import com.sdk.plugable.ability.http.impl.HttpConstant;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;
import com.sdk.plugable.ability.http.impl.request.model.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 基础请求类  
 * 
 */
public class Request implements IHttpRequest, HttpConstant {

	/** Key:POST或PUT等 Value:是否允许输出 */
	private static Map<String, Boolean> sMethodMap;
	// 默认Socket缓冲大小(64KB)
	private static int sDefaultSocketBufferSize = 64 * 1024;

	static {
		// Six standard methods are preloaded: OPTIONS, POST and PUT may write a body, while GET,
		// HEAD and DELETE may not.
		sMethodMap = new HashMap<String, Boolean>();
		sMethodMap.put("OPTIONS", true);
		sMethodMap.put("GET", false);
		sMethodMap.put("HEAD", false);
		sMethodMap.put("POST", true);
		sMethodMap.put("PUT", true);
		sMethodMap.put("DELETE", false);
	}

	/** 请求id */
	private int mRequestID;
	private String mRequestUrl;
	private String mRequestMethod = "GET";
	private List<NameValuePair> mRequestProperties;
	/**
	 * The field is public and also settable through setRequestParams, so either route replaces the
	 * same object that getParamsString reads.
	 */
	public RequestParams mRequestParams;
	private byte[] mBody;
	private boolean followRedirects = true;
	/**
	 * These are read from HttpConfig when each request is created, so later changes to HttpConfig
	 * do not reach requests already built.
	 */
	private int mConnectTimeout = HttpConfig.sConnectTimeout;
	private int mReadTimeout = HttpConfig.sReadTimeout;
	/**
	 * Starts at 64 * 1024 = 65536 bytes unless setSocketBufferSize changes it.
	 */
	private int mSocketBufferSize = sDefaultSocketBufferSize;
	private boolean mIsCanceled;
	private boolean urlAppendParam;
	private Object mTag;
	private boolean mAddDefaultHeads;
	private byte mHttpConnectType = 1;
	private boolean mWriteWithGzip;
	private boolean mIsUseURI = true;
	private boolean mIsHttpsTrustAll = false;
	
	/**
	 * 注册HTTP 的Method
	 */
	public static void registerHttpMethod(String method,boolean isWriteOutbody){
		// Changes the table for every request in the process, and registering an existing name
		// such as GET replaces its flag.
		sMethodMap.put(method, isWriteOutbody);
	}

	/**
	 * 判断是否可以输出
	 */
	public static boolean canOutput(String method) {
		// The lookup uses the exact key, so an unregistered method like PATCH, or a lowercase
		// "post", yields false.
		Boolean isWriteOutbody = sMethodMap.get(method);
		return isWriteOutbody == null ? false : isWriteOutbody.booleanValue();
	}

	@Override
	public int getRequestID() {
		return mRequestID;
	}

	@Override
	public void setRequestID(int id) {
		mRequestID = id;
	}

	@Override
	public String getRequestUrl() {
		return mRequestUrl;
	}

	@Override
	public void setRequestUrl(String requestUrl) {
		mRequestUrl = requestUrl;
	}

	@Override
	public void setRequestMethod(String requestMethod) {
		// Uppercasing with Locale.US makes the stored name match the uppercase keys of the method
		// table whatever the device locale, so "post" becomes "POST"; a null argument throws
		// NullPointerException.
		mRequestMethod = requestMethod.toUpperCase(Locale.US);
	}

	@Override
	public String getRequestMethod() {
		return mRequestMethod;
	}

	@Override
	public List<NameValuePair> getRequestProperties() {
		return mRequestProperties;
	}

	@Override
	public void setRequestProperties(List<NameValuePair> requestProperties) {
		mRequestProperties = requestProperties;
	}

	@Override
	public void addRequestProperty(String key, String value) {
		// The list is created on the first call even if the pair is then skipped. Pairs with a
		// null key or value are dropped, and repeated keys are appended, not replaced.
		if (mRequestProperties == null) {
			mRequestProperties = new ArrayList<NameValuePair>();
		}
		if (key != null && value != null) {
			mRequestProperties.add(new NameValuePair(key, value));
		}
	}

	public RequestParams getRequestParams() {
		return mRequestParams;
	}

	public void setRequestParams(RequestParams requestParams) {
		mRequestParams = requestParams;
	}

	@Override
	public String getParamsString() {
		// With no RequestParams set this returns null, which getFullRequestUrl treats like an
		// empty segment, so it appends nothing.
		return mRequestParams == null ? null : mRequestParams
				.generateParamURLSegment();
	}

	@Override
	public String getParamStringNotEncoding() {
		// Follows the same null rule as getParamsString but passes false to
		// generateParamURLSegment; getFullRequestUrl does not use this variant.
		return mRequestParams == null ? null : mRequestParams
				.generateParamURLSegment(false);
	}

	@Override
	public byte[] getBody() {
		return mBody;
	}

	public void setBody(byte[] body) {
		mBody = body;
	}

	@Override
	public boolean isFollowRedirects() {
		return followRedirects;
	}

	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	@Override
	public int getConnectTimeout() {
		return mConnectTimeout;
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		mConnectTimeout = connectTimeout;
	}

	@Override
	public int getReadTimeout() {
		return mReadTimeout;
	}

	@Override
	public void setReadTimeout(int readTimeout) {
		mReadTimeout = readTimeout;
	}

	@Override
	public int getSocketBufferSize() {
		return mSocketBufferSize;
	}

	@Override
	public void setSocketBufferSize(int size) {
		mSocketBufferSize = size;
	}

	@Override
	public boolean isCanceled() {
		return mIsCanceled;
	}

	@Override
	public void setCanceled(boolean isCanceled) {
		mIsCanceled = isCanceled;
	}

	@Override
	public Object getTag() {
		return mTag;
	}

	@Override
	public void setTag(Object tag) {
		mTag = tag;
	}

	@Override
	public byte getHttpConnectType() {
		return mHttpConnectType;
	}

	@Override
	public void setHttpConnectType(byte httpConnectType) {
		mHttpConnectType = httpConnectType;
	}

	@Override
	public boolean isWriteWithGzip() {
		return mWriteWithGzip;
	}

	public void setWriteWithGzip(boolean writeWithGzip) {
		mWriteWithGzip = writeWithGzip;
	}

	@Override
	public boolean isUseURI() {
		return mIsUseURI;
	}

	public void setIsUseURI(boolean isUseURI) {
		mIsUseURI = isUseURI;
	}

	public boolean isAddDefaultHeads() {
		return mAddDefaultHeads;
	}

	public void setAddDefaultHeads(boolean addDefaultHeads) {
		mAddDefaultHeads = addDefaultHeads;
	}

	public String getFullRequestUrl() {
		String url = getRequestUrl();
		// A URL that StringUtil.isEmpty rejects stops here with IllegalArgumentException before
		// any parameters are read.
		if (StringUtil.isEmpty(url)) {
			throw new IllegalArgumentException(
					"request url cannot be empty.");
		}
		/** GET或者对urlAppendParam为true时,将参数拼在url之后 */
		if (getRequestMethod().equalsIgnoreCase("GET") || isUrlAppendParam()) {
			// For example, a GET with URL "/list" and parameter segment "page=2" becomes
			// "/list?page=2", while a POST with urlAppendParam false keeps "/list" unchanged.
			String paramString = getParamsString();
			if (!TextUtils.isEmpty(paramString)) {
				// The "?" separator is added only for a non-empty segment, so no trailing "?"
				// appears when there are no parameters.
				url += "?" + paramString;
			}
		}
		// Every built URL, parameters included, is written to the debug log.
		Logger.d(getClass().getName(), "full request url:" + url);
		return url;
	}

	public boolean isUrlAppendParam() {
		return urlAppendParam;
	}

	public void setUrlAppendParam(boolean urlAppendParam) {
		this.urlAppendParam = urlAppendParam;
	}
	@Override
	public boolean ismIsHttpsTrustAll() {
		return mIsHttpsTrustAll;
	}

	public void setmIsHttpsTrustAll(boolean mIsHttpsTrustAll) {
		this.mIsHttpsTrustAll = mIsHttpsTrustAll;
	}
}
