package com.mobile.tcsm.utils;

public class StringUtils {

    /** Whether the text starts with a Chinese character. */
    public static boolean isChinese(String s) {
        return s != null && s.length() > 0 && isChinese(s.charAt(0));
    }

    /** Display length: a Chinese character counts 2, any other character 1. */
    public static int length(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += isChinese(s.charAt(i)) ? 2 : 1;
        }
        return len;
    }

    private static boolean isChinese(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }
}
