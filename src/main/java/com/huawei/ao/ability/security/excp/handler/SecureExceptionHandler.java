/*
 * Replaces the JVM default uncaught-exception handler with a singleton that first runs each
 * throwable through SensitiveExceptionFilter. It then hands the result to whichever handler was
 * the default when enable() ran. enable() and disable() share the locker monitor. enable() may be
 * called repeatedly, and disable() reinstates the saved handler.
 */
package com.huawei.ao.ability.security.excp.handler;

import java.lang.Thread.UncaughtExceptionHandler;

import com.huawei.ao.ability.security.excp.filter.SensitiveExceptionFilter;

/**
 * 带拦截的Exception处理器
 */
public class SecureExceptionHandler implements UncaughtExceptionHandler {
    private static final String TAG = "SecureExceptionHandler";

    private static SecureExceptionHandler instance = null;
    private static final Object locker = new Object();

    private UncaughtExceptionHandler rawHandler;

    private SecureExceptionHandler(UncaughtExceptionHandler handler) {
        rawHandler = handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
    	// 敏感异常过滤
        Throwable secureThrowable = SensitiveExceptionFilter.filter(throwable);

        // No handler was installed before enable: print it, as the runtime does without one.
        if (rawHandler == null) {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            secureThrowable.printStackTrace(System.err);
            return;
        }

    	// Both branches forward secureThrowable, since it equals throwable when the filter returns
    	// its input unchanged.
    	if (secureThrowable != throwable) {
    		rawHandler.uncaughtException(thread, secureThrowable);
    		return;
    	}

        rawHandler.uncaughtException(thread, throwable);
    }

    /**
     * 启用带拦截功能的异常处理器
     */
    public static void enable() {
        synchronized (locker) {
            SecureExceptionHandler handler = instance;
            UncaughtExceptionHandler defHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler == null) {
                handler = new SecureExceptionHandler(defHandler);
                instance = handler;
            }
            else if (defHandler != handler) {
                handler.rawHandler = defHandler;
            }
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    /**
     * 禁用带拦截功能的异常处理器 <b>注意：</b>这将恢复原来的异常处理器，请谨慎使用
     */
    public static void disable() {
        synchronized (locker) {
            // If there was no previous handler, this one stays installed. instance is never
            // cleared, so a later enable() reuses it.
            if (null != instance && null != instance.rawHandler) {
                Thread.setDefaultUncaughtExceptionHandler(instance.rawHandler);
            }
        }
    }
}
