/*
 * Replaces throwables of nine fixed system types with a SecureRuntimeException, SecureError or
 * SecureException carrying only a code string, and returns every other throwable unchanged. filter
 * asks isSensitive whether to act, takes the code from getThrowableCode, and picks the replacement
 * class by the original's kind.
 */
package com.huawei.ao.ability.security.excp.filter;

import com.huawei.ao.ability.security.excp.throwable.SecureError;
import com.huawei.ao.ability.security.excp.throwable.SecureException;
import com.huawei.ao.ability.security.excp.throwable.SecureRuntimeException;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.security.acl.NotOwnerException;
import java.sql.SQLException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

/**
 * <p>
 * 敏感异常过滤器 <br>
 * 过滤应用中的敏感异常，主要是将系统类敏感异常过滤掉，如FileNotFoundException<br>
 * 
 */
public class SensitiveExceptionFilter {

    /**
     * 异常过滤
     * 
     * @param e
     * @return
     */
    public static Throwable filter(Throwable e) {
        Throwable filtered = e;
        // A null argument fails every instanceof check, so null is returned.
        if (isSensitive(e)) {
            String excpCode = getThrowableCode(e);
            // RuntimeException is tested before Error, and anything else falls to SecureException;
            // e.g. ConcurrentModificationException gives SecureRuntimeException("U000002"),
            // OutOfMemoryError gives SecureError("E000001"), SQLException gives
            // SecureException("C000005").
            if (e instanceof RuntimeException) {
                // Only the code is passed to the constructor; the original message, cause and
                // stack trace are not handed over.
                filtered = new SecureRuntimeException(excpCode);
            } else if (e instanceof Error) {
                filtered = new SecureError(excpCode);
            } else {
                filtered = new SecureException(excpCode);
            }
        }
        return filtered;
    }

    /**
     * <p>
     * 判断异常是否是系统敏感异常 <br>
     * 
     * @param throwable
     * @return true-是敏感异常 false-非敏感异常
     */
    private static boolean isSensitive(Throwable throwable) {
        // instanceof also accepts subclasses, so e.g. any subclass of SQLException counts as
        // sensitive.
        return (throwable instanceof FileNotFoundException) || (throwable instanceof JarException)
                || (throwable instanceof MissingResourceException) || (throwable instanceof NotOwnerException)
                || (throwable instanceof ConcurrentModificationException) || (throwable instanceof BindException)
                || (throwable instanceof OutOfMemoryError) || (throwable instanceof StackOverflowError)
                || (throwable instanceof SQLException);

    }

    /**
     * <p>
     * 获取异常对应的错误提示代码
     * 
     * @param throwable
     * @return 返回具体的异常提示代码
     */
    private static String getThrowableCode(Throwable throwable) {
        // The chain lists the same nine types in the same order as isSensitive, so a throwable
        // judged sensitive always gets a non-null code; adding a type to one method but not the
        // other breaks that.
        return (throwable instanceof FileNotFoundException) ? "C000001"
                : (throwable instanceof JarException) ? "C000002"
                        : (throwable instanceof MissingResourceException) ? "U000001"
                                : (throwable instanceof NotOwnerException) ? "C000003"
                                        : (throwable instanceof ConcurrentModificationException) ? "U000002"
                                                : (throwable instanceof BindException) ? "C000004"
                                                        : (throwable instanceof OutOfMemoryError) ? "E000001"
                                                                : (throwable instanceof StackOverflowError) ? "E000002"
                                                                        : (throwable instanceof SQLException) ? "C000005"
                                                                                : null;
    }

    private static final String TAG = "SensitiveExceptionFilter";
}
