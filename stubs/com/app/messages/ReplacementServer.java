package com.app.messages;

import com.drabeto.callrecorder.bean.CloudBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud-sync and version servers (they can't be had here): a small server on the
 * loopback address, built on the JDK's HTTP server. Under /cloud/, /app/ and /api/ (the paths of
 * the app's sync URLs), data_report keeps the posted CloudBean under its CloudName and data_get
 * returns the CloudBean kept for the CloudName asked for, with an empty list for an unknown name;
 * the three share one store. The path of AppConstants.updateUrl answers {"ret":200,"msg":N} for
 * the version code N the server was started with. start() points HttpClient at the server through
 * the system property HttpClient.SERVER_PROPERTY.
 */
public class ReplacementServer {
    private static final String[] CLOUD_PATHS = {"/cloud/", "/app/", "/api/"};

    private final HttpServer server;
    private final Map<String, String> cloudData = new ConcurrentHashMap<>();
    private final int version;

    private ReplacementServer(int port, int version) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String path : CLOUD_PATHS) {
            server.createContext(path, new CloudHandler());
        }
        server.createContext(java.net.URI.create(AppConstants.updateUrl).getPath(), new VersionHandler());
        server.start();
    }

    /** Starts the server on loopback (port 0: any free port) and points HttpClient at it. */
    public static ReplacementServer start(int port, int version) throws IOException {
        ReplacementServer replacementServer = new ReplacementServer(port, version);
        System.setProperty(HttpClient.SERVER_PROPERTY, replacementServer.getUrl());
        return replacementServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (getUrl().equals(System.getProperty(HttpClient.SERVER_PROPERTY))) {
            System.clearProperty(HttpClient.SERVER_PROPERTY);
        }
    }

    /** Arguments: port (default 8080), version code served (default 1). Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        ReplacementServer replacementServer = start(port, version);
        System.out.println("Replacement server at " + replacementServer.getUrl() + " (version " + version + ")");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String queryParameter(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (name.equals(URLDecoder.decode(key, "UTF-8"))) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    private class CloudHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            Gson gson = new Gson();
            if (path.endsWith("/data_get")) {
                String cloudName = queryParameter(exchange, "CloudName");
                if (cloudName == null) {
                    send(exchange, 400, "{\"ret\":400,\"msg\":\"CloudName missing\"}");
                    return;
                }
                String stored = cloudData.get(cloudName);
                if (stored == null) {
                    CloudBean empty = new CloudBean();
                    empty.CloudName = cloudName;
                    empty.recordBeanList = new ArrayList<>();
                    stored = gson.toJson(empty);
                }
                send(exchange, 200, stored);
            } else if (path.endsWith("/data_report") && "POST".equals(exchange.getRequestMethod())) {
                String body = readBody(exchange);
                CloudBean cloudBean;
                try {
                    cloudBean = gson.fromJson(body, CloudBean.class);
                } catch (JsonParseException e) {
                    cloudBean = null;
                }
                if (cloudBean == null || cloudBean.CloudName == null) {
                    send(exchange, 400, "{\"ret\":400,\"msg\":\"CloudBean expected\"}");
                    return;
                }
                cloudData.put(cloudBean.CloudName, body);
                send(exchange, 200, "{\"ret\":200}");
            } else {
                send(exchange, 404, "{\"ret\":404}");
            }
        }
    }

    private class VersionHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            send(exchange, 200, "{\"ret\":200,\"msg\":" + version + "}");
        }
    }
}
