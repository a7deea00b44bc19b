package com.elrotec.plugable.api.ability.http;

import com.elrotec.framework.foundation.ExposedService;

/**
 *[SERVICE接口][基础能力][Http]
 */
@ExposedService(impl="com.sdk.plugable.ability.http.HttpService")
public interface IServiceHttp {

	/**
	 * 发起请求
	 * 
	 * @param request    - 请求信息
	 * @param callback - http请求结果回调对象
	 */
    public void sendRequest(BaseRequest request, IHttpServiceCallback callback);
}
