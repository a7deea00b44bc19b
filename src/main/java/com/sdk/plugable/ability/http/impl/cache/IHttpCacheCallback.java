/*
 * Callback that receives the request whose cached data was hit.
 */
package com.sdk.plugable.ability.http.impl.cache;

import com.elrotec.plugable.api.ability.http.BaseRequest;

public interface IHttpCacheCallback {
    /**
     * 数据缓存如果命中的话，则此方法会被调用。
     */
    void onHttpCacheResult(BaseRequest request);
}
