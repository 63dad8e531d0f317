// Stands in for Fast Android Networking's com.androidnetworking.common.ANRequest: GET or multipart POST over HttpURLConnection on a worker thread, answers on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ANRequest {
    private final String url;
    private final Object tag;
    private final Priority priority;
    private final Map<String, String> parameters;
    private final Map<String, List<File>> files;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(String url, Object tag, Priority priority, Map<String, String> parameters, Map<String, List<File>> files) {
        this.url = url;
        this.tag = tag;
        this.priority = priority;
        this.parameters = parameters;
        this.files = files;
    }

    public static class GetRequestBuilder {
        private final String url;

        public GetRequestBuilder(String url) { this.url = url; }

        public ANRequest build() { return new ANRequest(url, null, Priority.MEDIUM, null, null); }
    }

    public static class MultiPartBuilder {
        private final String url;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private final Map<String, List<File>> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) { this.url = url; }

        public MultiPartBuilder addMultipartParameter(String key, String value) { parameters.put(key, value); return this; }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            if (!files.containsKey(key)) files.put(key, new ArrayList<File>());
            files.get(key).add(file);
            return this;
        }

        public MultiPartBuilder setTag(Object tag) { this.tag = tag; return this; }

        public MultiPartBuilder setPriority(Priority priority) { this.priority = priority; return this; }

        public ANRequest build() { return new ANRequest(url, tag, priority, parameters, files); }
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) { uploadProgressListener = listener; return this; }

    public void getAsString(final StringRequestListener listener) {
        // Each call starts its own thread, whereas the library queues requests on a shared
        // executor ordered by priority.
        Thread thread = new Thread(() -> {
            String body = null;
            ANError error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (parameters != null) writeMultipart(connection);
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                body = out.toString("UTF-8");
                connection.disconnect();
                // A status of 400 or more gives an ANError whose message holds the code and the
                // body; the library's ANError carries them separately, in getErrorCode and
                // getErrorBody.
                if (code >= 400) error = new ANError("HTTP " + code + ": " + body, null);
            } catch (IOException e) {
                error = new ANError(e.toString(), e);
            }
            final String response = body;
            final ANError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> { if (failure == null) listener.onResponse(response); else listener.onError(failure); });
        }, "ANRequest " + tag);
        // Priority here only shifts the thread priority by its ordinal: LOW gives NORM_PRIORITY -
        // 1 (4), MEDIUM 5, HIGH 6 and IMMEDIATE 7, instead of ordering a queue.
        thread.setPriority(Thread.NORM_PRIORITY - 1 + priority.ordinal());
        thread.start();
    }

    private void writeMultipart(HttpURLConnection connection) throws IOException {
        String boundary = "AN" + UUID.randomUUID();
        List<Object> parts = new ArrayList<>();
        for (Map.Entry<String, String> p : parameters.entrySet()) {
            parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey() + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, List<File>> f : files.entrySet()) {
            for (File file : f.getValue()) {
                String type = URLConnection.guessContentTypeFromName(file.getName());
                parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                parts.add(file);
                parts.add("\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        parts.add(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        long length = 0;
        for (Object part : parts) length += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        final long total = length;
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setFixedLengthStreamingMode(total);
        Handler main = new Handler(Looper.getMainLooper());
        long sent = 0;
        byte[] buffer = new byte[8192];
        try (OutputStream out = connection.getOutputStream()) {
            for (Object part : parts) {
                try (InputStream in = part instanceof File ? new FileInputStream((File) part) : new ByteArrayInputStream((byte[]) part)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        final long done = sent += n;
                        final UploadProgressListener progress = uploadProgressListener;
                        if (progress != null) main.post(() -> progress.onProgress(done, total));
                    }
                }
            }
        }
    }
}
