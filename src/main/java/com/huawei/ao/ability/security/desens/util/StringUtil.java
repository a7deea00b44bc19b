/*
 * Two stateless static checks: one on a single character, one on a whole string.
 */
package com.huawei.ao.ability.security.desens.util;

import java.util.regex.Pattern;

/**
 * Character and text checks used by the anonymizer.
 *
 */
public class StringUtil {
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    /**
     * True for a CJK ideograph, such as the characters of a Chinese name or address.
     */
    public static boolean isChineseChar(char c) {
        return Character.isIdeographic(c);
    }

    /**
     * True for four dot-separated numbers from 0 to 255, such as "192.168.1.10".
     */
    public static boolean isIPV4(String value) {
        // matches() needs the whole string to fit, so surrounding text or spaces fail; null gives
        // false.
        return value != null && IPV4_PATTERN.matcher(value).matches();
    }
}
