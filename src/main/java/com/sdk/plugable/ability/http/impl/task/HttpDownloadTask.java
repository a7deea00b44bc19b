/*
 * Downloads an HTTP response body into a file, resuming from bytes already on disk when the
 * request allows. checkParameters picks the write target and start offset, and
 * createRuntimeRequestHeaders turns a nonzero offset into a Range header. handleResponseHeaders
 * names a directory target, resets the offset for a full response and works out the total.
 * readResponseData writes chunks at the offset, reports progress and moves a temp file onto the
 * target. The steps share mFileName, tmpFile, mCurrentLength and mTotalLength, each relying on the
 * earlier ones.
 */
package com.sdk.plugable.ability.http.impl.task;

import android.text.TextUtils;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.sdk.plugable.ability.crypt.SecurityEncrypt;
import com.sdk.plugable.ability.http.impl.HttpConfig;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TaskException;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.request.DownloadRequest;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * http下载
 */
public class HttpDownloadTask extends HttpTransferTask {

    private static final String TAG = "HttpDownloadTask";

    /**
     * 文件名，可以为文件或目录
     */
    protected String mFileName;

    /**
     * 临时文件，等下载结束后重命名即可
     */
    protected File tmpFile;

    /**
     * Counter for fallback file names, shared by all instances; getNextCount is its only writer.
     */
    private static int count;

    /**
     * 创建下载任务
     */
    public HttpDownloadTask(IHttpRequest request, IHttpCallback callback) {
        super(request, callback);
    }

    /**
     * 检测参数
     */
    @Override
    protected void checkParameters() throws TepParamErrorException {
        super.checkParameters();

        // Only DownloadRequest carries the file name, breakpoint and buffer settings read below;
        // other request types are rejected with an unchecked exception.
        if (!(mRequest instanceof DownloadRequest)) {
            throw new RuntimeException("Unsupported request: "
            		+ mRequest.getClass().toString());
        }

        DownloadRequest request = (DownloadRequest) mRequest;

        mFileName = request.getFileName();
        if (mFileName == null) {
            if (HttpConfig.needWriteLog(android.util.Log.ERROR)) {
                Logger.e(TAG, "store path is null!");
            }
            throw new TepParamErrorException("File name is null");
        }

        // A directory target gets its file name only from the response, so no temp file exists yet
        // and the download starts at 0.
        File file = new File(mFileName);
        if (file.isDirectory()) {
            tmpFile = null;
            mCurrentLength = 0;
        } else {
            tmpFile = getTempFile();
            if (request.isSupportBreakpoint()) {
                // Resuming starts from the temp file's size, or from the requested start if it
                // lies within 0..that size. With 500 bytes on disk, start 200 resumes at 200,
                // while start 800 or -1 stays at 500.
                mCurrentLength = tmpFile.length();
                long position = request.getStartPosition();
                if (position >= 0 && position <= mCurrentLength) {
                    mCurrentLength = position;
                }
            } else {
                // Without breakpoint support, leftover bytes are deleted so they cannot mix into
                // the new download.
                FileUtil.recursiveDelete(tmpFile);
                mCurrentLength = 0;
            }
        }

        if (request.getBufferSize() > 0) {
            mBuffSize = request.getBufferSize();
        }
    }

    /**
     * 构建http头
     */
    @Override
    protected List<NameValuePair> createRuntimeRequestHeaders() {
        List<NameValuePair> headers = super.createRuntimeRequestHeaders();
        // Asks only for the missing tail, e.g. Range: bytes=500- after 500 bytes; at offset 0 the
        // whole body is requested.
        if (mCurrentLength != 0) {
            headers.add(new NameValuePair("Range", "bytes=" + mCurrentLength
                    + "-"));
        }
        return headers;
    }

    /**
     * 处理http头
     */
    @Override
    protected void handleResponseHeaders(IResponse response) throws Exception {
        super.handleResponseHeaders(response);

        String disposition = response.getHeaderField("Content-Disposition");
        // 处理存储路径，如果是目录则追加文件名
        handleStorePath(disposition);

        // A server that ignores the Range answers 200 with the whole file, so it is written from
        // the start.
        if (response.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            mCurrentLength = 0;
        }

        // Resuming at 400 of 1000 with a 206, Content-Length 600 becomes 600 + 400 = 1000. Without
        // Content-Length, Content-Range bytes 400-999/1000 gives 1000 - 400, then + 400. After a
        // 200 the offset is 0, so the total is Content-Length.
        String length = response.getHeaderField("Content-Length");
        if (length != null && length.length() > 0) {
            mTotalLength = Long.parseLong(length.trim());
        } else {
            String range = response.getHeaderField("Content-Range");
            if (range != null) {
                String[] ranges = TextUtils.split(range, "/");
                mTotalLength = Long.parseLong(ranges[1]) - mCurrentLength;
            }
        }
        mTotalLength += mCurrentLength;

        if (((DownloadRequest) mRequest).isNeedPreMkFile()) {
            // A directory target has no temp file until its name is resolved above.
            if (tmpFile == null) {
                tmpFile = getTempFile();
            }
            RandomAccessFile rad = null;
            try {
                // Sizes the temp file to mTotalLength before data arrives, extending or truncating
                // it.
                rad = new RandomAccessFile(tmpFile, "rw");
                rad.setLength(mTotalLength);
            } finally {
                if (rad != null) {
                    rad.close();
                }
            }
        }
    }

    /**
     * 读取输入流
     */
    @Override
    protected void readResponseData(InputStream in, IResponse response)
            throws Exception {
        // Directory targets without pre-allocation still have no temp file here; it is resolved
        // from mFileName as handleStorePath left it.
        if (tmpFile == null) {
            tmpFile = getTempFile();
        }
        if (HttpConfig.needWriteLog(android.util.Log.INFO)) {
            Logger.d(TAG, "Download " + mFileName + " to "
                    + tmpFile.getAbsolutePath() + " ...");
        }

        byte[] buff = new byte[mBuffSize];
        boolean finish = false;
        long lastReportTime = 0;
        RandomAccessFile raf = null;
        try {
            // "rws" makes each write reach storage with its metadata before returning. Seeking to
            // mCurrentLength continues after resumed bytes, or overwrites from 0 after a full 200
            // response.
            raf = new RandomAccessFile(tmpFile, "rws");
            raf.seek(mCurrentLength);

            while (true) {
                int number = in.read(buff);
                if (number == -1) {
                    break;
                }

                checkInterrput();

                raf.write(buff, 0, number);
                mCurrentLength += number;

                long time = System.currentTimeMillis();
                if (isNeedReport(lastReportTime, time, mCurrentLength,
                        mTotalLength)) {
                    mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
                    lastReportTime = time;
                }

                if (mSleepTime > 0) {
                    Thread.sleep(mSleepTime);
                }
            }

            finish = true;
            // A last report after end of stream always carries the final counts, whatever the
            // timer says.
            mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
        } finally {
            FileUtil.safeCloseStream(raf);
        }

        // Outside temp-dir mode getTempFile returned the target path itself, so the data is
        // already in place. A failed read throws before here and leaves the temp file for a later
        // resume.
        if (finish && ((DownloadRequest) mRequest).isUsingTempDir()) {
            String dir = FileUtil.getFilePath(mFileName);
            if (dir != null) {
                FileUtil.makeSureFullDirExisted(new File(dir));
            }

            File file = new File(mFileName);
            // renameTo can fail, for example across file systems, so the bytes are copied and the
            // temp file deleted. If the copy fails too, an IOException names both paths.
            if (!tmpFile.renameTo(file)) {
                if (FileUtil.copyFile(tmpFile, file)) {
                    FileUtil.recursiveDelete(tmpFile);
                } else {
                    throw new IOException("Failed to rename ["
                            + tmpFile.getAbsolutePath() + "] to "
                            + "[" + mFileName + "]");
                }
            }
        }
    }

    /**
     * 判断当前状态是否需要进行通知
     */
    protected boolean isNeedReport(long lastReportTime, long currentTime,
                                   long currentLength, long totalLength) {
        // Ignores the lengths: true on the first chunk (lastReportTime 0) or once more than
        // mReportTime ms have passed; subclasses can override the rule.
        return (lastReportTime == 0 || currentTime - lastReportTime > mReportTime);
    }

    /**
     * 获取文件名称
     */
    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * 处理文件存储路径，如果是目录则在其后追加文件名
     */
    protected void handleStorePath(String disposition) throws TaskException {
        // Only a directory target changes: downloads with filename="b.zip" becomes
        // downloads/b.zip, and the request is given the same name.
        File file = new File(mFileName);
        if (file.isDirectory()) {
            String prefix = mFileName;
            if (!prefix.endsWith("/")) {
                prefix += "/";
            }
            String fileName = getFileNameFromResult(disposition);
            if (HttpConfig.needWriteLog(android.util.Log.DEBUG)) {
                Logger.d(TAG, "FileName from result: " + fileName);
            }
            prefix += fileName;
            mFileName = prefix;
            ((DownloadRequest) mRequest).setFileName(mFileName);
        }

    }

    /**
     * 从Content-Disposition中获取文件名称，没有则按当前时间生成
     */
    protected final String getFileNameFromResult(String disposition) {
        if (HttpConfig.needWriteLog(android.util.Log.DEBUG)) {
            Logger.d(TAG, "Content-Disposition : " + disposition);
        }

        String name = null;
        if (disposition != null) {
            final String key = "filename=";
            int index = disposition.indexOf(key);
            if (index != -1) {
                // Takes everything after filename=, trims it, drops quotes and keeps what follows
                // the last / or \, so filename="a/b.zip" gives b.zip. Empty, . and .. are refused
                // so the name cannot be the directory or its parent.
                name = disposition.substring(index + key.length()).trim()
                        .replace("\"", "");
                name = name.substring(Math.max(name.lastIndexOf('/'),
                        name.lastIndexOf('\\')) + 1);
                if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
                    name = null;
                }
            }
        }
        // Fallback is local time as yyyyMMdd_HHmmss_SSS_ plus a counter from 1 to 10, so up to ten
        // names within one millisecond differ.
        if (name == null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS_",
                    Locale.getDefault());
            String date = df.format(System.currentTimeMillis());
            name = date + getNextCount();
        }
        return name;
    }

    @Override
    protected void handleException(Throwable e) {
        // An InterruptedException reports onPause if the state is already PAUSE and onCancel
        // otherwise, leaving the state as is. Any other failure sets ERROR first, then reports
        // onError with the cause.
        if (e instanceof InterruptedException) {
            if (getState() == State.PAUSE) {
                mCallback.onPause(mRequest);
            } else {
                mCallback.onCancel(mRequest);
            }
        } else {
            setState(State.ERROR);
            mCallback.onError(mRequest, e);
        }
    }

    /**
     * Shared by all tasks and synchronized, so concurrent callers never share a value; wraps from
     * 10 to 1.
     */
    private static synchronized int getNextCount() {
        count = (count % 10) + 1;
        return count;
    }

    /**
     * 获取下载的临时文件
     */
    private File getTempFile() {
        File file;
        DownloadRequest downloadRequest = (DownloadRequest) mRequest;
        // In temp-dir mode the path is HttpConfig.getTempDir(), created if missing, plus a key
        // built from the request URL and target name. Otherwise the target is written in place
        // after its parent directory is made.
        if (downloadRequest.isUsingTempDir()) {
            String dir = HttpConfig.getTempDir();
            FileUtil.makeSureFullDirExisted(new File(dir));
            String uniqueKey = SecurityEncrypt.sha256Encrypt(mRequest.getRequestUrl()
                    + mFileName);
            String tmpFileName = dir + '/' + uniqueKey;
            file = new File(tmpFileName);
        } else {
            String dir = FileUtil.getFilePath(mFileName);
            if (dir != null) {
                FileUtil.makeSureFullDirExisted(new File(dir));
            }
            file = new File(mFileName);
        }
        return file;
    }

}
