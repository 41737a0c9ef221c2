// Stand-in for the car platform's server (every RequestData URL and the literal http://*.example:6062/...
// URLs; stubs/hosts maps those names to 127.0.0.1). A plain in-memory stand-in for runs and tests, answering
// from Seed and from each request; each area adds its endpoints in its own register(). Port 6062 is a relay
// that collapses a request target's leading slashes (the app's document addresses start "//", which the JDK
// HttpServer refuses) and hands each connection on to the HttpServer on a free port.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

    /** One endpoint: a String reply is sent as is (an HTML page when it starts with <!DOCTYPE html), a byte[] raw,
     *  anything else as JSON. */
    public interface Endpoint {
        Object answer(Map<String, String> params) throws Exception;
    }

    private static final Map<String, Endpoint> endpoints = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, Map<String, String>> lastParams = new HashMap<>();
    private static final Map<String, Integer> counts = new HashMap<>();
    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) return;
        AccountApi.register();
        HomeApi.register();
        DealerApi.register();
        CarApi.register();
        MapApi.register();
        ForumApi.register();
        NewsApi.register();
        DiagnosisApi.register();
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", StandInServer::handle);
            final ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            final ServerSocket front = new ServerSocket(6062, 50, InetAddress.getByName("127.0.0.1"));
            final int port = s.getAddress().getPort();
            pool.execute(() -> {
                while (true) {
                    try {
                        Socket c = front.accept();
                        pool.execute(() -> relay(c, port));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // the dispatcher thread takes its daemon flag from the thread that starts it
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets the recorded requests and reloads the seed (all in-memory state). */
    public static synchronized void reset() {
        lastParams.clear();
        counts.clear();
        Seed.load();
    }

    public static synchronized void on(String name, Endpoint e) {
        endpoints.put(name, e);
    }

    public static synchronized void file(String path, byte[] data) {
        files.put(path.replaceAll("/+", "/"), data);
    }

    public static synchronized Map<String, String> last(String name) {
        return lastParams.get(name);
    }

    public static synchronized int count(String name) {
        Integer n = counts.get(name);
        return n == null ? 0 : n;
    }

    /** One request per connection: the head with the target's leading slashes collapsed and "Connection: close",
     *  then the body, are handed on to the HttpServer; its answer goes back to the client, its head also saying
     *  "Connection: close", as the relay closes the client's connection after it. */
    private static void relay(Socket client, int port) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getByName("127.0.0.1"), port)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String h = head(in);
            int sp = h.indexOf(' ');
            if (sp < 0) return;
            h = h.substring(0, sp + 1) + h.substring(sp + 1).replaceFirst("^/+", "/");
            OutputStream up = inner.getOutputStream();
            up.write(h.getBytes(ISO_8859_1));
            up.flush();
            Thread body = new Thread(() -> {
                try {
                    in.transferTo(up);
                } catch (IOException ignored) {
                    // the answer has been sent and both sockets closed
                }
            }, "standin-body");
            body.setDaemon(true);
            body.start();
            InputStream answer = new BufferedInputStream(inner.getInputStream());
            OutputStream out = c.getOutputStream();
            out.write(head(answer).getBytes(ISO_8859_1));
            answer.transferTo(out);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Reads a message head up to its blank line, with its Connection header replaced by "Connection: close". */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            if (b == '\n' && head.toString(ISO_8859_1).endsWith("\r\n\r\n")) break;
        }
        return head.toString(ISO_8859_1).replaceAll("(?im)^Connection:.*\r\n", "")
                .replaceFirst("\r\n\r\n$", "\r\nConnection: close\r\n\r\n");
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            String name = "";
            for (String s : path.split("/")) if (s.length() > 0) name = URLDecoder.decode(s, UTF_8);
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) parse(new String(body, UTF_8), p);
            Object reply;
            synchronized (StandInServer.class) {
                lastParams.put(name, Collections.unmodifiableMap(p));
                counts.merge(name, 1, Integer::sum);
                Endpoint e = endpoints.get(name);
                reply = files.containsKey(path) ? files.get(path) : e != null ? e.answer(p) : null;
                // seed "emptyLists" {name: true}: the endpoint's lists come back empty, as from a server without such records
                if (reply instanceof JSONObject && Seed.data().getJSONObject("emptyLists").getBooleanValue(name))
                    ((JSONObject) reply).replaceAll((k, v) -> v instanceof JSONArray ? new JSONArray() : v);
            }
            // seed "stalls" {name: ms}: the answer is held back that long, as by a slow server
            Thread.sleep(Seed.data().getJSONObject("stalls").getLongValue(name));
            if (reply == null) {
                status = 404;
                out = ("no stand-in for " + path).getBytes(UTF_8);
                type = "text/plain; charset=UTF-8";
            } else if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = URLConnection.guessContentTypeFromName(path);
                if (type == null) type = "application/octet-stream";
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(UTF_8);
                type = ((String) reply).startsWith("<!DOCTYPE html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
            } else {
                out = JSON.toJSONString(reply).getBytes(UTF_8);
                type = "application/json; charset=UTF-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
            type = "text/plain; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }
}
