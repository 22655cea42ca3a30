package com.k.DataStructure;

/** Replaces the k library's UtilString. */
public class UtilString {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
