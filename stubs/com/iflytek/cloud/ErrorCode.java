package com.iflytek.cloud;

/** Stands in for iFlytek's ErrorCode: the codes the speech stand-in reports. */
public class ErrorCode {

    public static final int SUCCESS = 0;
    /** No speech was heard. */
    public static final int MSP_ERROR_NO_DATA = 10118;
}
