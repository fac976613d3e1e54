// Stand-in for the Fast Android Networking library's request: a GET run on a background thread
// with HttpURLConnection, its JSON body parsed with Gson and handed to the listener on the main
// thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ANRequest {
    private static final int TIMEOUT_MS = 5000;

    private final String url;
    private final Priority priority;
    private final Object tag;

    ANRequest(String url, Priority priority, Object tag) {
        this.url = url;
        this.priority = priority;
        this.tag = tag;
    }

    public static class GetRequestBuilder {
        private final String url;
        private Priority priority = Priority.MEDIUM;
        private Object tag;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, priority, tag);
        }
    }

    public <T> void getAsObject(final Class<T> type, final ParsedRequestListener<T> listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Unlike the library, which queues requests on its own executor ordered by priority, this
        // stub starts a new daemon thread for each call and uses priority only as that thread's
        // priority.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = fetch(type);
                } catch (ANError e) {
                    result = e;
                }
                final Object answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (answer instanceof ANError) {
                            listener.onError((ANError) answer);
                        } else {
                            listener.onResponse((T) answer);
                        }
                    }
                });
            }
        }, "ANRequest-" + tag);
        thread.setPriority(priority.threadPriority);
        thread.setDaemon(true);
        thread.start();
    }

    private <T> T fetch(Class<T> type) throws ANError {
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                // A status outside 200 to 299 gives an ANError that carries only a message, while
                // the library's ANError also holds the status code and the response body.
                throw new ANError("HTTP " + status + " from " + url, null);
            }
            body = read(connection.getInputStream());
        } catch (IOException | RuntimeException e) {
            throw new ANError("Request to " + url + " failed: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        try {
            T parsed = new Gson().fromJson(body, type);
            if (parsed == null) {
                throw new ANError("Empty response from " + url, null);
            }
            return parsed;
        } catch (JsonParseException e) {
            throw new ANError("Unparsable response from " + url + ": " + e.getMessage(), e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
