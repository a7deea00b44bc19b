package com.sdk.plugable.ability.http.impl;

/**
 * Common type of the http requests that HttpClient accepts.
 */
public interface HttpConstant {
}
