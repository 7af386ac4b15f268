package com.fenneLin.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Sends HttpRequests off the main thread and reports each one exactly once to its callback on the
 * main thread: the HTTP status with the body as a String, or status -1 when no reply came.
 * Requests are never merged or cancelled by id: several may share one.
 */
public class HttpManager {
    /** The status a request gets when the connection or the read failed. */
    public static final int STATUS_NO_REPLY = -1;
    private static final int TIMEOUT_MS = 15000;

    private static HttpManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public static synchronized HttpManager getInstance() {
        if (instance == null)
            instance = new HttpManager();
        return instance;
    }

    /** Stops the worker threads; a later getInstance starts a new manager. */
    public static synchronized void shutdown() {
        if (instance != null) {
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** Drops the requests that wait for a worker; those already running still report. */
    static synchronized void clearQueued() {
        if (instance != null)
            instance.executor.getQueue().clear();
    }

    public void sendRequest(HttpRequest request) {
        sendRequest(request, false);
    }

    /** Queues the request; the flag is accepted for the callers' form and changes nothing. */
    public void sendRequest(final HttpRequest request, boolean flag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status = STATUS_NO_REPLY;
                String body = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(encodeIllegalChars(request.url)).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    if (request.method == HttpRequest.RequestMethod.METHOD_POST) {
                        byte[] form = formBody(request.postParams).getBytes("UTF-8");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form);
                        out.close();
                    }
                    status = conn.getResponseCode();
                    InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? null : readBody(in);
                } catch (IOException e) {
                    status = STATUS_NO_REPLY;
                    body = null;
                } finally {
                    if (conn != null)
                        conn.disconnect();
                }
                deliver(request, status, body);
            }
        });
    }

    private void deliver(final HttpRequest request, final int status, final String body) {
        if (request.callback == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.callback.onComplete(request.id, status, body, request.extra);
            }
        });
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) != -1)
                bytes.write(buf, 0, n);
        } finally {
            in.close();
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }

    static String formBody(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /** Percent-encodes spaces and non-ASCII characters (a keyword is appended as typed); the rest stays. */
    static String encodeIllegalChars(String url) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x20 && c < 0x7F) {
                sb.append(c);
            } else {
                int end = i + (Character.isHighSurrogate(c) && i + 1 < url.length() ? 2 : 1);
                for (byte b : url.substring(i, end).getBytes("UTF-8"))
                    sb.append('%').append(String.format("%02X", b & 0xFF));
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
