/*
 * Runs RequestDataManager against a local backend on a free port: a POST with params and a file,
 * an image upload whose returned URL serves the same bytes back, a 404 body for an unregistered
 * path, and null when nothing listens. The /api/echo handler returns the request's params plus
 * each uploaded file's text, keyed by field and file name.
 */
package com.mobile.tcsm.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.backend.Backend;
import standin.backend.Handler;

@RunWith(RobolectricTestRunner.class)
public class RequestDataManagerTest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port.
        backend = Backend.start(0, null);
        // pathUrl is static, so every request below goes to this backend.
        RequestDataManager.pathUrl = backend.url();
        // echoes the params and the name and text of each uploaded file
        backend.register("/api/echo", (p, files) -> {
            // Copies the params so the file entries can be added, each under the key
            // "field:filename".
            Map<String, String> seen = new HashMap<>(p);
            for (Handler.Upload f : files) {
                seen.put(f.name + ":" + f.filename, new String(f.data, StandardCharsets.UTF_8));
            }
            return Backend.ok(seen);
        });
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void postsParamsAndFile() throws Exception {
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        Map<String, String> params = new HashMap<>();
        params.put("name", "张三");
        // A null value arrives as an empty string.
        params.put("user_id", null);
        params.put("request_type", "2");
        // The file arrives under the field name "file".
        String reply = RequestDataManager.GetResultByParamPics("/api/echo", params, Arrays.asList(f));
        Map<?, ?> data = (Map<?, ?>) new Gson().fromJson(reply, Map.class).get("data");
        assertEquals("张三", data.get("name"));
        assertEquals("", data.get("user_id"));
        assertEquals("2", data.get("request_type")); // the caller's key wins over the default
        // The signature from the default params, 40 hex digits.
        assertEquals(40, ((String) data.get("signature")).length());
        assertEquals("jpeg bytes", data.get("file:" + f.getName()));
    }

    @Test
    public void uploadedImageIsServedAndUnknownPathFails() throws Exception {
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        Map<String, String> params = new HashMap<>();
        params.put("type_id", "3");
        String reply = RequestDataManager.GetResultByParamPic("/api/image/upload", params, f);
        // The reply's data is a list whose first element holds image_url.
        Map<?, ?> image = (Map<?, ?>) ((List<?>) new Gson().fromJson(reply, Map.class).get("data")).get(0);
        String url = (String) image.get("image_url");
        // Fetches the URL through the manager's own OkHttp client.
        byte[] got = RequestDataManager.client.newCall(new Request.Builder().url(url).build())
                .execute().body().bytes();
        assertArrayEquals(new byte[] {1, 2, 3}, got);
        // An unregistered path gives the backend's 404 body as a string, not null.
        assertEquals("{\"result\":\"404\"}", RequestDataManager.GetResultByParam("/api/nothing", params));
        // Nothing listens on port 1, so the connection fails and the call returns null.
        RequestDataManager.pathUrl = "http://127.0.0.1:1";
        assertNull(RequestDataManager.GetResultByParam("/api/echo", params));
    }
}
