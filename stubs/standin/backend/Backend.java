// Stand-in for the app's server (package standin.backend): a small in-memory HTTP server on
// 127.0.0.1 answering the /api/... paths the app posts to, as RequestDataManager.pathUrl.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Standalone: java standin.backend.Backend [port [seed.json]]. In-process: Backend.start(port, seed),
 * url(), stop(). Answers are JSON: {"result":"0","data":...}; an unknown path gets 404 and
 * {"result":"404"}.
 */
public class Backend {

    public final Store store;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private volatile String lastCode;
    private final AtomicInteger inFlight = new AtomicInteger();
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Endpoint groups: each area adds its register call here. */
    private void registerAll() {
        CoreApi.register(this);
        AccountApi.register(this);
        ProfileApi.register(this);
        VerifyApi.register(this);
        EventApi.register(this);
        ChatApi.register(this);
        DynamicApi.register(this);
        ProductApi.register(this);
        BookApi.register(this);
    }

    private Backend(int port, String seedPath) throws IOException {
        store = new Store(seedPath);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
        server.start();
        registerAll(); // after start: a register may putFile (which needs url())
    }

    /** Port 0 picks a free port; seedPath may be null. */
    public static Backend start(int port, String seedPath) throws IOException {
        return new Backend(port, seedPath);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Keeps the bytes for GET at path; returns the full url. */
    public String putFile(String path, byte[] data) {
        files.put(path, data);
        return url() + path;
    }

    /** Makes a 4-digit code (the app checks 4) for that phone and type, "sends" it and returns it. */
    public String sendCode(String phone, String typeId) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(phone + "/" + typeId, code);
        lastCode = code;
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last code sent to that phone for that type, or null. */
    public String codeFor(String phone, String typeId) {
        return codes.get(phone + "/" + typeId);
    }

    /** The last code sent to anyone, or null. */
    public String lastCode() {
        return lastCode;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "0");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(String result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        return m;
    }

    /** A list answer: the rows, or "4" (the app reads it as nothing there) when there are none. */
    public static Map<String, Object> list(List<?> rows) {
        return rows.isEmpty() ? fail("4") : ok(rows);
    }

    /** Requests being answered now (the driver waits for them). */
    public int inFlight() {
        return inFlight.get();
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] file = files.get(path);
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, 200, type == null ? "application/octet-stream" : type, file);
            return;
        }
        Handler h = handlers.get(path);
        Object answer;
        int status = 200;
        if (h == null) {
            status = 404;
            answer = fail("404");
        } else {
            Map<String, String> params = new LinkedHashMap<>();
            List<Handler.Upload> uploads = new ArrayList<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            try {
                answer = h.handle(params, uploads);
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                answer = fail("500");
            }
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: parts with a filename become uploads, the others params. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       List<Handler.Upload> uploads) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before delim
            String name = header(head, "name"), filename = header(head, "filename");
            if (filename != null) {
                uploads.add(new Handler.Upload(name, filename, data));
            } else {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String header(String head, String attr) {
        Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("Backend at " + b.url());
    }
}
