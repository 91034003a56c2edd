/*
 * A shared, stateless helper built on HttpClient.open and readBody. Unlike HttpClient, it hands
 * back non-2xx bodies together with their status.
 */
package com.app.messages;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A GET that reports to a callback on the main thread: the HTTP status code and body, or code 0
 * and a null body when the request fails. The request runs on the calling thread, so callers start
 * it from the thread pool. URLs are pointed as HttpClient points them.
 */
public class HttpUtil {
    private static final HttpUtil instance = new HttpUtil();

    public interface Callback {
        void onResult(int code, String body);
    }

    public static HttpUtil getInstance() {
        return instance;
    }

    public void get(String url, final Callback callback) {
        int code;
        String body;
        HttpURLConnection connection = null;
        try {
            connection = HttpClient.open(url);
            // Any status counts as a result; only an IOException gives code 0.
            code = connection.getResponseCode();
            body = HttpClient.readBody(connection);
        } catch (IOException e) {
            Logger.error(e);
            code = 0;
            body = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The values are copied into final variables so the anonymous Runnable can capture them.
        final int resultCode = code;
        final String resultBody = body;
        // The callback always runs later on the main looper, even when get itself was called on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(resultCode, resultBody);
            }
        });
    }
}
