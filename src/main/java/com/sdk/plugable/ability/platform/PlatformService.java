/*
 * Implements the platform ability by handing every call to static methods of AndroidTool, so the
 * context given to setContext is kept in one static field shared by the whole process and returned
 * by getContext.
 */
package com.sdk.plugable.ability.platform;

import android.content.Context;

import com.elrotec.plugable.api.ability.platform.IServicePlatform;
import com.sdk.plugable.ability.platform.impl.AndroidTool;

public class PlatformService implements IServicePlatform {
    /**
     * 设置Context, 保存到AndroidTool工具类的mContext中
     */
    @Override
    public void setContext(Context context) {
        AndroidTool.saveContext(context);
    }

    @Override
    public Context getContext() {
        return AndroidTool.getContext();
    }

    @Override
    public boolean isRoot() {
        return AndroidTool.isRoot();
    }

    @Override
    public void restartApp(Context context) {
        AndroidTool.restartApp(context);
    }
}
