/*
 * Receives a finished BaseRequest with its result status set.
 */
package com.sdk.plugable.ability.http.impl.service.net;

import com.elrotec.plugable.api.ability.http.BaseRequest;

public interface IHttpNetCallback {

    public void onHttpNetResult(BaseRequest request);

}
