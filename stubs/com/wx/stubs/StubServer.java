/*
 * Stand-in for the config host (config-primary.example, config-backup.example) and the platform
 * server (platform.example): one HTTPS server on 127.0.0.1:443 that routes by the Host header.
 * Tests reach it through stubs/server/hosts (jdk.net.hosts.file) and trust it through
 * stubs/server/stub.p12 (javax.net.ssl.trustStore), both set in the pom's surefire argLine.
 *
 * Config files: GET /files/<aid>.txt on config-primary.example serves stubs/server/primary/<aid>.txt,
 * GET /<aid>.txt on config-backup.example serves stubs/server/backup/<aid>.txt; 404 when missing.
 * Platform: POST JSON to /login, /yyb/check, /bind, /bind/status; answers are JSON with a "code"
 * (0 success, 1 refused). Everything else is 404.
 */
package com.wx.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final String DIR = "stubs/server";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpsServer server;
    /** openid to uid; uids are numbered from 10001 in order of first login. */
    private static final Map<String, String> uids = new HashMap<>();
    private static final Set<String> bound = new HashSet<>();

    private StubServer() {
    }

    /**
     * Starts the server once. If the port is already bound (for example by an earlier start from
     * another class loader) this does nothing.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(DIR + "/stub.p12")) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            // Default provider: under Robolectric that is Conscrypt; a SunJSSE server context
            // resets the connection there.
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            HttpsServer s = HttpsServer.create();
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StubServer::handle);
            s.bind(new InetSocketAddress("127.0.0.1", 443), 0);
            s.start();
            server = s;
        } catch (BindException e) {
            // Already running (started from another class loader).
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();

            if (host.equals("config-primary.example") && method.equals("GET") && path.startsWith("/files/")) {
                sendFile(ex, "primary", path.substring("/files/".length()));
            } else if (host.equals("config-backup.example") && method.equals("GET")) {
                sendFile(ex, "backup", path.substring(1));
            } else if (host.equals("platform.example") && method.equals("POST")) {
                JSONObject answer = platform(path, parse(body));
                if (answer == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.toString());
                }
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static JSONObject platform(String path, JSONObject req) throws JSONException {
        JSONObject res = new JSONObject();
        switch (path) {
            case "/login": {
                String openid = req.optString("openid");
                if (openid.isEmpty() || req.optString("access_token").isEmpty()) {
                    return res.put("code", 1).put("msg", "missing openid or access_token");
                }
                String uid;
                synchronized (uids) {
                    uid = uids.computeIfAbsent(openid, k -> String.valueOf(10001 + uids.size()));
                }
                return res.put("code", 0).put("uid", uid);
            }
            case "/yyb/check":
                if (Billing.paid) {
                    return res.put("code", 0).put("orderid", req.optString("orderid"));
                }
                return res.put("code", 1).put("msg", "unpaid");
            case "/bind": {
                String uid = req.optString("uid");
                if (uid.isEmpty()) {
                    return res.put("code", 1).put("msg", "missing uid");
                }
                synchronized (bound) {
                    bound.add(uid);
                }
                return res.put("code", 0);
            }
            case "/bind/status": {
                boolean isBound;
                synchronized (bound) {
                    isBound = bound.contains(req.optString("uid"));
                }
                return res.put("code", 0).put("bound", isBound);
            }
            default:
                return null;
        }
    }

    private static JSONObject parse(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void sendFile(HttpExchange ex, String dir, String aidTxt) throws IOException {
        Path file = Paths.get(DIR, dir, aidTxt);
        if (!aidTxt.matches("[A-Za-z0-9_-]+\\.txt") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        send(ex, 200, "text/plain; charset=utf-8", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
