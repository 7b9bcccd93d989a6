// Stand-in for the servers the SDKs talk to (analytics report servers, GDT action report), for runs and tests.
// A small JDK HTTP server on a free port of 127.0.0.1: start() points each server setting (Java system
// property) at it, keeps every request it receives and answers each path in the shape the code parses.
package com.cysarel.qisiqiqi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A request as the server received it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;
        /** Query and form parameters, decoded. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        Request(String method, String path, String query, String body, String contentType) throws IOException {
            this.method = method;
            this.path = path;
            this.body = body;
            decode(query, params);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                decode(body, params);
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** Answers the requests under one path prefix. */
    public interface Route {
        /** @return the response body */
        String answer(Request request) throws Exception;
    }

    private static StubServer instance;

    private final HttpServer server;
    private final String base;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final List<Request> received = new CopyOnWriteArrayList<Request>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Route analytics = new Route() {
            @Override
            public String answer(Request request) {
                return "{\"code\":200,\"msg\":\"success\"}";
            }
        };
        for (String name : new String[]{"ocean", "mtj", "mcv", "h5tj"}) {
            System.setProperty("lanrenia." + name + ".url", base + "/" + name + "/");
            route("/" + name + "/", analytics);
        }
        System.setProperty("gdt.report.url", base + "/gdt/report");
        route("/gdt/", new Route() {
            @Override
            public String answer(Request request) {
                return "{\"code\":0,\"message\":\"success\"}";
            }
        });
        BrinetecPayServer.register(this);
        Platform7477.register(this, base);
        UnionServer.register(this, base);
    }

    /** Starts the server once and points the settings at it. */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            instance = new StubServer();
            instance.server.start();
        }
        return instance;
    }

    public String url(String path) {
        return base + path;
    }

    /**
     * Answers the requests under this prefix with the route given; null takes the prefix's route away.
     * @return the route this one replaces, or null
     */
    public synchronized Route route(String prefix, Route route) {
        return route == null ? routes.remove(prefix) : routes.put(prefix, route);
    }

    /** Forgets the requests received so far. */
    public void clear() {
        received.clear();
    }

    /** The requests received at this path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new CopyOnWriteArrayList<Request>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                list.add(request);
            }
        }
        return list;
    }

    /** Waits up to ten seconds for a request at this path whose parameter has the value given. */
    public Request await(String path, String param, String value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Request request : received(path)) {
                if (param == null || value.equals(request.param(param))) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request at " + path + (param == null ? "" : " with " + param + "=" + value));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer;
        try {
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    read(exchange.getRequestBody()), exchange.getRequestHeaders().getFirst("Content-Type"));
            received.add(request);
            Route route = null;
            synchronized (this) {
                for (Map.Entry<String, Route> entry : routes.entrySet()) {
                    if (path.startsWith(entry.getKey())) {
                        route = entry.getValue();
                    }
                }
            }
            if (route == null) {
                status = 404;
                answer = "no route for " + path;
            } else {
                answer = route.answer(request);
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void decode(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
