/*
 * Masks URL query parameters without consulting any strategy: each keyword's value up to the next
 * '&' becomes "***&", and with no keywords the input comes back unchanged.
 */
package com.sdk.plugable.standard.log.filter.impl;

import com.sdk.plugable.standard.log.filter.LogFilter;

public class UrlQueryStrFilter implements LogFilter {

	@Override
	public String filterWords(String rawStr, String[] keyWords) {
		String resultStr = rawStr;
		if(keyWords == null || keyWords.length == 0){
			;
		} else {
			for(int i=0;i<keyWords.length;i++){
				resultStr = resultStr.replaceAll(
						new StringBuilder(String.valueOf(keyWords[i])).append("=[^&]*&?").toString(), 
						new StringBuilder(String.valueOf(keyWords[i])).append("=***&").toString());
			}
		}
		return resultStr;
	}

}
