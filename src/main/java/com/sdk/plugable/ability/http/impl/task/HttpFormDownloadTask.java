/*
 * Sends a multipart/form-data body built from the parts of a FormDownloadRequest, separated by a
 * fixed boundary. The Content-Length header is computed from the part lengths. It matches the body
 * only if writeBody emits exactly the bytes counted there and each part writes getLength() bytes.
 */
package com.sdk.plugable.ability.http.impl.task;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.request.FormDownloadRequest;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.model.FormPart;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;

import java.io.OutputStream;
import java.util.List;

/**
 * This is used for download some files which belongs to a plugin.
 *
 */
public class HttpFormDownloadTask extends HttpRequestTask {

    private static final String TAG = "HttpFormDownloadTask";
    private static final String BOUNDARY = "---------------------------7d33a816d302b6";

    public HttpFormDownloadTask(IHttpRequest request, IHttpCallback callback) {
        super(request, callback);
    }

    @Override
    protected void checkParameters() throws TepParamErrorException {
        super.checkParameters();
        // Any other request type fails with an unchecked RuntimeException instead of
        // TepParamErrorException; the casts to FormDownloadRequest below rely on this type.
        if (!(mRequest instanceof FormDownloadRequest)) {
            throw new RuntimeException("Unsupported request: " + mRequest.getClass().toString());
        }
    }

    @Override
    protected List<NameValuePair> createRuntimeRequestHeaders() {
        List<NameValuePair> headers = super.createRuntimeRequestHeaders();
        headers.add(new NameValuePair("Content-Type", "multipart/form-data; boundary=" + BOUNDARY));

        FormDownloadRequest request = (FormDownloadRequest) mRequest;

        // Leading CRLF written before the first part.
        long formSize = 2L;
        List<FormPart> parts = request.getParts();

        // Each delimiter is two dashes plus the boundary, so each part costs boundarySize + CRLF +
        // its own bytes. With B boundary characters and one 100-byte part: 2 + (B + 2 + 2 + 100) +
        // (B + 2 + 2 + 2) = 2B + 112.
        int boundarySize = BOUNDARY.length() + 2;
        for (FormPart part : parts) {
            formSize += boundarySize + 2 + part.getLength();
        }

        // Add terminating boundary.
        formSize += boundarySize + 2 + 2;

        String contentLength = String.valueOf(formSize);
        headers.add(new NameValuePair("Content-Length", contentLength));

        return headers;
    }

    @Override
    protected void writeBody(OutputStream out) throws Exception {
        Logger.d(TAG, "writeBody");
        FormDownloadRequest request = (FormDownloadRequest) mRequest;
        List<FormPart> parts = request.getParts();

        byte[] dash = "--".getBytes();

        // This leading CRLF is the initial 2 bytes of formSize.
        out.write(FormPart.CRLF_BYTES);

        Logger.d(TAG, "writeBody | parts.size = " + parts.size());
        for (FormPart part : parts) {
            out.write(dash);
            out.write(BOUNDARY.getBytes());
            out.write(FormPart.CRLF_BYTES);
            part.write(out);
        }

        // The closing delimiter is dashes, boundary, dashes, CRLF, matching the boundarySize + 2 +
        // 2 term of the length.
        out.write(dash);
        out.write(BOUNDARY.getBytes());
        out.write(dash);
        out.write(FormPart.CRLF_BYTES);
        out.flush();
    }

}
