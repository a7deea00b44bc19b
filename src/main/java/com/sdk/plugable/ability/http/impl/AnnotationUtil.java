/*
 * Finds the response class for a request by reading the ResponseObject annotation on the request's
 * class, and caches each result in a static map keyed by that class.
 */
package com.sdk.plugable.ability.http.impl;

import com.sdk.plugable.ability.http.impl.response.ResponseObject;

import java.util.HashMap;
import java.util.Map;

public class AnnotationUtil {

	private static Map<Class<?>, Class<?>> respMap = new HashMap<Class<?>, Class<?>>();

	/**
	 * The first call for a class reads the annotation and stores its type. Later calls for that
	 * class return the cached entry. The annotation must be found on the request's runtime class.
	 */
	public static <T> Class<?> getResponseType(T request) {
		Class<?> clazz = request.getClass();
		Class<?> responseClazz = respMap.get(clazz);
		if (responseClazz == null) {
			ResponseObject respObj = clazz.getAnnotation(ResponseObject.class);
			assert respObj.type() != null;
			respMap.put(clazz, respObj.type());
			responseClazz = respObj.type();
		}

		return responseClazz;
	}

}
