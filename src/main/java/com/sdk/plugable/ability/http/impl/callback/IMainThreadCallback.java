package com.sdk.plugable.ability.http.impl.callback;

/**
 * 标识{@link IHttpCallback}类所有的方法均只会在主线程被调用
 *
 */
public interface IMainThreadCallback {
}
