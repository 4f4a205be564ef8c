/*
 * Sends GET and POST requests to the cloud-sync endpoint and wraps each answer in a Result. The
 * endpoint and key are read once in the constructor, so a changed setting only takes effect in a
 * new instance. Every request goes through call, which refuses non-https endpoints, sends the JSON
 * body if any, and reads the body of error statuses too; network failures surface as
 * TransportException, with offline set when the server could not be reached.
 */
package com.nortavia.pos.cloudsync;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTPS calls to the cloud-sync server the user configured: the endpoint and API key come from
 * {@link CloudSyncSecureStore}; the key travels as a Bearer token. Answers are JSON objects of the
 * form {@code {"data":{...}, "code":"...", "message":"..."}}.
 */
public final class CloudSyncTransport {

    /**
     * Used for both connecting and reading, so a request can wait this long for the connection and
     * again for the answer.
     */
    private static final int TIMEOUT_MS = 20_000;

    private final String endpoint;
    private final String apiKey;

    public CloudSyncTransport(Context context) {
        CloudSyncSecureStore secure = CloudSyncSecureStore.get(context);
        endpoint = secure.endpoint();
        apiKey = secure.apiKey();
    }

    public Result get(String path, Map<String, String> query) throws TransportException {
        StringBuilder q = new StringBuilder();
        if (query != null) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                // Each key and value is URL-encoded, with '?' before the first pair and '&' before
                // the rest: {"q": "a b", "n": "2"} gives "?q=a+b&n=2", in the map's iteration
                // order.
                q.append(q.length() == 0 ? '?' : '&').append(encode(e.getKey())).append('=')
                        .append(encode(e.getValue()));
            }
        }
        return call("GET", path + q, null);
    }

    public Result post(String path, JSONObject body) throws TransportException {
        // A null body is sent as "{}", so a POST always carries a JSON object.
        return call("POST", path, body == null ? "{}" : body.toString());
    }

    private Result call(String method, String path, String body) throws TransportException {
        // Checked case-insensitively before any connection is made; this failure is not marked
        // offline.
        if (!endpoint.toLowerCase(java.util.Locale.US).startsWith("https://")) {
            throw new TransportException("Cloud Sync needs an https:// endpoint.", false);
        }
        String base = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(base + path).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Authorization", "Bearer " + apiKey);
            conn.setRequestProperty("Accept", "application/json");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int http = conn.getResponseCode();
            // For 400 and above the error stream is read, so the server's JSON code and message
            // reach the caller; the status lands in Result.http and is not thrown.
            InputStream in = http >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Result(http, read(in));
        } catch (ConnectException | UnknownHostException | SocketTimeoutException e) {
            throw new TransportException("Cannot reach the Cloud Sync server.", true);
        } catch (IOException e) {
            throw new TransportException("Cloud Sync request failed: " + e.getMessage(), false);
        } finally {
            // disconnect runs after success and after every failure alike.
            if (conn != null) conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null, for example when an error status has no body; that gives
        // "".
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = s.read(buf)) > 0) bos.write(buf, 0, n);
            // Decoded as UTF-8 only after the whole body is read, so multi-byte characters split
            // across buffers stay intact.
            return bos.toString("UTF-8");
        }
    }

    private static String encode(String s) {
        try {
            // UTF-8 is always supported, so the catch is not reached in practice; a null input
            // encodes as "".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public static final class TransportException extends Exception {
        /** True when the server could not be reached at all. */
        public final boolean offline;

        public TransportException(String message, boolean offline) {
            super(message);
            this.offline = offline;
        }
    }

    public static final class Result {
        /** The HTTP status. */
        public final int http;
        private final JSONObject body;

        Result(int http, String text) {
            this.http = http;
            JSONObject parsed;
            try {
                // A body that is empty or not a JSON object gives an empty object, so data, code
                // and message fall back to their empty defaults.
                parsed = new JSONObject(text);
            } catch (Exception e) {
                parsed = new JSONObject();
            }
            body = parsed;
        }

        public boolean ok() {
            return http >= 200 && http < 300;
        }

        /** The answer's data object; empty when there is none. */
        public JSONObject data() {
            // A new empty object is returned each time when data is missing or not an object.
            JSONObject d = body.optJSONObject("data");
            return d == null ? new JSONObject() : d;
        }

        /** The server's error code, e.g. PLAN_EXPIRED; empty when there is none. */
        public String code() {
            return body.optString("code", "");
        }

        public String message() {
            return body.optString("message", "");
        }
    }
}
