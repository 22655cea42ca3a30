package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VolleyTest {

    private String reply;
    private VolleyError error;

    private void send(String url) throws InterruptedException {
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        // This StringRequest takes its form params in the constructor and sends them as a POST;
        // Volley's own StringRequest has no such constructor, and its url-only constructor sends a
        // GET.
        queue.add(new StringRequest(url, Collections.singletonMap("name", "张 三"),
                r -> reply = r, e -> error = e));
        for (int i = 0; i < 500 && reply == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void postsFormAndHandsReplyToListener() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", (HttpExchange ex) -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1;) {
                body.write(b);
            }
            byte[] out = (ex.getRequestMethod() + " 回 " + body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            send("http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
            assertNull(error);
            assertEquals("POST 回 name=%E5%BC%A0+%E4%B8%89", reply);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionGoesToErrorListener() throws Exception {
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        send("http://127.0.0.1:" + port + "/x");
        assertNull(reply);
        assertNotNull(error);
    }
}
