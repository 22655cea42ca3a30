/*
 * Builds the request with RequestDataManager.buildRequest and queues it on the shared client, so
 * the call returns before any response arrives.
 */
package com.mobile.tcsm.utils;

import com.mobile.tcsm.services.RequestDataManager;
import com.squareup.okhttp.Callback;

import java.util.Map;

/**
 * 异步 POST 到服务器接口, 回调在 OkHttp 的线程上执行
 */
public class UtilHttp {

    public static void enqueue(String path, Map<String, String> params, Callback cb) {
        RequestDataManager.client.newCall(
                RequestDataManager.buildRequest(path, params, null)).enqueue(cb);
    }
}
