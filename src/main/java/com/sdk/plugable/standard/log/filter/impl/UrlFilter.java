/*
 * Masks query parameters in a URL under the SafeLog strategy. "all_hidden" replaces each keyword's
 * value up to the next '&' with "***&". "semi_hidden" splits the text after the first '?' into a
 * map, masks matching values via SafeLogUtil and reassembles the URL. Text without '?', other
 * strategies, no keywords or empty input come back unchanged.
 */
package com.sdk.plugable.standard.log.filter.impl;

import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.standard.log.filter.LogFilter;
import com.sdk.plugable.standard.log.filter.SafeLog;
import com.sdk.plugable.standard.log.filter.SafeLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlFilter implements LogFilter {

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
						// The following '&' is consumed and one is always written back, so
						// "a=1&b=2" with "b" yields "a=1&b=***&".
						resultStr = resultStr.replaceAll(
								new StringBuilder(String.valueOf(keyWords[i])).append("=[^&]*&?").toString(), 
								new StringBuilder(String.valueOf(keyWords[i])).append("=***&").toString());
					}
				} else if("semi_hidden".equals(SafeLog.getSafeLogStrategy())){
					if(rawStr.contains("?")){
						//拆分url
						int index = resultStr.indexOf("?");
						String head = null;
						String last = null;
						// Only the first '?' splits the URL; any later '?' stays inside the
						// parameters.
						if(index > 0) {
							head = resultStr.substring(0,index+1);
							last = resultStr.substring(index+1,resultStr.length());
						}
						if(!StringUtil.isEmpty(last)) {
							// One trailing '&' is removed before splitting, e.g. "a=1&b=2&" is
							// parsed as "a=1&b=2".
							if(last.endsWith("&")) {
								last = last.substring(0,last.length()-1);
							}
							Map<String,String> paramMap = new HashMap<String,String>();
							List<String> paramList = new ArrayList<String>();
							String[] param = last.split("&");
							paramList = Arrays.asList(param);
							if(paramList.size()>0) {
								for(int i=0; i<paramList.size(); i++) {
									String tempParam = paramList.get(i);
									if(tempParam.contains("=")) {
										int tempIndex = tempParam.indexOf("=");
										if(tempIndex > 0) {
											String key = tempParam.substring(0,tempIndex);
											String value = tempParam.substring(tempIndex+1,tempParam.length());
											// Keys are not trimmed; a repeated key keeps its last
											// value, and pieces without '=' or starting with it
											// are dropped.
											paramMap.put(key, value);
										}
									}
								}
							}
							
							if(paramMap.size()>0) {
								for(int i=0; i < keyWords.length; i++) {
									if(paramMap.containsKey(keyWords[i])) {
										String value = paramMap.get(keyWords[i]);
										value = SafeLogUtil.getSemiHiddenStr(value);
										paramMap.put(keyWords[i], value);
									}
								}
							}
							
							StringBuffer sb= new StringBuffer();
							sb.append(head);
			
							// Parameters are written in HashMap order with '&' after each, so
							// "/p?a=1&b=2" can become "/p?b=2&a=<masked>&".
							for(Map.Entry<String,String> entry : paramMap.entrySet()) {
								sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
							}
							resultStr = sb.toString();
						}
					}
				}
			}
		}
		return resultStr;
	}
	
}
