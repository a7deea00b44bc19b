/*
 * Interface for an HTTP request: its id, URL, method, header pairs, query parameters, body,
 * timeouts, socket buffer size, cancel flag, tag, connection type and transport options. Request
 * implements every method here, and its getFullRequestUrl joins the URL with the parameter string.
 */
package com.sdk.plugable.ability.http.impl.request;

import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;

import java.util.List;

/**
 * http请求接口 
 * 
 */
public interface IHttpRequest {

	public int getRequestID();
	public void setRequestID(int id);
	
	public String getRequestUrl();
	public void setRequestUrl(String requestUrl);
	
	public String getRequestMethod();
	public void setRequestMethod(String requestMethod);
	
	public List<NameValuePair> getRequestProperties();
	public void setRequestProperties(List<NameValuePair> requestProperties);
	
	public void addRequestProperty(String key, String value);
	
	/**
	 * In Request, both parameter strings are null when no RequestParams has been set.
	 */
	public String getParamsString();
	public String getParamStringNotEncoding();
	
	public byte[] getBody();
	
	public boolean isUrlAppendParam();
	
	public boolean isFollowRedirects();
	
	public int getConnectTimeout();
	public void setConnectTimeout(int connectTimeout);
	
	public int getReadTimeout();
	public void setReadTimeout(int readTimeout);
	
	public int getSocketBufferSize();
	public void setSocketBufferSize(int size);
	
	public boolean isCanceled();
	public void setCanceled(boolean isCanceled);
	
	public Object getTag();
	public void setTag(Object tag);
	
	public byte getHttpConnectType();
	public void setHttpConnectType(byte httpConnectType);
	
	/**
	 * In Request, this throws IllegalArgumentException for an empty URL and appends the parameters
	 * for GET or when isUrlAppendParam is true.
	 */
	public String getFullRequestUrl();
	
	public boolean isWriteWithGzip();
	
	public boolean isUseURI();
	boolean ismIsHttpsTrustAll();
}
