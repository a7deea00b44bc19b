package com.sdk.plugable.ability.http.impl.callback;

/**
 * 能够返回{@link IErrorNumber}中错误码的{@link IHttpCallback}类
 *
 */
public interface IErrorNumberCallback  {
}
