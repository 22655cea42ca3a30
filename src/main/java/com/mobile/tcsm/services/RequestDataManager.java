/*
 * Sends POST forms to the server and returns the response body as text. GetResultByParam,
 * GetResultByParamPics and GetResultByParamPic differ only in the file list they pass: none, a
 * list, or a single file. All three go through post, which builds the request with buildRequest
 * and runs it on the shared client. Any exception along the way is printed and turned into null.
 */
package com.mobile.tcsm.services;

import com.lee.volley.PostParamsDefault;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 同步访问服务器接口 (在后台线程调用)。失败时返回 null。
 */
public class RequestDataManager {

    /** 服务器地址, 可用系统属性 tcsm.server 指定 */
    public static String pathUrl = System.getProperty("tcsm.server", "http://203.0.113.10:8001");

    /** 上传文件的表单字段名 */
    private static final String FILE_PART = "file";

    /**
     * A single client is reused by every request.
     */
    public static final OkHttpClient client = new OkHttpClient();

    public static String GetResultByParam(String path, Map<String, String> params) {
        // A null file list selects a URL-encoded form. An empty list would still produce a
        // multipart body, just with no file parts.
        return post(path, params, null);
    }

    public static String GetResultByParamPics(String path, Map<String, String> params, List<File> files) {
        return post(path, params, files);
    }

    public static String GetResultByParamPic(String path, Map<String, String> params, File file) {
        // A null file makes f.getName() throw inside post, so the call returns null.
        return post(path, params, Collections.singletonList(file));
    }

    private static String post(String path, Map<String, String> params, List<File> files) {
        try {
            // execute blocks until the reply arrives, and the HTTP status is not checked: an error
            // page's body is returned as text just like a success.
            return client.newCall(buildRequest(path, params, files)).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POST pathUrl+path: 默认参数(签名等)在下, 调用者的参数覆盖同名默认值; null 值发送为 ""。
     * files 不为 null 时用 multipart 表单。
     */
    public static Request buildRequest(String path, Map<String, String> params, List<File> files) {
        Map<String, String> all = PostParamsDefault.getParams();
        if (params != null) {
            // Null params sends only the default entries.
            all.putAll(params);
        }
        RequestBody body;
        if (files == null) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            // The FORM type gives a multipart/form-data body.
            MultipartBuilder multi = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> e : all.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (File f : files) {
                // The type is guessed from the file extension, for example "a.jpg" gives
                // "image/jpeg". An unknown extension yields null, which falls back to
                // application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(f.getName());
                // Every file uses the same field name, so the server receives repeated "file"
                // parts in list order.
                multi.addFormDataPart(FILE_PART, f.getName(), RequestBody.create(
                        MediaType.parse(type == null ? "application/octet-stream" : type), f));
            }
            body = multi.build();
        }
        // pathUrl is read at build time, so changing it affects later requests. The path is
        // appended as is, which is why callers pass paths that start with "/".
        return new Request.Builder().url(pathUrl + path).post(body).build();
    }
}
