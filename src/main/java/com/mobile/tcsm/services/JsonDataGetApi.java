/*
 * Parses JSON into a new instance of the prototype's runtime class with one shared Gson; the
 * prototype's field values are ignored.
 */
package com.mobile.tcsm.services;

import com.google.gson.Gson;

/**
 * 把服务器返回的 json 解析成与 prototype 同类的新对象
 */
public class JsonDataGetApi {

    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T getObject(String json, T prototype) throws Exception {
        return (T) gson.fromJson(json, prototype.getClass());
    }
}
