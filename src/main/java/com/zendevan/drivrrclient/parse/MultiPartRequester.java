/*
 * Builds a multipart/form-data body in memory, reading each file part fully into it, then POSTs it
 * through HttpRequester.send. Errors and delivery go through HttpRequester.failure and deliver, so
 * listeners get the same reply shapes as for form posts.
 */
package com.zendevan.drivrrclient.parse;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the map as multipart/form-data to its "url" entry, off the main thread. A value that
 * names an existing file goes as a file part, null values are left out. The reply reaches the
 * listener on the main thread, as with HttpRequester.
 */
public class MultiPartRequester {

    public MultiPartRequester(Context context, Map<String, String> map, final int serviceCode,
                              final AsyncTaskCompleteListener listener) {
        // The map is copied so removing "url" leaves the caller's map as it was.
        final Map<String, String> params = new HashMap<String, String>(map);
        final String url = params.remove("url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response;
                try {
                    // The boundary separates the parts and is built from the clock:
                    // "----RiderBoundary" followed by the current milliseconds.
                    String boundary = "----RiderBoundary" + System.currentTimeMillis();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String value = entry.getValue();
                        if (value == null)
                            continue;
                        File file = new File(value);
                        StringBuilder head = new StringBuilder("--").append(boundary)
                                .append("\r\nContent-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                        // A value is sent as a file only when it names an existing regular file.
                        // Any other text, including the path of a missing file, goes as a plain
                        // field.
                        if (value.length() > 0 && file.isFile()) {
                            // The type comes from the file extension, for example "photo.jpg"
                            // gives "image/jpeg", and unknown names fall back to
                            // application/octet-stream.
                            String type = URLConnection.guessContentTypeFromName(file.getName());
                            head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                                    .append(type == null ? "application/octet-stream" : type).append("\r\n\r\n");
                            body.write(head.toString().getBytes("UTF-8"));
                            InputStream in = new FileInputStream(file);
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; )
                                body.write(buffer, 0, n);
                            in.close();
                        } else {
                            head.append("\r\n\r\n").append(value);
                            body.write(head.toString().getBytes("UTF-8"));
                        }
                        // Each part ends with CRLF before the next boundary line.
                        body.write("\r\n".getBytes("UTF-8"));
                    }
                    // The closing boundary has a trailing "--" that ends the body.
                    body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                    // A non-null body makes send use POST, and the boundary goes in the
                    // Content-Type so the server can split the parts.
                    response = HttpRequester.send(url, "multipart/form-data; boundary=" + boundary,
                            body.toByteArray());
                } catch (Exception e) {
                    response = HttpRequester.failure(e);
                }
                HttpRequester.deliver(listener, response, serviceCode);
            }
        }).start();
    }
}
