/*
 * Stand-in for the host plug-in framework's string helpers.
 */
package com.elrotec.framework.utils;

public class StringUtil
{
    public static boolean isEmpty(String str)
    {
        return str == null || str.length() == 0;
    }
}
