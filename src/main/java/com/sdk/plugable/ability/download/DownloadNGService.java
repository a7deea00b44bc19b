/*
 * Runs download tasks in one of two ways. A plain URL download is handed to the shared
 * DownloadManager with its listener adapted. A form POST has its multipart response split into
 * parts on the client side. In onResult, MultipartStream walks the body part by part,
 * parseMultiPartHeader reads each part's header lines, file parts are written to the path of a
 * matching FileInfo, and a part named json is passed on as a JSONObject. Listener order is onStart
 * then onFinish for each written file, onCallbackJson for a successful json part, then
 * allDownloadSuccess once the parts run out.
 */
package com.sdk.plugable.ability.download;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.download.DownloadListener;
import com.elrotec.plugable.api.ability.download.DownloadTask;
import com.elrotec.plugable.api.ability.downloadng.DownloadNGListener;
import com.elrotec.plugable.api.ability.downloadng.DownloadNGTask;
import com.elrotec.plugable.api.ability.downloadng.FileInfo;
import com.elrotec.plugable.api.ability.downloadng.IServiceDownloadNG;
import com.sdk.plugable.ability.download.impl.DownloadManager;
import com.sdk.plugable.ability.http.impl.HttpClient;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.FormDownloadRequest;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;
import com.sdk.plugable.ability.http.impl.response.IResponse;
import com.sdk.plugable.ability.upgrade.impl.UpgradeTools;
import com.sdk.plugable.ability.upgrade.multipart.MultipartStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadNGService implements IServiceDownloadNG {
    private static final String TAG = "DownloadNGService";
    /**
     * Keys in the map that parseMultiPartHeader returns: NAME holds the form field name and
     * FILENAME the part's filename, which has been rewritten by then into a canonical path under
     * the plugin download directory.
     */
    private static final String NAME = "name";
    private static final String FILENAME = "filename";

    public DownloadNGService(Context context) {
        Logger.d(TAG, "DownloadNGService");
    }

    /**
     * A null task is ignored, and a DownloadWay other than NORMAL or FORM starts nothing.
     */
    @Override
    public void addTask(DownloadNGTask task) {
        Logger.d(TAG, "addTask");
        if (task != null) {
            DownloadNGTask.DownloadWay downloadWay = task.getDownloadWay();
            if (downloadWay == DownloadNGTask.DownloadWay.NORMAL) {
                normalDownload(task, task.getListener());
            } else if (downloadWay == DownloadNGTask.DownloadWay.FORM) {
                formDownload(task, task.getListener());
            }
        }
    }

    /**
     * Wraps the task in a DownloadTask whose listener forwards every callback unchanged, with the
     * same invoker, percent, body and error code, to the caller's DownloadNGListener.
     */
    private void normalDownload(final DownloadNGTask task,
                                final DownloadNGListener downloadNGListener) {
        Logger.d(TAG, "normalDownload");
        DownloadTask downloadTask = new DownloadTask(task.getInvoker(),
                task.getUrl(), task.getFilePath(), new DownloadListener() {
            @Override
            public void onStart(Object invoker) {
                downloadNGListener.onStart(invoker);
            }

            @Override
            public void onProgress(Object invoker, int percent) {
                downloadNGListener.onProgress(invoker, percent);
            }

            @Override
            public void onFinish(Object invoker, byte[] bodyByte, int errorCode) {
                downloadNGListener.onFinish(invoker, bodyByte, errorCode);
            }

            @Override
            public void onError(Object invoker, int errorCode, String errorMessage) {
                downloadNGListener.onError(invoker, errorCode, errorMessage);
            }

        });

        // Every caller header is copied onto the DownloadTask before it is queued; a null or empty
        // table adds none.
        Hashtable<String, String> headers = task.getHttpHeader();
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                downloadTask.addHttpHeader(key, headers.get(key));
            }
        }

        // Queues the task with the shared DownloadManager instance; results reach the caller only
        // through the adapted listener above.
        DownloadManager.getInstance().addTask(downloadTask);

    }

    /**
     * Builds a FormDownloadRequest from the task's form values, URL and headers, then posts it on
     * a new HttpClient. The multipart reply is handled in the callback's onResult.
     */
    private void formDownload(DownloadNGTask task,
                              final DownloadNGListener downloadNGListener) {
        Logger.d(TAG, "formDownload");
        FormDownloadRequest request = new FormDownloadRequest();
        Hashtable<String, String> formValues = task.getFormValues();
        if (formValues != null) {
            Logger.d(TAG, "formValues.size = " + formValues.size());
            Set<String> keySet = formValues.keySet();
            for (String key : keySet) {
                Logger.d(TAG, "key = " + key);
                request.addValue(key, formValues.get(key));
            }
        } else {
            Logger.d(TAG, "formValues is null");
        }

        request.setRequestUrl(task.getUrl());

        Hashtable<String, String> headers = task.getHttpHeader();
        if (headers != null && !headers.isEmpty()) {
            Logger.d(TAG, "headers.size = " + headers.size());
            // Headers become NameValuePair request properties. They are only set when at least one
            // header exists.
            Set<Map.Entry<String, String>> entrys = headers.entrySet();
            NameValuePair nameValuePair = null;
            List<NameValuePair> requestProperties = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> head : entrys) {
                nameValuePair = new NameValuePair(head.getKey(), head.getValue());
                requestProperties.add(nameValuePair);
            }
            request.setRequestProperties(requestProperties);
        }

        // Captured as finals for the callback. When isAPP is true, whatever file part arrives is
        // written to the first FileInfo, with no name matching.
        final List<FileInfo> fileInfoList = task.getFileInfoList();
        final boolean isAPP = task.isAPP();

        if (fileInfoList != null) {
            Logger.d(TAG, "fileInfoList.size = " + fileInfoList.size());
        } else {
            Logger.d(TAG, "fileInfoList is null");
        }

        HttpClient client = new HttpClient();
        client.addRequest(request, new IHttpCallback() {

            @Override
            public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
                Logger.d(TAG, "formDownload | onResponseHeader");
                return true;
            }

            @Override
            public void onStart(IHttpRequest request) {
                Logger.d(TAG, "formDownload | onStart");
            }


            @Override
            public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
                Logger.d(TAG, "formDownload | onResponseCode");
            }

            @Override
            public void onResult(IHttpRequest request, IResponse response) {
                Logger.d(TAG, "formDownload | onResult");
                // A missing body is reported with the HTTP response code, and no parts are parsed.
                byte[] bodyByte = response.getBytes();
                if (bodyByte == null) {
                    Logger.e(TAG, "formDownload | onResult bodyByte is null");
                    downloadNGListener.onError(null, response.getResponseCode(), "bodyByte is null");
                    return;
                }
                String contentType = response.getHeaderField("Content-Type");
                Logger.d(TAG, "formDownload | onResult contentType = " + contentType);
                // The boundary is everything after "boundary=" in Content-Type. For example,
                // "multipart/form-data; boundary=XyZ" yields the bytes of "XyZ". Without it the
                // method returns and the listener hears nothing.
                int beginIndex = contentType.indexOf("boundary=");
                if (beginIndex < 0) {
                    Logger.e(TAG, "formDownload | onResult boundaryIndex is empty");
                    return;
                }
                byte[] boundary = contentType.substring(beginIndex + "boundary=".length()).getBytes();
                Logger.d(TAG, "formDownload | onResult boundary = " + new String(boundary));
                ByteArrayInputStream bais = new ByteArrayInputStream(bodyByte);
                MultipartStream multipartStream = new MultipartStream(bais, boundary);
                // Declared outside the loop so the finally block can close the last streams.
                // currentFileInfo and fileType also carry over from one part to the next.
                ByteArrayOutputStream baos = null;
                byte[] outputArray = null;
                FileOutputStream fos = null;
                String fileType = null, fileName = null;
                boolean nextpart;
                FileInfo currentFileInfo = null;


                try {
                    // skipPreamble is used both to reach the first part and to move to each later
                    // one; its result drives the loop.
                    nextpart = multipartStream.skipPreamble();
                    Logger.d(TAG, "formDownload | onResult nextpart = " + nextpart);
                    while (nextpart) {

                        // The part's bytes hold its header lines, an empty line, then the body.
                        // The scan below splits them.
                        baos = new ByteArrayOutputStream();
                        multipartStream.readBodyData(baos);
                        outputArray = baos.toByteArray();
                        // sb collects the current header line; each CR LF pair ends it and hands
                        // it to parseMultiPartHeader.
                        StringBuffer sb = new StringBuffer(50);
                        boolean isFile = false;
                        int textStartPoint = 0;
                        // read the part's header lines up to the empty line that starts the body
                        for (int i = 0; i < outputArray.length; i++) {
                            // Trace for the bytes "Content-Disposition: form-data; name=\"f\";
                            // filename=\"a.apk\"\r\n\r\nDATA": at the first CR the line is parsed,
                            // and since i+2 and i+3 are CR LF again, the body starts at i+4, the
                            // D. If no empty line is found, textStartPoint stays 0 and the whole
                            // part counts as body.
                            if (i + 1 < outputArray.length
                                    && outputArray[i] == (byte) 0x0d && outputArray[i + 1] == (byte) 0x0a) {
                                Logger.d(TAG, "formDownload | onResult parse head");
                                Map<String, String> map = parseMultiPartHeader(sb);
                                // A line without a name leaves fileType unchanged, so it can still
                                // hold the name from an earlier line or an earlier part.
                                if (map.get(NAME) != null) {
                                    fileType = map.get(NAME);
                                }
                                Logger.d(TAG, "formDownload | onResult name = " + fileType);
                                if (fileType != null) {
                                    // A part counts as a file only when it has both a name and a
                                    // filename. Only the disposition line carries the filename, so
                                    // the part's later header lines keep it.
                                    if (map.get(FILENAME) != null) {
                                        fileName = map.get(FILENAME);
                                        isFile = true;
                                    }
                                }

                                if (i + 3 < outputArray.length
                                        && outputArray[i + 2] == (byte) 0x0d && outputArray[i + 3] == (byte) 0x0a) {
                                    textStartPoint = i + 4;
                                    break;
                                }
                                // Skips the LF of the pair and starts a fresh header line.
                                i++;
                                sb = new StringBuffer(50);
                            } else {
                                // Each byte becomes one char, so header lines are read as
                                // single-byte text.
                                sb.append((char) outputArray[i]);
                            }
                        }

                        // isFile is reset for each part, but fileName keeps its last value until a
                        // later header sets it.
                        if (isFile) {
                            Logger.d(TAG, "formDownload | onResult isFile");
                            currentFileInfo = null;
                            if (isAPP) {
                                // App downloads always take the first FileInfo, whatever the
                                // part's filename.
                                currentFileInfo = fileInfoList.get(0);
                            } else {
                                for (FileInfo info : fileInfoList) {
                                    String pluginName = info.getFileName();
                                    Logger.d(TAG, "formDownload | onResult pluginName = " + pluginName);
                                    // fileName here is the canonical path built by
                                    // parseMultiPartHeader, so the plugin name is matched as a
                                    // substring of its last segment, not of the folders above it.
                                    // If several entries match, the last one wins.
                                    if (new File(fileName).getName().contains(pluginName)) {
                                        currentFileInfo = info;
                                    }
                                }
                            }

                            // A file part that matches no FileInfo is skipped without any listener
                            // call, and parsing moves on to the next part.
                            if (currentFileInfo == null) {
                                Logger.e(TAG, "formDownload | onResult currentFileInfo is null!");
                                nextpart = multipartStream.skipPreamble();
                                continue;
                            } else {
                                downloadNGListener.onStart(currentFileInfo);
                            }

                            String downloadFilePath = currentFileInfo.getFileDownloadPath();
                            Logger.d(TAG, "formDownload | onResult downloadFilePath = " + downloadFilePath);
                            File file = new File(downloadFilePath);
                            //create parent directory
                            if (!file.exists()) {
                                File parentFile = file.getParentFile();
                                if (parentFile != null && !parentFile.exists()) {
                                    if (!parentFile.mkdirs()) {
                                        Logger.d(TAG, "formDownload | onResult create file error");
                                        downloadNGListener.onError(currentFileInfo, DownloadListener.ERROR_WRITE_DATA, "create file error");
                                        return;
                                    }
                                }

                                if (!file.createNewFile()) {
                                    Logger.e(TAG, "formDownload | onResult file.createNewFile() fail");
                                }
                            }
                            // Opening the stream truncates any existing file. Only the body bytes
                            // are written. For example, a 100-byte part with textStartPoint 60
                            // writes 40 bytes.
                            fos = new FileOutputStream(file);
                            fos.write(outputArray, textStartPoint, outputArray.length - textStartPoint);
                            fos.close();
                            // Here the third argument of onFinish carries the count of bytes
                            // written, 40 in the example above, and no body array is passed.
                            downloadNGListener.onFinish(currentFileInfo, null, outputArray.length - textStartPoint);
                        } else {
                            Logger.d(TAG, "formDownload | onResult not File");
                            // A non-file part is decoded from textStartPoint to its end.
                            StringBuffer strBuffer = new StringBuffer(outputArray.length - textStartPoint);
                            // Decoded in the platform charset, so non-ASCII text stays whole.
                            strBuffer.append(new String(outputArray, textStartPoint, outputArray.length - textStartPoint));
                            Logger.d(TAG, "formDownload | onResult text = " + strBuffer.toString());
                            Logger.d(TAG, "formDownload | fileType = " + fileType);
                            // Only a part named json, in any letter case, is parsed; other text
                            // parts are only logged. A missing operResultCode or operDesc key
                            // throws JSONException, which is caught below.
                            if (fileType != null && fileType.equalsIgnoreCase("json")) {
                                JSONObject object = new JSONObject(strBuffer.toString());
                                int resultCode = object.getInt("operResultCode");
                                String resultMsg = object.getString("operDesc");
                                Logger.d(TAG, "formDownload | resultCode = " + resultCode);
                                Logger.d(TAG, "formDownload | resultMsg = " + resultMsg);

                                // A non-zero result code ends parsing at once. The remaining parts
                                // are dropped and allDownloadSuccess is not called. The error goes
                                // to the current FileInfo, or to the first one if none has been
                                // chosen yet.
                                if (resultCode != 0) {
                                    downloadNGListener.onError(currentFileInfo != null ? currentFileInfo : fileInfoList.get(0),
                                            resultCode, resultMsg);
                                    return;
                                } else {
                                    downloadNGListener.onCallbackJson(object);
                                }
                            }
                        }
                        nextpart = multipartStream.skipPreamble();
                    }
                    // Reached only when skipPreamble reports no further part and nothing returned
                    // early or threw.
                    downloadNGListener.allDownloadSuccess();
                    Logger.d(TAG, "formDownload | onResult download finish");
                } catch (IOException ex) {
                    Logger.e(TAG, "formDownload | onResult IOException", ex);
                    downloadNGListener.onError(currentFileInfo != null ? currentFileInfo : fileInfoList.get(0),
                            DownloadListener.ERROR_WRITE_DATA, "write data error");
                } catch (JSONException ex) {
                    Logger.e(TAG, "formDownload | onResult JSONException", ex);
                    downloadNGListener.onError(currentFileInfo != null ? currentFileInfo : fileInfoList.get(0),
                            DownloadListener.ERROR_WRITE_DATA, "write data error");
                } finally {
                    // Closes whatever streams the last pass left open. fos still refers to the
                    // last file stream, which is already closed unless its write threw.
                    try {
                        if (bais != null) {
                            bais.close();
                        }
                        if (baos != null) {
                            baos.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Logger.e(TAG, "close exception", e);
                    }

                }
            }

            @Override
            public void onProcess(IHttpRequest request, long totalLen, long currLen) {
                Logger.d(TAG, "formDownload | onProcess currLen = " + currLen + ", totalLen = " + totalLen);
                // Percent is computed in long arithmetic before the int cast, so 512 of 2048 bytes
                // gives 25. The invoker is an empty string because no FileInfo is chosen while the
                // body is still arriving.
                downloadNGListener.onProgress("", (int) (currLen * 100 / totalLen));
            }


            @Override
            public void onError(IHttpRequest request, Throwable e) {
                Logger.d(TAG, "formDownload | onError  e = " + e.toString());
                // Transport errors go to the first FileInfo, or to null when the task has no list.
                downloadNGListener.onError(fileInfoList != null ? fileInfoList.get(0) : null, DownloadListener.ERROR_POST_DATA, "post data onError");
            }

            @Override
            public void onCancel(IHttpRequest request) {
                Logger.d(TAG, "formDownload | onCancel");
                // A cancelled request is reported through onError as CANCEL_REQUEST_USER, not as a
                // separate callback.
                downloadNGListener.onError(fileInfoList != null ? fileInfoList.get(0) : null, DownloadListener.CANCEL_REQUEST_USER, "post data onCancel");
            }

            @Override
            public void onPause(IHttpRequest request) {
                Logger.d(TAG, "formDownload | onPause");
            }

            @Override
            public void onFinish(IHttpRequest request) {
                Logger.d(TAG, "formDownload | onFinish");

            }

        });


    }

    /**
     * Splits one header line into a map. The part before the first colon is the header name, and
     * the rest is split on semicolons. For "Content-Disposition: form-data; name=\"f\";
     * filename=\"a.apk\"" it gives Content-Disposition=form-data, name=f and filename=a.apk. The
     * filename is then resolved into the plugin download directory.
     */
    private Map<String, String> parseMultiPartHeader(StringBuffer sb) throws IOException {
        Map<String, String> headerMaps = new HashMap<String, String>();
        int nameIndex = sb.toString().indexOf(":");
        if (nameIndex < 0) {
            // A line without a colon adds nothing, so the map comes back empty.
            return headerMaps;
        }
        String firstFieldName = sb.substring(0, nameIndex);

        StringTokenizer st = new StringTokenizer(sb.substring(nameIndex + 1, sb.length()), ";");
        while (st.hasMoreTokens()) {
            String headField = st.nextToken();

            int equalsIndex = headField.indexOf("=");
            if (equalsIndex > -1) {
                String value;
                // The value skips the character after '=' and drops the last character, which
                // removes the surrounding quotes of a quoted value. For " name=\"f\"", '=' is at
                // index 5, so substring(7, 8) gives f.
                if (equalsIndex + 2 <= headField.length() - 1) {
                    value = headField.substring(equalsIndex + 2, headField.length() - 1).trim();
                } else {
                    value = headField.substring(equalsIndex + 1).trim();
                }
                headerMaps.put(headField.substring(0, equalsIndex).trim(), value);
            } else {
                // A token without '=' is stored under the header's own name, and a later such
                // token overwrites an earlier one.
                headerMaps.put(firstFieldName, headField.trim());
            }
        }

        String fileName = headerMaps.get("filename");
        if (fileName != null) {
            // For a backslash path, only the last segment is kept: the string is reversed, cut
            // from its first backslash to the end, and reversed back, so "C:\\dir\\a.apk" becomes
            // "a.apk".
            if (fileName.indexOf("\\") > -1) {

                StringBuffer sbFileName = new StringBuffer(fileName).reverse();
                sbFileName = sbFileName.delete(sbFileName.toString().indexOf("\\"), sbFileName.length()).reverse();
                fileName = sbFileName.toString();
            }
            // The name is resolved against UpgradeTools.getDownloadPluginDir() and made canonical.
            // The caller matches plugin names against the last segment of this path.
            File file = new File(UpgradeTools.getDownloadPluginDir(), fileName);
            fileName = file.getCanonicalPath();
            headerMaps.put(FILENAME, fileName);
        }
        return headerMaps;
    }


    /**
     * Pause, resume, restart and remove have empty bodies, so calling them changes no state held
     * by this class.
     */
    @Override
    public void pauseTask() {


    }

    @Override
    public void resumeTask() {


    }


    @Override
    public void restartTask() {


    }

    @Override
    public void removeTask() {


    }


}
