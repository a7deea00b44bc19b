/*
 * Runtime-visible type annotation whose type element names a class, readable through reflection.
 */
package com.sdk.plugable.ability.http.impl.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ResponseObject {

	Class<?> type();
	
}
