/*
 * STAND-IN for the Cloud Sync server: the HTTPS host whose endpoint and API key the shop owner
 * types on the Cloud Sync screen. It answers the paths the app's sync engine calls, in the answer
 * form the app's transport reads ({"data":{...},"code":"...","message":"..."}), on 127.0.0.1 with
 * the loopback certificate stubs/tls/localhost.p12:
 *
 *   GET  v1/auth/verify  the key is accepted; the plan answer says the plan does not include
 *                        Cloud Sync (cloud_sync_enabled false), with plan, usage, limits, tenant.
 *   GET  v1/plan         the same plan answer.
 *   POST v1/sync/push    {device_uid, records:[{id, entity, data, version, is_deleted, updated_at}]}:
 *                        each record is stored by entity and id (last write by updated_at wins)
 *                        and gets the next change number. More than 500 records: 413.
 *   GET  v1/sync/pull    since, limit, device_uid: the records changed after the cursor `since`
 *                        by other devices, with next_cursor, has_more and server_time_ms.
 *   GET  v1/sync/full    page, page_size: every stored record, page by page, with total,
 *                        has_more and next_page.
 *
 * Every request must carry "Authorization: Bearer <key>" with the key it was started with;
 * otherwise it gets 401. Records live in memory, and also in a data file when one is given.
 *
 * Start from the repository root:
 *   java stubs/cloud-sync-server/CloudSyncServerStandIn.java <port> <api-key> [data-file]
 * The endpoint to enter in the app is then https://127.0.0.1:<port>/ .
 * Tests call CloudSyncServerStandIn.start(0, key, null) and stop() in-process.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudSyncServerStandIn {

    /** Largest push batch accepted; the app sends at most 200 records at a time. */
    static final int MAX_PUSH = 500;
    static final int MAX_PAGE = 1000;
    static final String PLAN_NAME = "Starter";
    static final String TENANT_NAME = "Loopback Shop";

    /** One stored record. */
    static final class Rec {
        String id, entity, device;
        Object data;
        long version, updatedAt, seq;
        boolean deleted;
    }

    private final HttpsServer server;
    private final ExecutorService pool;
    private final String apiKey;
    private final Path dataFile;
    private final long startedAt = System.currentTimeMillis();
    /** Records by entity + "/" + id. */
    private final Map<String, Rec> records = new HashMap<>();
    /** The same records by change number, for pulls and pages. */
    private final TreeMap<Long, Rec> bySeq = new TreeMap<>();
    private final Set<String> devices = new TreeSet<>();
    private long seq;

    private CloudSyncServerStandIn(int port, String apiKey, Path dataFile) throws Exception {
        if (apiKey == null || apiKey.isEmpty()) throw new IllegalArgumentException("an API key is needed");
        this.apiKey = apiKey;
        this.dataFile = dataFile;
        if (dataFile != null && Files.exists(dataFile)) load();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloud-sync-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port); dataFile may be null. */
    public static CloudSyncServerStandIn start(int port, String apiKey, Path dataFile) {
        try {
            return new CloudSyncServerStandIn(port, apiKey, dataFile);
        } catch (Exception e) {
            throw new IllegalStateException("Cloud Sync stand-in did not start", e);
        }
    }

    /** The endpoint to enter in the app. */
    public String endpoint() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: java stubs/cloud-sync-server/CloudSyncServerStandIn.java <port> <api-key> [data-file]");
            System.exit(2);
        }
        CloudSyncServerStandIn s = start(Integer.parseInt(args[0]), args[1],
                args.length > 2 ? Paths.get(args[2]) : null);
        System.out.println("Cloud Sync stand-in at " + s.endpoint() + " (API key: " + args[1] + ")");
    }

    private static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubs.tls", "stubs/tls/localhost.p12")))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---------------------------------------------------------------- requests

    private void handle(HttpExchange ex) throws IOException {
        // The request is read whole before any answer: a refusal sent over an unread body leaves
        // the client's bytes on the connection, and its next request there can hang.
        byte[] raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = in.readAllBytes();
        }
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                send(ex, 401, null, "UNAUTHORIZED", "An API key is required.");
                return;
            }
            if (!MessageDigest.isEqual(auth.substring(7).getBytes(StandardCharsets.UTF_8),
                    apiKey.getBytes(StandardCharsets.UTF_8))) {
                send(ex, 401, null, "INVALID_KEY", "Invalid or revoked API key.");
                return;
            }
            String method = ex.getRequestMethod();
            if (path.endsWith("/v1/auth/verify") || path.endsWith("/v1/plan")) {
                if (!method.equals("GET")) { send(ex, 405, null, "METHOD", "Use GET."); return; }
                seen(q.get("device_uid"));
                send(ex, 200, planAnswer(), "OK", "");
            } else if (path.endsWith("/v1/sync/push")) {
                if (!method.equals("POST")) { send(ex, 405, null, "METHOD", "Use POST."); return; }
                push(ex, raw);
            } else if (path.endsWith("/v1/sync/pull")) {
                if (!method.equals("GET")) { send(ex, 405, null, "METHOD", "Use GET."); return; }
                pull(ex, q);
            } else if (path.endsWith("/v1/sync/full")) {
                if (!method.equals("GET")) { send(ex, 405, null, "METHOD", "Use GET."); return; }
                full(ex, q);
            } else {
                send(ex, 404, null, "NOT_FOUND", "No such path: " + path);
            }
        } catch (BadRequest e) {
            send(ex, 400, null, "BAD_REQUEST", e.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, null, "SERVER_ERROR", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private synchronized Map<String, Object> planAnswer() {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("name", PLAN_NAME);
        plan.put("cloud_sync", false);
        Map<String, Object> usage = new LinkedHashMap<>();
        usage.put("users_active", 1L);
        usage.put("devices_active", (long) devices.size());
        Map<String, Object> limits = new LinkedHashMap<>();
        limits.put("max_users", 1L);
        limits.put("max_devices", 2L);
        Map<String, Object> tenant = new LinkedHashMap<>();
        tenant.put("name", TENANT_NAME);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cloud_sync_enabled", false);
        d.put("plan", plan);
        d.put("usage", usage);
        d.put("limits", limits);
        d.put("tenant", tenant);
        d.put("plan_expires_at", Instant.ofEpochMilli(startedAt + 30L * 24 * 3600 * 1000).toString());
        d.put("server_time_ms", System.currentTimeMillis());
        return d;
    }

    @SuppressWarnings("unchecked")
    private void push(HttpExchange ex, byte[] raw) throws IOException {
        Object body;
        try {
            body = Json.parse(new String(raw, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new BadRequest("The body is not JSON: " + e.getMessage());
        }
        if (!(body instanceof Map)) throw new BadRequest("The body must be an object.");
        Map<String, Object> b = (Map<String, Object>) body;
        String device = str(b.get("device_uid"));
        if (device.isEmpty()) throw new BadRequest("device_uid is missing.");
        if (!(b.get("records") instanceof List)) throw new BadRequest("records must be an array.");
        List<Object> in = (List<Object>) b.get("records");
        if (in.size() > MAX_PUSH) {
            send(ex, 413, null, "BATCH_TOO_LARGE", "At most " + MAX_PUSH + " records per push.");
            return;
        }
        List<Rec> batch = new ArrayList<>();
        for (Object o : in) {
            if (!(o instanceof Map)) throw new BadRequest("Each record must be an object.");
            Map<String, Object> m = (Map<String, Object>) o;
            Rec r = new Rec();
            r.id = str(m.get("id"));
            r.entity = str(m.get("entity"));
            r.data = m.get("data") instanceof Map ? m.get("data") : new LinkedHashMap<String, Object>();
            r.deleted = Boolean.TRUE.equals(m.get("is_deleted"));
            r.updatedAt = m.get("updated_at") instanceof Number ? ((Number) m.get("updated_at")).longValue() : -1;
            r.device = device;
            if (r.id.isEmpty() || r.entity.isEmpty() || r.updatedAt < 0) {
                throw new BadRequest("Each record needs id, entity and updated_at.");
            }
            batch.add(r);
        }
        int accepted = 0, stale = 0;
        long cursor;
        synchronized (this) {
            seen(device);
            for (Rec r : batch) {
                Rec old = records.get(r.entity + "/" + r.id);
                if (old != null && old.updatedAt > r.updatedAt) {
                    stale++;
                    continue;
                }
                if (old != null) bySeq.remove(old.seq);
                r.version = old == null ? 1 : old.version + 1;
                r.seq = ++seq;
                records.put(r.entity + "/" + r.id, r);
                bySeq.put(r.seq, r);
                accepted++;
            }
            cursor = seq;
            if (accepted > 0) save();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("accepted", (long) accepted);
        d.put("stale", (long) stale);
        d.put("cursor", String.valueOf(cursor));
        d.put("server_time_ms", System.currentTimeMillis());
        send(ex, 200, d, "OK", "");
    }

    private void pull(HttpExchange ex, Map<String, String> q) throws IOException {
        long since = number(q.getOrDefault("since", "0"), "since");
        int limit = (int) Math.max(1, Math.min(MAX_PAGE, number(q.getOrDefault("limit", "500"), "limit")));
        String device = q.getOrDefault("device_uid", "");
        List<Object> out = new ArrayList<>();
        long next = since;
        boolean more;
        synchronized (this) {
            seen(device);
            for (Rec r : bySeq.tailMap(since, false).values()) {
                if (out.size() == limit) break;
                next = r.seq;
                // A device's own changes are not sent back to it.
                if (!r.device.equals(device)) out.add(json(r));
            }
            more = !bySeq.tailMap(next, false).isEmpty();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("records", out);
        d.put("next_cursor", String.valueOf(next));
        d.put("has_more", more);
        d.put("server_time_ms", System.currentTimeMillis());
        send(ex, 200, d, "OK", "");
    }

    private void full(HttpExchange ex, Map<String, String> q) throws IOException {
        long page = Math.max(1, number(q.getOrDefault("page", "1"), "page"));
        int size = (int) Math.max(1, Math.min(MAX_PAGE, number(q.getOrDefault("page_size", "500"), "page_size")));
        List<Object> out = new ArrayList<>();
        int total;
        synchronized (this) {
            seen(q.get("device_uid"));
            total = bySeq.size();
            long skip = (page - 1) * size;
            for (Rec r : bySeq.values()) {
                if (skip-- > 0) continue;
                if (out.size() == size) break;
                out.add(json(r));
            }
        }
        boolean more = page * size < total;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", (long) total);
        d.put("page", page);
        d.put("records", out);
        d.put("has_more", more);
        if (more) d.put("next_page", page + 1);
        d.put("server_time_ms", System.currentTimeMillis());
        send(ex, 200, d, "OK", "");
    }

    private static Map<String, Object> json(Rec r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("entity", r.entity);
        m.put("data", r.data);
        m.put("version", r.version);
        m.put("is_deleted", r.deleted);
        m.put("updated_at", r.updatedAt);
        m.put("device_uid", r.device);
        m.put("seq", r.seq);
        return m;
    }

    private void seen(String device) {
        if (device != null && !device.isEmpty()) {
            synchronized (this) { devices.add(device); }
        }
    }

    private static void send(HttpExchange ex, int http, Object data, String code, String message) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        if (data != null) body.put("data", data);
        body.put("code", code);
        body.put("message", message);
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static long number(String s, String name) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new BadRequest(name + " must be a number.");
        }
    }

    private static String str(Object o) {
        return o instanceof String ? (String) o : "";
    }

    private static final class BadRequest extends RuntimeException {
        BadRequest(String message) { super(message); }
    }

    // ---------------------------------------------------------------- data file

    @SuppressWarnings("unchecked")
    private void load() throws IOException {
        Map<String, Object> all = (Map<String, Object>) Json.parse(Files.readString(dataFile));
        for (Object o : (List<Object>) all.get("records")) {
            Map<String, Object> m = (Map<String, Object>) o;
            Rec r = new Rec();
            r.id = str(m.get("id"));
            r.entity = str(m.get("entity"));
            r.device = str(m.get("device_uid"));
            r.data = m.get("data");
            r.version = ((Number) m.get("version")).longValue();
            r.deleted = Boolean.TRUE.equals(m.get("is_deleted"));
            r.updatedAt = ((Number) m.get("updated_at")).longValue();
            r.seq = ((Number) m.get("seq")).longValue();
            records.put(r.entity + "/" + r.id, r);
            bySeq.put(r.seq, r);
            seq = Math.max(seq, r.seq);
        }
    }

    /** Writes every record to the data file (when there is one); called with the lock held. */
    private void save() {
        if (dataFile == null) return;
        List<Object> list = new ArrayList<>();
        for (Rec r : bySeq.values()) list.add(json(r));
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("records", list);
        try {
            Path tmp = dataFile.resolveSibling(dataFile.getFileName() + ".tmp");
            Files.writeString(tmp, Json.write(all));
            Files.move(tmp, dataFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + dataFile, e);
        }
    }

    // ---------------------------------------------------------------- JSON (JDK only)

    /** A small JSON reader and writer: objects are LinkedHashMaps, arrays Lists, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.space();
            if (p.i != text.length()) throw p.error("trailing text");
            return v;
        }

        private Object value() {
            space();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                space();
                if (peek('}')) return m;
                do {
                    space();
                    if (i >= s.length() || s.charAt(i) != '"') throw error("a key is expected");
                    String k = string();
                    space();
                    expect(':');
                    m.put(k, value());
                    space();
                } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                space();
                if (peek(']')) return l;
                do {
                    l.add(value());
                    space();
                } while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw error("unexpected character");
            try {
                if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) return Long.parseLong(n);
                return Double.parseDouble(n);
            } catch (NumberFormatException e) {
                throw error("bad number " + n);
            }
        }

        private String string() {
            i++;
            StringBuilder b = new StringBuilder();
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                if (i >= s.length()) break;
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw error("bad escape");
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: b.append(e);
                }
            }
            throw error("unterminated string");
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) { i++; return true; }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw error("'" + c + "' expected");
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException(what + " at " + i);
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<Object>) v).size(); k++) {
                    if (k > 0) b.append(',');
                    write(((List<Object>) v).get(k), b);
                }
                b.append(']');
            } else if (v instanceof String) {
                quote((String) v, b);
            } else {
                b.append(v);
            }
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
