/*
 * Masks the values of chosen keys in JSON text before logging, following the strategy string that
 * SafeLog returns. "all_hidden" rewrites string values by regex, "semi_hidden" parses the text and
 * masks matching top-level values through SafeLogUtil, and any other strategy, no keywords or
 * empty input return the text unchanged.
 */
package com.sdk.plugable.standard.log.filter.impl;

import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.standard.log.filter.LogFilter;
import com.sdk.plugable.standard.log.filter.SafeLog;
import com.sdk.plugable.standard.log.filter.SafeLogUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONFilter implements LogFilter {

	@Override
	public String filterWords(String rawStr, String[] keyWords) {
		String resultStr = rawStr;
		if(keyWords == null || keyWords.length == 0){
			; 
		} else {
			if(StringUtil.isEmpty(rawStr)){
				;
			} else {
				if("all_hidden".equals(SafeLog.getSafeLogStrategy())){
					for(int i=0;i<keyWords.length;i++){
						// Only string values written without spaces around the colon match, e.g.
						// {"pwd":"abc"} becomes {"pwd":"***"}; a number or "pwd" : "abc" is left
						// as is.
						resultStr = resultStr.replaceAll(
								new StringBuilder("\"").append(keyWords[i]).append("\":\"[^\"]*\"").toString(), 
								new StringBuilder("\"").append(keyWords[i]).append("\":\"***\"").toString());
					}
				} else if("semi_hidden".equals(SafeLog.getSafeLogStrategy())){
					JSONObject jo = null;
					try {
						jo = new JSONObject(rawStr);
						for(int i=0;i<keyWords.length;i++){
							@SuppressWarnings("unchecked")
							Iterator<String> iterator = jo.keys();
							while (iterator.hasNext()) {
								boolean isStop = false;
								String key = iterator.next();
								if(key.equals(keyWords[i])){
									String value = "";
									value = jo.getString(key);
									jo.remove(key);
									jo.put(key,SafeLogUtil.getSemiHiddenStr(value));
									isStop = true;
								}
								// Stops at the first match, so the iterator is not advanced after
								// the object has been changed.
								if(isStop) break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If parsing fails, jo stays null and the raw text is returned; a failure
					// after parsing still returns the re-serialised, partly masked object.
					if(jo != null){
						resultStr = jo.toString();
					}
				} else {
					; //不处理
				}
			}
		}
		return resultStr;
	}
	
}
