/*
 * A shared, stateless client. open points the URL at the override server, request sends an
 * optional JSON body, readBody collects the reply, and the connection is always disconnected in
 * the end. Failures are logged and come back as null.
 */
package com.app.messages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking GET and POST over HttpURLConnection; call it off the main thread. When the system
 * property "recorder.server" is set (for example http://127.0.0.1:8080), it replaces the scheme,
 * host and port of every URL, keeping path and query.
 */
public class HttpClient {
    static final String SERVER_PROPERTY = "recorder.server";
    private static final HttpClient instance = new HttpClient();

    public static HttpClient getInstance() {
        return instance;
    }

    static HttpURLConnection open(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // getFile returns the path plus the query, such as /a/b?c=1. It is joined to the
            // server as plain text, so a server value that ends in a slash gives a double slash.
            target = new URL(server + target.getFile());
        }
        return (HttpURLConnection) target.openConnection();
    }

    static String readBody(HttpURLConnection connection) throws IOException {
        // Codes below 400 read the normal stream. 4xx and 5xx read the error stream, which can be
        // null, so null gives an empty string.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int count;
            // All bytes are collected before decoding, so a UTF-8 character split across two
            // 4096-byte reads is still decoded whole.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The response body, or null when the request fails or the answer is not 2xx. */
    public String get(String url) {
        return request(url, null);
    }

    /** Posts body as JSON; returns the response body, or null as get does. */
    public String post(String url, String body) {
        return request(url, body);
    }

    private String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // A null body keeps the default GET. A non-null body makes a POST, even when it is
            // empty.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The body has to be written before getResponseCode, because that call sends the
                // request.
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            String response = readBody(connection);
            // Integer division groups the codes: 204 gives 2 and returns the body, while 304 gives
            // 3 and returns null. An error body is read and then dropped.
            return code / 100 == 2 ? response : null;
        } catch (IOException e) {
            Logger.error(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
