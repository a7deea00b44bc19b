/*
 * Describes one file part of a form request: the absolute file path, a content type such as
 * image/png, and the key name the file is sent under. Plain fields, all null until their setters
 * run.
 */
package com.elrotec.plugable.api.ability.http.model;

public class FormFileModel {

    /**
     * 文件路径,传入绝对路径.
     */
    private String mFilePath;

    /**
     * 文件上传类型 如images/png、application/octect-stream
     */
    private String mContentType;
    /**
     * 按照Key-Value的要求,输入Key值
     */
    private String mName;


    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmContentType() {
        return mContentType;
    }

    public void setmContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

}
