package com.iflytek.cloud;

/** Stands in for iFlytek's InitListener: told the engine's start-up code (ErrorCode). */
public interface InitListener {
    void onInit(int code);
}
