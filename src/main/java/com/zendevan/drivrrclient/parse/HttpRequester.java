/*
 * Runs each request on a new background thread and passes the outcome to the listener on the main
 * thread. The constructor copies the map and takes the address from "url". It then builds a form
 * body for POST, or no body for GET, and calls send. Any exception becomes a JSON failure reply
 * from failure, and deliver posts the resulting text to the listener. send, failure and deliver
 * are package-level, so MultiPartRequester uses them too.
 */
package com.zendevan.drivrrclient.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request off the main thread. The "url" entry of the map is the address; the other
 * entries go as form fields (POST), or the url is fetched as it is (GET). The reply body, or a
 * {"success":false,"error":...} reply when the server cannot be reached, is handed to the
 * listener on the main thread.
 */
public class HttpRequester {
    private static final String TAG = "HttpRequester";

    public HttpRequester(Context context, Map<String, String> map, int serviceCode,
                         AsyncTaskCompleteListener listener) {
        this(context, map, serviceCode, false, listener);
    }

    public HttpRequester(Context context, Map<String, String> map, final int serviceCode,
                         final boolean isGetMethod, final AsyncTaskCompleteListener listener) {
        // Working on a copy means removing "url" leaves the caller's map unchanged.
        final Map<String, String> params = new HashMap<String, String>(map);
        // A missing url makes send throw inside the try, and that becomes a failure reply.
        final String url = params.remove("url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    if (isGetMethod) {
                        response = send(url, null, null);
                    } else {
                        StringBuilder form = new StringBuilder();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Null values are left out, while an empty string is sent as "key=".
                            if (entry.getValue() == null)
                                continue;
                            if (form.length() > 0)
                                form.append('&');
                            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        }
                        response = send(url, "application/x-www-form-urlencoded",
                                form.toString().getBytes("UTF-8"));
                    }
                } catch (Exception e) {
                    // Network and encoding errors reach the listener in the same
                    // {"success":false,...} shape the server uses.
                    response = failure(e);
                }
                deliver(listener, response, serviceCode);
            }
        }).start();
    }

    /**
     * GET when body is null, else POST with the given content type. Returns the reply body, also
     * for an HTTP error status.
     */
    static String send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts are in milliseconds; when one is hit it throws, and the caller turns that
            // into a failure reply.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", contentType);
                // Sends a known Content-Length instead of buffering or chunking the body.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // From status 400 upward the body is read from the error stream, so a server's JSON
            // error still reaches the listener.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            // This happens when an error status comes with no body.
            if (in == null)
                return failure(new IOException("HTTP " + connection.getResponseCode()));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    static String failure(Exception e) {
        Log.e(TAG, "request failed", e);
        // String.valueOf turns a missing message into "null", and quote escapes the text, for
        // example {"success":false,"error":"timeout"}.
        return "{\"success\":false,\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
    }

    static void deliver(final AsyncTaskCompleteListener listener, final String response,
                        final int serviceCode) {
        // The runnable is posted to the main looper, so the listener runs on the UI thread after
        // the work already queued there and can touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskCompleted(response, serviceCode);
            }
        });
    }
}
