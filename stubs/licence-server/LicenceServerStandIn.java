/*
 * STAND-IN for the app's licence, sign-in and payment server, which is not rebuilt here.
 * It REFUSES every request: sign-in is refused, there is no licence and no shop registration,
 * plans, gateways, profile, bootstrap and crash uploads are refused, and an order it is asked to
 * start or check stays pending and unpaid. It never answers "approved" or an active licence.
 *
 * HTTPS on the loopback address, key from stubs/tls/localhost.p12 (password changeit).
 * Answers use the app's JSON envelope {"success":false,"code":...,"message":...,"data":...}.
 *
 * Run: java stubs/licence-server/LicenceServerStandIn.java [port]   (default 8443)
 * then set https://127.0.0.1:PORT/ as the server URL in the app's hidden admin console.
 * Tests start it in-process with LicenceServerStandIn.start(0) and give the app its url().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LicenceServerStandIn {

    private final HttpsServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger orders = new AtomicInteger();

    private LicenceServerStandIn(HttpsServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:{@code port} (0 = any free port). */
    public static LicenceServerStandIn start(int port) throws Exception {
        String p12 = System.getProperty("standin.p12", "stubs/tls/localhost.p12");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        LicenceServerStandIn standIn = new LicenceServerStandIn(s);
        s.createContext("/", standIn::handle);
        s.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The server URL to give the app. */
    public String url() {
        return "https://127.0.0.1:" + port() + "/";
    }

    /** "METHOD path" of every request answered so far, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String query = ex.getRequestURI().getQuery();
        requests.add(ex.getRequestMethod() + " " + path);
        int status;
        String body;
        if (path.endsWith("auth/login")) {
            status = 401;
            body = refusal("BAD_CREDENTIALS", "Sign-in refused: this licence server stand-in accepts no account.", null);
        } else if (path.endsWith("license/state")) {
            status = 403;
            body = refusal("NO_ACCOUNT", "No licence: this licence server stand-in grants none.", null);
        } else if (path.endsWith("pay/start")) {
            String no = "SI-" + orders.incrementAndGet();
            status = 402;
            body = refusal("PAYMENT_PENDING", "Order " + no + " stays pending and unpaid: this stand-in takes no payment.",
                    "{\"order_no\":\"" + no + "\",\"approved\":false,\"order\":" + pendingOrder(no) + "}");
        } else if (path.endsWith("pay/confirm") || path.endsWith("pay/status")) {
            String no = query != null && query.startsWith("order_no=") ? query.substring(9) : "";
            status = 402;
            body = refusal("PAYMENT_PENDING", "The order stays pending and unpaid: this stand-in approves nothing.",
                    "{\"approved\":false,\"order\":" + pendingOrder(no) + "}");
        } else if (path.endsWith("shop/setup")) {
            status = 403;
            body = refusal("SETUP_REFUSED", "Registration refused: this licence server stand-in registers no shop.", null);
        } else {
            status = 403;
            body = refusal("REFUSED", "Refused: this is a licence server stand-in.", null);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String pendingOrder(String no) {
        return "{\"order_no\":\"" + no.replaceAll("[^A-Za-z0-9-]", "") + "\",\"status\":\"pending\",\"paid\":false}";
    }

    private static String refusal(String code, String message, String data) {
        return "{\"success\":false,\"code\":\"" + code + "\",\"message\":\"" + message + "\""
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        LicenceServerStandIn s = start(port);
        System.out.println("Licence server stand-in (refuses everything) on " + s.url());
    }
}
