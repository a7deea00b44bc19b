/*
 * Masks key=value pairs in comma-separated text, such as a toString dump, under the strategy from
 * SafeLog. "all_hidden" replaces each keyword's value up to the next comma with "***".
 * "semi_hidden" splits the pairs into a map, masks matching values via SafeLogUtil and rebuilds
 * the text. Other strategies, no keywords or empty input return the text unchanged.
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

public class StringFilter implements LogFilter {

	@Override
	public String filterWords(String rawStr, String[] keyWords) {
		String resultStr = rawStr;
		String head = "";
		String last = "";
		if(keyWords == null || keyWords.length == 0){
			; 
		} else {
			if(StringUtil.isEmpty(rawStr)){
				;
			} else {
				if("all_hidden".equals(SafeLog.getSafeLogStrategy())){
					for(int i=0;i<keyWords.length;i++){
						// The keyword also matches inside a longer key, so "id" hits "userid=5";
						// with "a", the text "a=1, b=2" becomes "a=***, b=2".
						resultStr = resultStr.replaceAll(
								new StringBuilder(String.valueOf(keyWords[i])).append("=[^,]*").toString(), 
								new StringBuilder(String.valueOf(keyWords[i])).append("=***").toString());
					}
				} else if("semi_hidden".equals(SafeLog.getSafeLogStrategy())){
					//入参的数据如果前面有前缀，去掉前缀，将入参封装成HashMap,key和value都取出来做处理最后取入参
					int index = resultStr.indexOf("[");
					// "User[a=1, b=2]" gives head "User[", body "a=1, b=2" and last "]". The last
					// character is split off whatever it is. A '[' first or last strips nothing.
					if(index > 0 && index < resultStr.length()-1) {
						head = resultStr.substring(0,index+1);
						String temp = resultStr.substring(index+1,resultStr.length()-1);
						last = resultStr.substring(resultStr.length()-1,resultStr.length());
						resultStr = temp;
					}
					
					Map<String,String> paramMap = new HashMap<String,String>();
					List<String> paramList = new ArrayList<String>();
					String[] param = resultStr.split(",");
					paramList = Arrays.asList(param);
					if(paramList.size()>0) {
						for(int i=0; i<paramList.size(); i++) {
							String tempParam = paramList.get(i);
							// Pieces without '=' or starting with '=' are dropped, and a value
							// containing a comma is cut there; the key is trimmed of the space
							// after the comma, and the value keeps everything after the first '=',
							// so "b=x=y" keeps "x=y".
							if(tempParam.contains("=")) {
								int tempIndex = tempParam.indexOf("=");
								if(tempIndex > 0) {
									String key = tempParam.substring(0,tempIndex);
									String value = tempParam.substring(tempIndex+1,tempParam.length());
									key = key.trim();
									// A repeated key keeps its last value.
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
					// Pairs are written in HashMap order, not input order, with ", " after every
					// pair including the last, so "User[a=1, b=2]" can come back as "User[b=2,
					// a=<masked>, ]".
					for(Map.Entry<String,String> entry : paramMap.entrySet()) {
						sb.append(entry.getKey()).append("=").append(entry.getValue()).append(",").append(" ");
					}
					sb.append(last);
					resultStr = sb.toString();
				} else {
					; //不处理
				}
			}
		}
		return resultStr;
	}

}
