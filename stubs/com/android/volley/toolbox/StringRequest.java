package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Replaces the modified Volley's StringRequest(url, params, listener, errorListener): POSTs
 * params as an application/x-www-form-urlencoded UTF-8 form and answers the body as a String,
 * decoded with the charset the reply names (UTF-8 when it names none). Non-2xx is an error.
 */
public class StringRequest extends Request<String> {

    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final Map<String, String> params;

    public StringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(listener, errorListener);
        this.url = url;
        this.params = params;
    }

    @Override
    protected String perform() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                throw new VolleyError("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1;) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString(charset(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    return p.substring(8).replace("\"", "");
                }
            }
        }
        // When the reply names no charset this stub decodes as UTF-8, unlike Volley's
        // StringRequest, which falls back to ISO-8859-1.
        return "UTF-8";
    }
}
