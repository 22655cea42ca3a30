package com.mobile.tcsm.jsonbean;

/**
 * An answer that carries only its result code ("0" is success).
 */
public class OneResult {
    public String result;

    public String getResult() {
        return result;
    }
}
