/*
 * Stand-in for the Garvorio app's backend servers (all the *.example API hosts) and for the
 * S3 host the AWS SDK uploads to. One HTTPS server on 127.0.0.1:443 serves every host: the
 * hosts file stubs/server/hosts points them here and the trust store made by
 * stubs/server/mkcert.sh trusts its certificate. It routes on the path after "/api/" and
 * ignores the Host header.
 *
 * Replies follow the app's rules: a success is HTTP 200 with a JSON body; an error is 400,
 * 401 or 404 with an ErrorResponse body {"code":N,"message":"...","errors":{...}}.
 *
 * In-process: StubServer.start() (idempotent) and StubServer.stop(). Alone: main().
 * Settings (system properties): stub.server.keystore (default target/stubserver/keystore.p12),
 * stub.server.data (default stubs/server/data.json).
 */
package com.garvorio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 443;
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static StubServer instance;

    /** Seed registries and the state the routes keep. */
    public final Store store;
    private final Router router = new Router();
    private HttpsServer server;
    private ExecutorService executor;

    private StubServer(Store store) {
        this.store = store;
        AppRoutes.register(router, store);
        AccountRoutes.register(router, store);
        ProfileRoutes.register(router, store);
        ChallanRoutes.register(router, store);
        EagleEyeRoutes.register(router, store);
        VehicleRoutes.register(router, store);
        MapRoutes.register(router, store);
        SupportRoutes.register(router, store);
    }

    /** Starts the server in this process once; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            StubServer s = new StubServer(
                    Store.load(Paths.get(System.getProperty("stub.server.data", "stubs/server/data.json"))));
            s.listen();
            instance = s;
        }
        return instance;
    }

    /** Stops the server started by start(), if any. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance.executor.shutdownNow();
            instance = null;
            log("stopped");
        }
    }

    /** The running server, or null. */
    public static synchronized StubServer get() {
        return instance;
    }

    /** Reloads the seed file and forgets all state, as at start. */
    public void reset() {
        store.reset();
    }

    /** For a person's run: starts and serves until the process is killed. */
    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The log of the stand-in: requests, and OTPs in place of an SMS. */
    public static void log(String line) {
        System.out.println("[stub-server] " + line);
        System.out.flush();
    }

    private void listen() {
        try {
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            String path = System.getProperty("stub.server.keystore", "target/stubserver/keystore.p12");
            try (InputStream in = new FileInputStream(path)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            ssl.init(kmf.getKeyManagers(), null, null);

            server = HttpsServer.create(new InetSocketAddress(HOST, PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", this::exchange);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            // The server's dispatcher thread takes its daemon flag from the thread that starts
            // it: start it from a daemon thread so a running server never keeps the JVM alive.
            Thread starter = new Thread(server::start, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            log("listening on https://" + HOST + ":" + PORT);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            Router.Match match = router.find(method, path);
            if (match == null) {
                reply = Reply.notFound();
            } else {
                Call call = new Call(method, path, ex.getRequestURI().getRawQuery(), match.params,
                        ex.getRequestHeaders(), body);
                synchronized (store) {
                    reply = match.handler.handle(call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.error(400, String.valueOf(e.getMessage()));
        }
        log(method + " " + path + " (" + ex.getRequestHeaders().getFirst("Host") + ") -> " + reply.status);
        for (Map.Entry<String, List<String>> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().put(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
