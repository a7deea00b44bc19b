/*
 * Holds request parameters as a map and renders them as a query string such as a=1&b=two. Null
 * values are skipped, and values, never keys, are URL-encoded as UTF-8 when asked. The no-argument
 * forms use mNeedEncode, which starts false until setNeedEncode changes it.
 */
package com.sdk.plugable.ability.http.impl.request.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 方法请求参数，处理get拼接参数
 */
public class RequestParams extends HashMap<String, Object> {

    private static final long serialVersionUID = 5016290261668283950L;
    
    private static final String EQUAL = "=";
    
    private static final String ADD = "&";
    

    private boolean mNeedEncode;

    public RequestParams() {
        
    }

    public RequestParams(Map<String, Object> value) {
        putAll(value);
    }
    
    public String generateParamURLSegment(){
        return generateParamURLSegment(mNeedEncode);
    }

    public String generateParamURLSegment(boolean isNeedEncode) {
        StringBuffer sb = new StringBuffer();
        // Pairs come out in HashMap iteration order, which is not insertion order.
        Set<Entry<String, Object>> set = entrySet();
        try {
        	// firstParam puts & only between emitted pairs, so a skipped null leaves no stray
        	// separator: {a=1, b=null, c=2} gives a=1&c=2 or c=2&a=1.
        	boolean firstParam = true;
            for (Entry<String, Object> entry : set) {
                String paramName = entry.getKey();
                Object paramValue = entry.getValue();
                if(paramValue == null){
                    continue;
                }
                if (firstParam) {
                	firstParam = false;
				} else {
					sb.append(ADD);
				}
                sb.append(paramName).append(EQUAL);
                String sendValue;
                if (isNeedEncode) {
					// With encoding, a value "x y&z" becomes x+y%26z.
					sendValue = URLEncoder.encode(paramValue.toString(), "utf-8");
                } else{
                    sendValue = paramValue.toString();
                }
                sb.append(sendValue);
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run; it surfaces
            // as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
    }

    public void setNeedEncode(boolean need) {
        mNeedEncode = need;
    }

    @Override
    public String toString() {
        // String concatenation of this map therefore yields the parameter segment rather than
        // HashMap's {k=v} form.
        return generateParamURLSegment();
    }

    public RequestParams addRequestParam(String name, Object value) {
        put(name, value);
        return this;
    }

    public void clearAllRequestParam() {
        this.clear();
    }

    public RequestParams clearRequestParam(String name) {
        remove(name);
        return this;
    }
    
    /**
     * 帮助类,用本类时请注意参数是否以url格式化过
     * @param key field
     * @param value 值
     * @return encode参数后加入url中的string格式
     * @throws UnsupportedEncodingException
     */
    public String createOneParamSegment(String key, Object value)
            throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        // A null value gives an empty string, not "key=".
        if(value == null){
            return sb.toString();
        }
        String sendValue;
        sb.append(key);
        sb.append(EQUAL);
        if (mNeedEncode) {

            // utf-8
            sendValue = URLEncoder.encode(value.toString(), "utf-8");
        } else{
            // String
            sendValue = value.toString();
        }
        sb.append(sendValue);
        return sb.toString();
    }
    
}
