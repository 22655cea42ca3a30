package com.iflytek.cloud;

/** Stands in for iFlytek's SpeechError: a failed recognition with its ErrorCode. */
public class SpeechError extends Exception {

    private final int code;

    public SpeechError(int code) {
        super(code == ErrorCode.MSP_ERROR_NO_DATA ? "您好像没有说话哦" : "识别失败");
        this.code = code;
    }

    /** The description, followed by the code when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + code + ")" : getMessage();
    }
}
