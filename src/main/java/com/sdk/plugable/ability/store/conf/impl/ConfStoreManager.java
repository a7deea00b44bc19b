/*
 * Loads key-value configuration from a raw resource, an asset or a file path into the shared
 * MemStoreManager store and reads it back by type. Each loader opens its stream, hands it to
 * loadProperties and closes it in a finally block. Any exception is logged and swallowed, so
 * callers get no signal of failure beyond the log. Loads add entries without clearing earlier
 * ones.
 */
package com.sdk.plugable.ability.store.conf.impl;

import android.content.Context;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.plugable.api.ability.store.conf.IDecrytor;
import com.sdk.plugable.ability.store.mem.impl.MemStoreManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 管理配置信息, 解密由调用方传入的IDecrytor实现
 * 可从RAW资源、Assets文件或SD卡文件中获取
 * 配置信息利用Properties使用键值对存储
 * 存入缓存中方便使用
 */
public class ConfStoreManager {

    private static final String TAG = "ConfStoreManager";
    /**
     * Created eagerly when the class loads, and the private constructor keeps this the only
     * instance.
     */
    private static final ConfStoreManager instance = new ConfStoreManager();

    private ConfStoreManager() {
    }

    public static ConfStoreManager getInstance() {
        return instance;
    }

    public void loadConfigFromRaw(Context context, int resId, IDecrytor decryptor) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resId);
            loadProperties(inputStream, decryptor);
        } catch (Exception e) {
            Logger.w(TAG, "loadConfigFromRaw failed, resId is " + resId);
        } finally {
            FileUtil.safeCloseStream(inputStream);
        }
    }

    public void loadConfigFromAssert(Context context, String configFile, IDecrytor decryptor) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(configFile);
            loadProperties(inputStream, decryptor);
        } catch (Exception e) {
            Logger.w(TAG, "loadConfigFromRaw failed, configFile is " + configFile);
        } finally {
            FileUtil.safeCloseStream(inputStream);
        }
    }

    public void loadConfigFromSDCard(String configFile, IDecrytor decryptor) {
        File file = new File(configFile);
        // A missing file is logged at info level and returns before any stream is opened; other
        // failures, such as an unreadable file, are logged as warnings.
        if (!file.exists()) {
            Logger.i(TAG, "loadConfigFromSDCard failed, file not exist: " + configFile);
            return;
        }

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            loadProperties(inputStream, decryptor);
        } catch (Exception e) {
            Logger.w(TAG, "loadConfigFromSDCard failed, configFile is " + configFile);
        } finally {
            FileUtil.safeCloseStream(inputStream);
        }
    }

    private void loadProperties(InputStream inputStream, IDecrytor decryptor) throws IOException {
        Properties prop = new Properties();
        // The decryptor receives the opened source stream and must return a stream of plain
        // properties text; with null the source is parsed directly.
        InputStream in = (decryptor != null) ? decryptor.decrypt(inputStream) : inputStream;
        prop.load(in);

        // Every String key is copied with its value into the memory store; nothing is removed, so
        // keys from an earlier load that this source lacks remain.
        Set<Map.Entry<Object, Object>> entrySet = prop.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet) {
            Object key = entry.getKey();
            if (key != null && key instanceof String) {
                MemStoreManager.getInstance().put((String) key, entry.getValue());
            }
        }
    }

    /**
     * Lookups go to MemStoreManager rather than a local Properties object, so they see whatever
     * that shared store holds under the key.
     */
    public String getString(String key) {
        return MemStoreManager.getInstance().getString(key);
    }

    public int getInt(String key) {
        return MemStoreManager.getInstance().getInt(key);
    }

    public long getLong(String key) {
        return MemStoreManager.getInstance().getLong(key);
    }

    public double getDouble(String key) {
        return MemStoreManager.getInstance().getDouble(key);
    }

    public float getFloat(String key) {
        return MemStoreManager.getInstance().getFloat(key);
    }

    public boolean getBoolean(String key) {
        return MemStoreManager.getInstance().getBoolean(key);
    }

    public boolean contains(String key) {
        return MemStoreManager.getInstance().contains(key);
    }
}
