/*
 * Null-safe string checks.
 */
package com.dradebex.zhaisong.util;

import java.util.regex.Pattern;

public class StringUtils {

    // 11 位大陆手机号
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isMobileNum(String str) {
        // Null gives false; matches() needs the whole string, so spaces or a +86 prefix fail.
        return str != null && MOBILE.matcher(str).matches();
    }
}
