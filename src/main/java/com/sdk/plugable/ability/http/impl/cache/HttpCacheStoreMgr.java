/*
 * Keeps the HTTP response cache: response bodies are stored as files in the app's external files
 * directory, and an SP store named httpCacheSP maps each request's cache key to its file name.
 * cacheHttpResponse hashes the request's url plus body into an MD5 hex key and writes the body,
 * encrypted if a cryptor is set, to a file named by timestamp. It records the key-to-name pair
 * only when that write succeeds. Readers go from key to file with getCacheFileIndex and from file
 * to text with loadDataFromFile, which decrypts with the same cryptor. init must be given a
 * Context before any directory method is used.
 */
package com.sdk.plugable.ability.http.impl.cache;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.BaseResponse;
import com.elrotec.plugable.api.ability.http.IHttpCacheCryptor;
import com.elrotec.plugable.api.ability.store.IServiceStoreSP;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 对缓存数据进行管理。
 * 缓存分为两部分。一是data，即之前缓存的数据，存于External-Storage的文件中。
 * 二是索引，存于SP中，以cache key对应缓存文件名。
 */
public class HttpCacheStoreMgr {
    private static final String TAG = "HttpCacheStoreMgr";

    private static final String HTTP_CACHE_FILE_PATH = "httpcache";

    private static final String HTTP_CACHE_SP_NAME = "httpCacheSP";

    /**
     * Created eagerly; the SP service field below is fetched from the factory when this instance
     * is constructed.
     */
    private static final HttpCacheStoreMgr mInstance = new HttpCacheStoreMgr();

    public static final HttpCacheStoreMgr getInstance() {
        return mInstance;
    }

    /**
     * Set only by init and null until then.
     */
    private Context context;

    private IServiceStoreSP mSPStoreService = AbilityServiceFactory.getInstance().getSPStoreService();

    // 缓存数据的加密器，为空时明文存储。
    private IHttpCacheCryptor mCacheCryptor;

    private HttpCacheStoreMgr() {
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * 设置加密器。
     */
    public void setCacheCryptor(IHttpCacheCryptor cacheCryptor) {
        mCacheCryptor = cacheCryptor;
    }

    /**
     * 缓存生成原则：request的url与body字符串拼接，然后MD5编码。
     */
    public String getCacheKey(BaseRequest request) {
        String ret = null;
        if (request == null) {
            Logger.w(TAG, "getCacheKey failed. invalid request.");
        } else {
            String requestUrl = request.getRequestUrl();
            String requestBody = request.getRequestBody();
            // The key is rejected only when both parts are null; a single null is concatenated as
            // the text "null", so url "a" with body null hashes "anull".
            if (requestUrl == null && requestBody == null) {
                Logger.w(TAG, "getCacheKey failed. invalid url or body.");
            } else {
                String cacheKey = requestUrl + requestBody;
                ret = getCacheKey(cacheKey);
            }
        }
        return ret;
    }

    /**
     * 根据cache key 在索引中拿到缓存文件，然后再转为文件结构。
     *
     * @return 找到的文件。
     */
    public File getCacheFileIndex(String cacheKey) {
        File file = null;
        // Returns null when there is no index entry or no directory; the file is not checked for
        // existence, so it may already have been removed by the clean task.
        String cacheFileName = getFromSP(cacheKey);
        if (cacheFileName != null) {
            File cacheFileDir = getHttpCacheDir();
            if (cacheFileDir != null) {
                file = new File(cacheFileDir, cacheFileName);
            }
        }
        return file;
    }

    /**
     * 存储response的内容。主要分两部分：
     * 一部分是request的cache key 对应一个 fileName。
     * 内容以cache key作为索引的key， fileName 作为value。
     * 一部分是response的实际内容。具体存储看 saveDateToFile 的描述。
     *
     * @param request 对应的response数据将进行缓存。
     */
    public void cacheHttpResponse(BaseRequest request) {
        String cacheKey = getCacheKey(request);
        if (cacheKey == null) {
            Logger.w(TAG, "cacheHttpResponse failed. invalid cache key.");
        } else {
            BaseResponse response = request.getResponse();
            if (response == null) {
                Logger.w(TAG, "cacheHttpResponse failed. invalid response.");
            } else {
                // 存data
                String fileIndex = saveDateToFile(response.getHttpBody());
                if (fileIndex == null) {
                    Logger.w(TAG, "cacheHttpResponse failed. save data to failed. no file index.");
                } else {
                    // 存索引
                    saveCacheFileIndex(cacheKey, fileIndex);
                    Logger.d(TAG, "cacheHttpResponse success: " + cacheKey + ", " + fileIndex);
                }
            }
        }
    }

    /**
     * 获得所有的缓存索引。
     */
    public Map<String, ?> getAllCacheInfos() {
        // Keys are cache keys and values are file names; HttpCacheCleanTask reverses this map to
        // match files on disk.
        return mSPStoreService.getAll(HTTP_CACHE_SP_NAME);
    }

    /**
     * 建立指向cache key， 和 对应的文件。
     */
    private void saveCacheFileIndex(String cacheKey, String cacheFileName) {
        mSPStoreService.put(HTTP_CACHE_SP_NAME, cacheKey, cacheFileName);
    }

    /**
     * 移除缓存索引
     */
    public void removeCacheFileIndex(String cacheKey) {
        mSPStoreService.remove(HTTP_CACHE_SP_NAME, cacheKey);
    }

    /**
     * 根据share preference key读取相应的数值。
     */
    private String getFromSP(String key) {
        return mSPStoreService.getString(HTTP_CACHE_SP_NAME, key);
    }

    /**
     * 保存数据到缓存文件中。缓存文件的文件名称为 当前时间戳.cache
     *
     * @param data 需要保存到file的data
     * @return 对应存取的File名称。失败则返回null。
     */
    private String saveDateToFile(String data) {
        String ret = null;
        // Encryption runs before the emptiness check, so an empty result from the cryptor is also
        // rejected.
        if (mCacheCryptor != null) {
            Logger.i(TAG, "start encrypt data.");
            data = mCacheCryptor.encrypt(data);
        }
        if (StringUtil.isEmpty(data)) {
            Logger.w(TAG, "save to file, invalid data.");
        } else {
            // For example, a save at 1000 ms produces "1000.cache"; the clean task parses this
            // number to decide deletion order.
            ret = System.currentTimeMillis() + ".cache";
            File cacheFile = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            FileLock fileLock = null;
            try {
                cacheFile = new File(getHttpCacheDir(), ret);
                fos = new FileOutputStream(cacheFile);
                // tryLock returns null when another program holds an overlapping lock, and that
                // case is turned into the failure path below.
                fileLock = fos.getChannel().tryLock();
                if (fileLock != null) {
                    // 对整个文件加锁后再写入
                    bos = new BufferedOutputStream(fos);
                    // Encodes with the platform default charset, which is also the charset
                    // loadDataFromFile uses to decode.
                    bos.write(data.getBytes());
                } else {
                    // Nothing was written, so the empty file must not be indexed.
                    throw new IOException("cache file is locked: " + ret);
                }
            } catch (Exception e) {
                // 失败时尽可能删除写了一半的文件。
                if (cacheFile != null && cacheFile.exists()) {
                    cacheFile.delete();
                }
                Logger.e(TAG, "save to file failed.", e);
                ret = null;
            } finally {
                // 释放fileChannel上的锁
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        Logger.e(TAG, "release file lock failed.", e);
                    }
                }
                FileUtil.safeCloseStream(bos);
                FileUtil.safeCloseStream(fos);
            }
        }
        return ret;
    }

    /**
     * 加载缓存中的内容
     */
    public String loadDataFromFile(File file) {
        InputStream inputStream = null;
        String dataStr = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] data = FileUtil.inputStream2Bytes(inputStream);
            if (data != null) {
                // Decoding happens first and decryption second, the reverse of the order used in
                // saveDateToFile.
                dataStr = new String(data);
                if (mCacheCryptor != null) {
                    Logger.i(TAG, "start decrypt data.");
                    dataStr = mCacheCryptor.decrypt(dataStr);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "loadDataFromFile failed.", e);
            // Any failure, including a missing file or a decryption error, gives null.
            dataStr = null;
        } finally {
            FileUtil.safeCloseStream(inputStream);
        }
        return dataStr;
    }

    /**
     * 缓存文件的文件夹目录，位于external-files下。
     */
    public File getHttpCacheDir() {
        File file = null;
        try {
            // Before init, the null context throws here; the exception is caught and null is
            // returned. getExternalFilesDir can also return null when storage is unavailable.
            file = context.getExternalFilesDir(HTTP_CACHE_FILE_PATH);
            FileUtil.makeSureFullDirExisted(file);
        } catch (Exception e) {
            Logger.e(TAG, "getHttpCacheDir, create catch file dir failed.");
            file = null;
        }
        return file;
    }

    /**
     * 算出该文件夹的大小。
     */
    public long getFolderSize(File file) {
        long size = 0;
        try {
            if (file != null && file.exists()) {
                File[] fileList = file.listFiles();
                // If listFiles returns null, the resulting exception is caught and the size
                // counted so far is returned; subdirectories are added recursively.
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);

                    } else {
                        size = size + fileList[i].length();

                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "failed to get file size. ", e);
        }
        return size;
    }

    /**
     * 删除文件
     */
    public void deleteFile(File file) {
        try {
            // The boolean result of delete is ignored, so a file that could not be removed is not
            // reported.
            file.delete();
        } catch (Exception e) {
            Logger.w(TAG, "delete file failed.");
        }
    }

    /**
     * 对原始字符串做MD5，返回十六进制字符串
     */
    private String getCacheKey(String sourceStr) {
        String result = "";
        if (sourceStr != null) {
            try {
                final MessageDigest md = MessageDigest.getInstance("MD5");
                final byte[] sourceByte = sourceStr.getBytes();
                md.update(sourceByte, 0, sourceByte.length);
                // MD5 produces 16 bytes, which become a 32-character hex string.
                final byte[] b = new byte[16];
                md.digest(b, 0, b.length);
                StringBuffer buf = new StringBuffer("");
                for (int offset = 0; offset < b.length; offset++) {
                    // Bytes are signed: -1 becomes 255 and prints as "ff", while 10 prints as "a"
                    // and is padded to "0a".
                    int i = b[offset];
                    if (i < 0) {
                        i += 256;
                    }
                    if (i < 16) {
                        buf.append("0");
                    }
                    buf.append(Integer.toHexString(i));
                }
                result = buf.toString();
            } catch (Exception e) {
                // On failure the result stays an empty string, not null.
                Logger.e(TAG, "getCacheKey, exception occurs", e);
            }
        }
        return result;
    }

}
