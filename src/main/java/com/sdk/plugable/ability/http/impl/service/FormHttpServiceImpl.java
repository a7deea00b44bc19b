/*
 * Form-upload version of the HTTP service. It checks a FormBaseRequest and turns it into a
 * FormRequest that carries at most one plain value, at most one file, the headers and the optional
 * extra settings. The base class's sendRequest calls checkRequest and then buildRequest, so the
 * cast in checkRequest has already succeeded by the time buildRequest repeats it.
 */
package com.sdk.plugable.ability.http.impl.service;

import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.ExtraConfigInfo;
import com.elrotec.plugable.api.ability.http.FormBaseRequest;
import com.elrotec.plugable.api.ability.http.model.FormFileModel;
import com.elrotec.plugable.api.ability.http.model.FormNormalModel;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.request.FormRequest;
import com.sdk.plugable.ability.http.impl.request.Request;

import java.util.Iterator;
import java.util.Map;

public class FormHttpServiceImpl extends HttpServiceImplBase {
    @Override
    protected void checkRequest(BaseRequest baseRequest)
            throws TepParamErrorException {
        // The cast runs before the null check. A null request casts to null, but a request of
        // another type throws ClassCastException, which sendRequest reports as innerError rather
        // than illegalInputParam.
        FormBaseRequest formBaseRequest = (FormBaseRequest) baseRequest;
        if (formBaseRequest == null) {
            throw new TepParamErrorException(
                    "invalid request, request is null");
        }
        // Called before the checks, so the URL, method and response checks see whatever this
        // initialisation sets.
        formBaseRequest.initFormRequest();

        if (StringUtil.isEmpty(formBaseRequest.getRequestUrl())) {
            throw new TepParamErrorException(
                    "invalid request, request url is null");
        }
        if (StringUtil.isEmpty(formBaseRequest.getRequestMethod())) {
            throw new TepParamErrorException(
                    "invalid request, request method is null");
        }
        if (formBaseRequest.getResponse() == null) {
            throw new TepParamErrorException(
                    "invalid request, response is null");
        }

    }

    @Override
    protected Request buildRequest(BaseRequest baseRequest) {
        FormBaseRequest formBaseRequest = (FormBaseRequest) baseRequest;
        // Only the URL is copied directly from the base request; the other parts come from the
        // form and file models below.
        FormRequest request = new FormRequest();
        request.setRequestUrl(formBaseRequest.getRequestUrl());

        // 添加普通数据
        FormNormalModel formNormalModel = formBaseRequest.getFormNormalModel();
        // A null model adds no plain part, and a present model adds exactly one.
        if (formNormalModel != null) {
            request.addValue(formNormalModel.getmName(),
                    formNormalModel.getmNormalData());
        }

        // 添加文件上传
        FormFileModel formFileModel = formBaseRequest.getFormFileModel();
        if (formFileModel != null) {
            request.addFile(formFileModel.getmName(),
                    formFileModel.getmFilePath(),
                    formFileModel.getmContentType());
        }

        // http头
        Map<String, String> httpHeads = formBaseRequest.getRequestHeads();
        if (httpHeads != null) {
            Iterator<Map.Entry<String, String>> iter = httpHeads.entrySet()
                    .iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                request.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // 其他信息
        ExtraConfigInfo config = formBaseRequest.getExtraConfig();
        // Without extra config, the FormRequest keeps its own default timeouts, gzip and redirect
        // settings.
        if (config != null) {
            request.setWriteWithGzip(config.isWriteWithGzip());
            request.setConnectTimeout(config.getConnectTimeout());
            request.setReadTimeout(config.getReadTimeout());
            request.setFollowRedirects(config.isFollowRedirects());
        }

        return request;
    }
}
