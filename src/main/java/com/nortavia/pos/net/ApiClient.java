/*
 * Sends blocking JSON requests to the configured server and turns every outcome into an
 * ApiResponse. get and post build the path, query and body; call does the work. call checks for a
 * server address, opens the connection and attaches the app id, device id, timestamp and signature
 * headers, plus the stored bearer token when asked. It then writes the body and reads the answer.
 * parse reads the JSON envelope and passes any server time to SecurityVault. Failures before an
 * HTTP answer become networkOk=false, while an HTTP error that carries a body is still parsed.
 */
package com.nortavia.pos.net;

import android.content.Context;

import com.nortavia.pos.auth.DeviceInfo;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.SecurityVault;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking calls to the app's server (run them off the main thread). The URL is
 * {@link EndpointConfig#effectiveApiBase} plus the path. Never throws and never returns null: with
 * no server address or no answer the response has {@code networkOk=false, httpCode=0}.
 */
public final class ApiClient {

    /**
     * A silent server is given up on after 8 s when connecting, or after 15 s of waiting between
     * reads; either way the request is reported as offline.
     */
    private static final int CONNECT_TIMEOUT_MS = 8_000;
    private static final int READ_TIMEOUT_MS = 15_000;

    private ApiClient() {}

    /**
     * Builds the query string from the map in its iteration order, with keys and values
     * URL-encoded: {q=a b} on v1/items gives v1/items?q=a+b. The bare path goes to call separately
     * because only it is signed.
     */
    public static ApiResponse get(Context c, String path, Map<String, String> query, boolean auth) {
        StringBuilder p = new StringBuilder(path);
        if (query != null && !query.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                p.append(sep).append(enc(e.getKey())).append('=').append(enc(e.getValue()));
                sep = '&';
            }
        }
        return call(c, "GET", path, p.toString(), null, auth);
    }

    /**
     * A null body is sent as {}, so every POST carries a JSON body and a Content-Type header.
     */
    public static ApiResponse post(Context c, String path, JSONObject body, boolean auth) {
        return call(c, "POST", path, path, body == null ? new JSONObject() : body, auth);
    }

    private static ApiResponse call(Context c, String method, String path, String pathAndQuery,
                                    JSONObject body, boolean auth) {
        ApiResponse res = new ApiResponse();
        String base = EndpointConfig.effectiveApiBase(c);
        if (base.isEmpty()) {
            res.message = "No server address is set.";
            res.errorCode = "NO_SERVER";
            return res;
        }
        HttpURLConnection conn = null;
        try {
            URL url = new URL(base + (base.endsWith("/") ? "" : "/") + pathAndQuery);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Accept", "application/json");
            long ts = System.currentTimeMillis();
            String deviceId = DeviceInfo.id(c);
            conn.setRequestProperty("X-App-Id", EndpointConfig.appId(c));
            conn.setRequestProperty("X-Device-Id", deviceId);
            conn.setRequestProperty("X-Timestamp", String.valueOf(ts));
            // The signature covers the method, the bare path and the same timestamp sent in
            // X-Timestamp; the query string is not part of it.
            conn.setRequestProperty("X-Signature",
                    SecurityVault.signApiRequest(c, method, path, ts, EndpointConfig.apiKey(c)));
            if (auth) {
                String token = AppPrefs.get(c).getAccessToken();
                // With an empty token the request goes out with no Authorization header at all,
                // rather than with an empty bearer.
                if (!token.isEmpty()) conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // The exact byte length is fixed before writing, so the body streams without
                // buffering and the bytes written must match bytes.length.
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            res.httpCode = conn.getResponseCode();
            res.networkOk = true;
            // Codes of 400 and above are read through getErrorStream, which can be null when the
            // server sent no body; that case is parsed as empty text.
            InputStream in = res.httpCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            parse(c, res, text);
        } catch (Exception e) {
            res.networkOk = false;
            res.httpCode = 0;
            res.message = "The server could not be reached.";
        } finally {
            if (conn != null) conn.disconnect();
        }
        return res;
    }

    private static void parse(Context c, ApiResponse res, String text) {
        boolean ok2xx = res.httpCode >= 200 && res.httpCode < 300;
        JSONObject o = null;
        try {
            if (!text.trim().isEmpty()) o = new JSONObject(text);
        } catch (Exception ignored) {}
        // Empty or non-JSON text leaves code and data unset. A 2xx gives a generic message, and
        // any other code gives a message such as "HTTP 502".
        if (o == null) {
            res.success = false;
            res.message = ok2xx ? "The server sent no readable answer." : "HTTP " + res.httpCode;
            return;
        }
        // A 2xx answer counts as success unless the envelope says success:false, and a missing
        // field counts as true. A 4xx or 5xx never succeeds, even with success:true.
        res.success = ok2xx && o.optBoolean("success", true);
        res.message = o.optString("message", "");
        res.errorCode = o.optString("code", o.optString("error_code", ""));
        res.data = o.optJSONObject("data");
        // The server time is looked for at the top level first, then inside data. A value of 0, or
        // none, means no note is made.
        long serverTime = o.optLong("server_time_ms", res.dataOrEmpty().optLong("server_time_ms", 0L));
        if (serverTime > 0) SecurityVault.noteServerTimestamp(c, serverTime);
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read returns no more bytes. Only then is the whole body
            // decoded as UTF-8, so multi-byte characters split across chunks stay intact.
            byte[] buf = new byte[8192];
            int n;
            while ((n = s.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }

    /**
     * A null value is sent as an empty string, and if encoding fails that part becomes empty
     * rather than throwing.
     */
    private static String enc(String v) {
        try {
            return URLEncoder.encode(v == null ? "" : v, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
