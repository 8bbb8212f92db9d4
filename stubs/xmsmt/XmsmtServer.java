// A small working replacement of the app's server (the xmsmt API), used by the tests and the start command.
package xmsmt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP server: answers http://127.0.0.1:PORT/xmsmt/<path> (repeated slashes are one) from the endpoints the
 * areas register, each run while holding State's lock; the seed's addresses are moved to this address. Form
 * fields come from the query and from a application/x-www-form-urlencoded body (UTF-8).
 */
public final class XmsmtServer {
    /** The areas of the API; each registers its endpoints on the server. */
    private static final List<Consumer<XmsmtServer>> AREAS = Arrays.<Consumer<XmsmtServer>>asList(
            StartApi::register, OrderListApi::register, ReturnsApi::register, ShopApi::register, OrderApi::register, ServiceApi::register, CashApi::register, ProfileApi::register, SellerApi::register, InviteApi::register, RentApi::register);

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private HttpServer server;

    public XmsmtServer() {
        for (Consumer<XmsmtServer> area : AREAS) {
            area.accept(this);
        }
    }

    /** Serves path (below /xmsmt/, e.g. "login/login.mobile"; "upload/image/*": each name in it) with the endpoint. */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(normalise(path), endpoint);
    }

    /** The user whose token the form carries; else the request ends with Reply.relogin(). */
    public static State.User currentUser(Map<String, String> form) {
        State.User user = State.userByToken(form.get("token"));
        if (user == null) {
            throw new Reply.Abort(Reply.relogin());
        }
        return user;
    }

    /** Starts on 127.0.0.1 at the port (0: a free one), reloads the seed at this address; returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("xmsmt: already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "xmsmt");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
        State.baseUrl = baseUrl();
        State.reset();
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/xmsmt/ while started. */
    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/xmsmt/";
    }

    public static void main(String[] args) throws Exception {
        XmsmtServer server = new XmsmtServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = normalise(exchange.getRequestURI().getPath());
            String name = path.startsWith("xmsmt/") ? path.substring("xmsmt/".length()) : "";
            Endpoint endpoint = endpoints.getOrDefault(name, endpoints.get(name.replaceFirst("[^/]*$", "*")));
            if (endpoint == null) {
                System.err.println("xmsmt: no endpoint for " + exchange.getRequestMethod() + " " + path);
                send(exchange, 404, Reply.fail("没有该接口：" + path));
                return;
            }
            Map<String, String> form = readForm(exchange);
            Object reply;
            try {
                synchronized (State.class) {
                    reply = endpoint.handle(form);
                }
            } catch (Reply.Abort abort) {
                reply = abort.reply;
            }
            send(exchange, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, Reply.fail("服务器错误"));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), form);
            } else if (type.startsWith("multipart/form-data")) {
                parseParts(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), form);
            }
        }
        return form;
    }

    private static void parse(String encoded, Map<String, String> form) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** Each part of a multipart/form-data body as a field; its bytes are the value's ISO-8859-1 chars (e.g. a picture). */
    private static void parseParts(String body, String boundary, Map<String, String> form) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (start >= 0 && name.find() && name.start() < start && part.endsWith("\r\n")) {
                form.put(name.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] body;
        String type;
        if (reply instanceof Reply.Raw) {
            body = ((Reply.Raw) reply).body;
            type = ((Reply.Raw) reply).contentType;
        } else {
            body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Repeated slashes become one; no leading or trailing slash. */
    private static String normalise(String path) {
        String single = path.replaceAll("/+", "/");
        int start = single.startsWith("/") ? 1 : 0;
        int end = single.endsWith("/") && single.length() > start ? single.length() - 1 : single.length();
        return single.substring(start, Math.max(start, end));
    }
}
