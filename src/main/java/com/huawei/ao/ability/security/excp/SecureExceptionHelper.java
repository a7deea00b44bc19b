/*
 * Gives callers one entry point to switch SecureExceptionHandler on and off and to pass a
 * throwable through SensitiveExceptionFilter, whose result is returned as is.
 */
package com.huawei.ao.ability.security.excp;

import com.huawei.ao.ability.security.excp.filter.SensitiveExceptionFilter;
import com.huawei.ao.ability.security.excp.handler.SecureExceptionHandler;

/**
 * 安全异常处理类 <br>
 * 提供异常处理器的使能及去使能操作，同时提供异常操作
 * 
 */
public class SecureExceptionHelper {

    /**
     * 使能安全异常处理器
     */
    public static void enableSecureHandler() {
        SecureExceptionHandler.enable();
    }

    /**
     * 去使能安全异常处理器
     */
    public static void disableSecureHandler() {
        SecureExceptionHandler.disable();
    }

    /**
     * 通过过滤器脱敏后的异常
     * 
     * @param rawThrowable
     *            待脱敏处理的原始异常
     * @return 经过脱敏后的异常
     */
    public static Throwable desensitize(Throwable rawThrowable) {

        // Returns the same object when it is not one of the sensitive types.
        return SensitiveExceptionFilter.filter(rawThrowable);
    }
}
