// Stands in for the app's backend server (its HTTP API: SMS login, users, channel and VIP configuration,
// orders and pay items that stay unpaid, exchange codes, customer service, video upload, lists and downloads),
// which cannot be had. It serves every address in com.jalrirel.starin.constant.ApiConfig from its own state
// (Store); the SMS gateway is outside, so each code it "sends" is written to this server's log.
// Run: java backend.BackendServer [port]   (default 8080), then point the app at it with -Dstarin.api=http://host:port
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store;

    private BackendServer(int port) throws IOException {
        store = new Store(Files.createTempDirectory("starin-backend").toFile());
        server = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on this port (0: a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // ---- test-only paths ----

    /** The last SMS code sent to this phone (what the user reads on the phone). */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** Sets the channel rule for a channel code ("*" for all others): status 1 or -1, login-count limit. */
    public void setChannel(String code, int status, int loginLimit) {
        store.setChannel(code, status, loginLimit);
    }

    /** Drops the channel rule for a code ("*": the one for all others); with no rule the channel list is empty. */
    public void removeChannel(String code) {
        store.removeChannel(code);
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on http://localhost:" + backend.port());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/")) {
                download(ex, path.substring("/files/".length()));
                return;
            }
            Map<String, Object> answer;
            if (path.startsWith("/pay/")) {
                answer = store.orderState(path.substring("/pay/".length()));
            } else if (path.equals("/api/sms/send")) {
                answer = store.sendCode(query(ex).get("mobile"));
            } else if (path.equals("/api/app/service")) {
                answer = store.service();
            } else if (path.equals("/api/video/upload")) {
                answer = upload(ex);
            } else {
                JsonObject in = body(ex);
                String token = str(in, "token");
                switch (path) {
                    case "/api/app/open_time": answer = store.openTime(); break;
                    case "/api/app/channel": answer = store.channel(token, str(in, "code")); break;
                    case "/api/user/login":
                        answer = store.login(str(in, "mobile"), str(in, "code"), str(in, "msg_id"), str(in, "channel"));
                        break;
                    case "/api/user/detail": answer = store.userDetail(token); break;
                    case "/api/user/edit": answer = store.userEdit(token, str(in, "name"), str(in, "avatar")); break;
                    case "/api/user/tourist": answer = store.tourist(token, str(in, "is_tourist")); break;
                    case "/api/vip/list": answer = store.vipList(); break;
                    case "/api/vip/set": answer = store.vipSet(); break;
                    case "/api/vip/exchange": answer = store.exchange(token, str(in, "code")); break;
                    case "/api/pay/channel": answer = store.payChannel(); break;
                    case "/api/pay/config": answer = store.payConfig(); break;
                    case "/api/pay/order":
                        answer = store.order(token, str(in, "level_id"), str(in, "merchant_type"), str(in, "pay_type"));
                        break;
                    case "/api/pay/item":
                        answer = store.payItem(token, str(in, "level_id"), str(in, "merchant_type"), str(in, "pay_type"),
                                str(in, "terminal_info"), str(in, "ip"), base);
                        break;
                    case "/api/video/list":
                        answer = store.videoList(token, str(in, "type"), str(in, "release"), base);
                        break;
                    case "/api/video/rename": answer = store.rename(token, str(in, "id"), str(in, "title")); break;
                    default:
                        send(ex, 404, Store.map("status", -1, "result", "no such address: " + path));
                        return;
                }
            }
            send(ex, 200, answer);
        } catch (Store.Unauthorized e) {
            send(ex, 401, Store.map("status", -1, "result", "请先登录"));
        } catch (RuntimeException e) {
            send(ex, 400, Store.map("status", -1, "result", "bad request: " + e.getMessage()));
        } finally {
            ex.close();
        }
    }

    private void download(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        File file = slash < 0 ? null
                : store.file(rest.substring(0, slash), URLDecoder.decode(rest.substring(slash + 1), StandardCharsets.UTF_8));
        if (file == null) {
            send(ex, 404, Store.map("status", -1, "result", "文件不存在"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /** multipart/form-data: a "file" part and a "token" field. */
    private Map<String, Object> upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return Store.map("status", -1, "result", "上传失败");
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = readAll(ex.getRequestBody());
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] fileBytes = null;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2; // past boundary and CRLF
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2); // minus CRLF
            String name = param(headers, "name");
            String file = param(headers, "filename");
            if (file != null) {
                fileName = file;
                fileBytes = content;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return store.upload(fields.get("token"), fileName, fileBytes);
    }

    private static String param(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject in, String key) {
        JsonElement e = in.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return map;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int code, Map<String, Object> answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
