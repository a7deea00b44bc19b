/*
 * Describes a POST request whose body is a list of form parts, kept in the order they were added:
 * plain name/value pairs come from addValue, and file parts (name, file name, content type) come
 * from addFile.
 */
package com.sdk.plugable.ability.http.impl.request;

import com.sdk.plugable.ability.http.impl.request.model.FileFormPart;
import com.sdk.plugable.ability.http.impl.request.model.FormPart;
import com.sdk.plugable.ability.http.impl.request.model.NormalFormPart;

import java.util.ArrayList;
import java.util.List;

public class FormDownloadRequest extends Request {
    private List<FormPart> mParts = new ArrayList<FormPart>();

    public FormDownloadRequest() {
        super();
        setRequestMethod("POST");
    }

    /**
     * Returns the live list rather than a copy, so any change made to it also changes this
     * request.
     */
    public List<FormPart> getParts() {
        return mParts;
    }

    public void addValue(String name, String value) {
        mParts.add(new NormalFormPart(name, value));
    }

    public void addFile(String name, String fileName, String contentType) {
        mParts.add(new FileFormPart(name, fileName, contentType));
    }

}
