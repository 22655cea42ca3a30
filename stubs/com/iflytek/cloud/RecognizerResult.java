package com.iflytek.cloud;

/** Stands in for iFlytek's RecognizerResult: the dictation result as JSON text. */
public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
