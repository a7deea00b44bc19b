/*
 * Holds the settings and running state of one download: the raw URL, target path, invoker object
 * and listener, current and total size, a cancel flag, an app flag, a data string, optional HTTP
 * headers, and for the FORM way a table of form values and a list of FileInfo. It downloads
 * nothing itself; it only stores and returns these values. getUrl decodes XML entity escapes on
 * every read, and getHttpHeader returns a copy, while the form getters return the stored objects.
 */
package com.elrotec.plugable.api.ability.downloadng;

import android.text.TextUtils;

import com.elrotec.framework.plugable.Logger;

import java.util.Hashtable;
import java.util.List;

public class DownloadNGTask {

    /**
     * downloadWay stays null until setDownloadWay is called.
     */
    public enum DownloadWay {
        NORMAL, FORM
    }

    /**
     * Public, so it can be written directly as well as through setFilePath.
     */
    public String filePath;
    private String url;  // 下载的URL
    private Object invoker; // 调用者相关
    /**
     * Both sizes are int, so a value beyond Integer.MAX_VALUE cannot be stored.
     */
    private int currentSize = 0; // 当前下载的尺寸
    private int totalSize = 0;   // 总的尺寸
    private DownloadNGListener listener;
    /**
     * Only recorded here; setCancel(true) stops nothing by itself.
     */
    private boolean cancel;
    private boolean isAPP = false; //是否是APP下载
    private String data;
    /**
     * Created lazily by the first addHttpHeader call.
     */
    private Hashtable<String, String> httpHeader;
    private DownloadWay downloadWay;
    private Hashtable<String, String> formValues;
    private List<FileInfo> fileInfoList;
    private static final String TAG = "DownloadNGTask";

    /**
     * Everything else starts null, zero or false until its setter runs.
     */
    public DownloadNGTask(Object invoker, DownloadNGListener listener) {
        this.listener = listener;
        this.invoker = invoker;
    }

    /**
     * Undoes the five XML entity escapes, so "a?x=1&amp;y=2" becomes "a?x=1&y=2". Because "&amp;"
     * is handled first, "&amp;lt;" ends up as "<". Null or empty input gives "".
     */
    private static String converUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return "";
        }
        // replaceAll takes a regex, but none of these patterns contains a regex metacharacter, so
        // each one matches literally.
        return urlString.replaceAll("&amp;", "&").replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'");
    }

    /**
     * A repeated key replaces the earlier value, and Hashtable throws NullPointerException on a
     * null key or value.
     */
    public void addHttpHeader(String key, String value) {
        if (httpHeader == null) {
            httpHeader = new Hashtable<String, String>();
        }
        httpHeader.put(key, value);
    }

    /**
     * Each call builds a new table, so edits to the result do not reach the task; with no headers
     * the result is empty.
     */
    public Hashtable<String, String> getHttpHeader() {
        Hashtable<String, String> mHashtable = new Hashtable<String, String>();
        if (httpHeader != null) {
            mHashtable.putAll(httpHeader);
        }
        return mHashtable;
    }

    public DownloadWay getDownloadWay() {
        return downloadWay;
    }

    public void setDownloadWay(DownloadWay downloadWay) {
        this.downloadWay = downloadWay;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getUrl() {
        // The stored url stays raw; only the returned string is decoded, and a null url gives "".
        return converUrl(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public DownloadNGListener getListener() {
        return listener;
    }

    public void setListener(DownloadNGListener listener) {
        this.listener = listener;
    }

    public Object getInvoker() {
        return invoker;
    }

    public void setInvoker(Object invoker) {
        this.invoker = invoker;
    }

    /**
     * Returns the stored table itself, unlike getHttpHeader.
     */
    public Hashtable<String, String> getFormValues() {
        return formValues;
    }

    public void setFormValues(Hashtable<String, String> formValues) {
        // formValues must be non-null, because its size is read for the log before the field is
        // assigned.
        Logger.d(TAG, "setFormValues formValues.size = " + formValues.size());
        this.formValues = formValues;
    }

    public List<FileInfo> getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(List<FileInfo> fileInfoList) {
        // fileInfoList must be non-null for the same reason.
        Logger.d(TAG, "setFileInfoList fileInfoList.size = " + fileInfoList.size());
        this.fileInfoList = fileInfoList;
    }

    public boolean isAPP() {
        return isAPP;
    }

    public void setIsAPP(boolean is) {
        isAPP = is;
    }
}
