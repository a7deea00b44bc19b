/*
 * Wraps Android SharedPreferences behind a process-wide singleton that stores string values by
 * key, either in a named preference file or in a default file. init must run with a Context first;
 * until then getSP yields null, so contains returns false, getString returns null, and put, remove
 * and clear do nothing. Each overload without a file name forwards null for getSP to resolve, and
 * every write is applied with a synchronous commit.
 */
package com.sdk.plugable.ability.store.sp.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrotec.framework.utils.StringUtil;

/**
 * SharedPreference的存储管理类
 *
 */

public class SPStoreManager {
    private static final String SP_NAME_DEFAULT = "default_sp";

    private static final SPStoreManager instance = new SPStoreManager();

    /**
     * Set only by init; while it is null, every operation is a no-op.
     */
    private Context context;

    private SPStoreManager() {
    }

    public static SPStoreManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public boolean contains(String key) {
        return contains(null, key);
    }

    public boolean contains(String spName, String key) {
        SharedPreferences sp = getSP(spName);
        return sp == null ? false : sp.contains(key);
    }

    public void put(String key, String value) {
        put(null, key, value);
    }

    public void put(String spName, String key, String value) {
        SharedPreferences sp = getSP(spName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String getString(String key) {
        return getString(null, key);
    }

    public String getString(String spName, String key) {
        SharedPreferences sp = getSP(spName);
        // A missing key and a missing context both give null, so callers cannot tell the two apart
        // from the result.
        return sp != null ? sp.getString(key, null) : null;
    }

    public void remove(String key) {
        remove(null, key);
    }

    public void remove(String spName, String key) {
        SharedPreferences sp = getSP(spName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    public void clear() {
        clear(null);
    }

    public void clear(String spName) {
        SharedPreferences sp = getSP(spName);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Returns null before init. Otherwise a name that StringUtil.isEmpty reports as empty selects
     * the default file, and any other name opens its own file; both use private mode, so only this
     * app can read them.
     */
    private SharedPreferences getSP(String spName) {
        return context == null ? null
                : StringUtil.isEmpty(spName) ? context.getSharedPreferences(SP_NAME_DEFAULT, Context.MODE_PRIVATE)
                        : context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

}
