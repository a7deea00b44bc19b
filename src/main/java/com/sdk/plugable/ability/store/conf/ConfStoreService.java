/*
 * Exposes configuration loading and typed lookup by forwarding every call to the ConfStoreManager
 * singleton. Each load overload without a decryptor passes null, which makes the manager parse the
 * stream as is. Values become readable through the getters only after a load has put them into the
 * shared memory store, so loads must come first.
 */
package com.sdk.plugable.ability.store.conf;

import android.content.Context;

import com.elrotec.plugable.api.ability.store.IServiceStoreConf;
import com.elrotec.plugable.api.ability.store.conf.IDecrytor;
import com.sdk.plugable.ability.store.conf.impl.ConfStoreManager;

public class ConfStoreService implements IServiceStoreConf {
    @Override
    public void loadConfigFromRaw(Context context, int resId) {
        // A null decryptor means the raw resource is parsed as plain properties text.
        ConfStoreManager.getInstance().loadConfigFromRaw(context, resId, null);
    }

    @Override
    public void loadConfigFromRaw(Context context, int resId, IDecrytor decryptor) {
        ConfStoreManager.getInstance().loadConfigFromRaw(context, resId, decryptor);
    }

    @Override
    public void loadConfigFromAssert(Context context, String configFile) {
        ConfStoreManager.getInstance().loadConfigFromAssert(context, configFile, null);
    }

    @Override
    public void loadConfigFromAssert(Context context, String configFile, IDecrytor decryptor) {
        ConfStoreManager.getInstance().loadConfigFromAssert(context, configFile, decryptor);
    }

    @Override
    public void loadConfigFromSDCard(String configFile) {
        // The path is used as given, with no base directory added.
        ConfStoreManager.getInstance().loadConfigFromSDCard(configFile, null);
    }

    @Override
    public void loadConfigFromSDCard(String configFile, IDecrytor decryptor) {
        ConfStoreManager.getInstance().loadConfigFromSDCard(configFile, decryptor);
    }

    /**
     * Getters never reread the sources; they read from the memory store filled by earlier loads.
     */
    @Override
    public String getString(String key) {
        return ConfStoreManager.getInstance().getString(key);
    }

    @Override
    public int getInt(String key) {
        return ConfStoreManager.getInstance().getInt(key);
    }

    @Override
    public long getLong(String key) {
        return ConfStoreManager.getInstance().getLong(key);
    }

    @Override
    public double getDouble(String key) {
        return ConfStoreManager.getInstance().getDouble(key);
    }

    @Override
    public float getFloat(String key) {
        return ConfStoreManager.getInstance().getFloat(key);
    }

    @Override
    public boolean getBoolean(String key) {
        return ConfStoreManager.getInstance().getBoolean(key);
    }

    @Override
    public boolean contains(String key) {
        // Reports whether the shared memory store currently holds the key.
        return ConfStoreManager.getInstance().contains(key);
    }
}
