package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server (which can't be had): a small working replacement on the JDK's
 * HTTP server, bound to 127.0.0.1:18080 (the app's {@code server_base_url} setting). State lives in memory,
 * seeded at start from {@code seed.json} beside this class; replies and bodies are the app's own beans.
 * One handler class per Api interface of {@code com.mivilia.common.api} serves that interface's routes.
 *
 * <p>Tests and the launcher call {@link #start()} and {@link #stop()}; the static hooks below let a test read
 * what the server "sent" (SMS codes) and do what only the outside world could (mark a payment as paid).
 */
public final class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = Integer.getInteger("stub.server.port", 18080);

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<Class<? extends Handler>, Handler> handlers = new LinkedHashMap<>();
    private final List<String> journal = new ArrayList<>();
    final Store store;

    private StubServer() throws IOException {
        JsonNode seed = Json.MAPPER.readTree(readSeed());
        store = new Store(seed);
        for (Handler handler : Handlers.all()) {
            handlers.put(handler.getClass(), handler);
        }
        for (Handler handler : handlers.values()) {
            handler.attach(this, seed);
        }
        http = bind();
        http.createContext("/", this::exchange);
        http.setExecutor(null);
    }

    /** Starts the server with freshly seeded state, or returns the one already running. */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                StubServer server = new StubServer();
                server.http.start();
                running = server;
                log("listening on http://" + HOST + ":" + PORT + " (" + server.routes.size() + " routes)");
            } catch (IOException e) {
                throw new IllegalStateException("stub server: cannot start on " + HOST + ":" + PORT, e);
            }
        }
        return running;
    }

    /** Stops the server and frees the port; the next {@link #start()} seeds anew. */
    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            if (running == this) {
                running = null;
            }
            log("stopped");
        }
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    // ---- test hooks -------------------------------------------------------------------------

    /** The last SMS verification code the server sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        StubServer s = current();
        synchronized (s) {
            return s.store.lastSms(phone);
        }
    }

    /** Marks a bill, shop order or home-service order as paid (what the payment provider would report). */
    public static boolean markPaid(String sid) {
        StubServer s = current();
        synchronized (s) {
            for (Handler h : s.handlers.values()) {
                if (h.markPaid(sid)) {
                    log("payment: " + sid + " marked paid");
                    return true;
                }
            }
            return false;
        }
    }

    /** The property's check of a house application: sets its verificationTag to 2 (verified). */
    public static boolean verifyHouse(String houseSid) {
        StubServer s = current();
        synchronized (s) {
            return s.handler(UserHandler.class).verifyHouse(houseSid);
        }
    }

    /** The property answers a service request (HomeApi): it then waits for the owner's evaluation. */
    public static boolean staffReply(String serviceSid, String reply) {
        StubServer s = current();
        synchronized (s) {
            return s.handler(HomeHandler.class).staffReply(serviceSid, reply);
        }
    }

    /** The property's desk takes in a booked parcel (ExpressApi status 2). */
    public static boolean parcelArrived(String expressSid) {
        StubServer s = current();
        synchronized (s) {
            return s.handler(ExpressHandler.class).arrived(expressSid);
        }
    }

    /** A visitor came through the door with a pass (VisitorApi.myVisitor lists it). */
    public static boolean visitorArrived(String cardNo, String door) {
        StubServer s = current();
        synchronized (s) {
            return s.handler(VisitorHandler.class).visit(cardNo, door);
        }
    }

    /** A smart device joins a gateway the app put into pairing mode (IntelligentMeowApi.phoneDevice). */
    public static boolean deviceJoins(String gatewaySn, String name) {
        StubServer s = current();
        synchronized (s) {
            return s.handler(IntelligentMeowHandler.class).join(gatewaySn, name);
        }
    }

    /** The sid of the user with this phone, or null. */
    public static String userSid(String phone) {
        StubServer s = current();
        synchronized (s) {
            return s.store.userSidByPhone(phone);
        }
    }

    /** The contents of the reports sent on this resident (UserApi.reportOwner), oldest first. */
    public static List<String> reportsOn(String ownerSid) {
        StubServer s = current();
        synchronized (s) {
            List<String> list = new ArrayList<>();
            for (com.mivilia.ihome.module.owner.OwnerReportParam r : s.handler(UserHandler.class).reports) {
                if (ownerSid.equals(r.getOwnerSid())) {
                    list.add(r.getContent() + (r.getImages() == null ? "" : " " + r.getImages()));
                }
            }
            return list;
        }
    }

    /** The feedback users sent (FeedBackApi), oldest first. */
    public static List<com.mivilia.ihome.module.feedback.FeedbackParam> feedback() {
        StubServer s = current();
        synchronized (s) {
            return s.handler(FeedBackHandler.class).feedback();
        }
    }

    /** The push device a user's app registered (CommonApi.updateOwnerDeviceInfo), or null after logout. */
    public static com.mivilia.ihome.module.common.DeviceParam device(String userSid) {
        StubServer s = current();
        synchronized (s) {
            return s.handler(CommonHandler.class).device(userSid);
        }
    }

    /** The push client id the user's device registered (CommonApi.updateOwnerDeviceInfo), or null. */
    public static String deviceToken(String userSid) {
        com.mivilia.ihome.module.common.DeviceParam d = device(userSid);
        return d == null ? null : d.getDeviceToken();
    }

    /** "VERB /path" of every request served so far, oldest first. */
    public static List<String> requests() {
        StubServer s = current();
        synchronized (s) {
            return new ArrayList<>(s.journal);
        }
    }

    /** Bytes stored under /files/&lt;name&gt;, or null. */
    public static byte[] file(String name) {
        StubServer s = current();
        synchronized (s) {
            return s.store.file(name);
        }
    }

    /** Every route as "VERB /path", for the record. */
    public List<String> routes() {
        return Collections.unmodifiableList(new ArrayList<>(routes.keySet()));
    }

    private static StubServer current() {
        synchronized (StubServer.class) {
            if (running == null) {
                throw new IllegalStateException("stub server is not running");
            }
            return running;
        }
    }

    // ---- routing ----------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    <H extends Handler> H handler(Class<H> type) {
        return (H) handlers.get(type);
    }

    void get(String path, Route route) {
        add("GET", path, route);
    }

    void post(String path, Route route) {
        add("POST", path, route);
    }

    void put(String path, Route route) {
        add("PUT", path, route);
    }

    private void add(String verb, String path, Route route) {
        if (routes.put(verb + " " + path, route) != null) {
            throw new IllegalStateException("route declared twice: " + verb + " " + path);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        String verb = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        try {
            byte[] body = readAll(ex.getRequestBody());
            Request request = new Request(verb, decodePath(path), ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("Content-Type"));
            Object result;
            synchronized (this) {
                journal.add(verb + " " + request.path);
                Route route = routes.get(verb + " " + request.path);
                if (route == null) {
                    route = prefixRoute(verb, request.path);
                }
                if (route == null) {
                    log("no route for " + verb + " " + request.path);
                    result = Reply.notFound(verb + " " + request.path);
                } else {
                    result = route.handle(request);
                }
            }
            if (result instanceof Reply) {
                send(ex, (Reply) result);
            } else {
                send(ex, new Reply(200, "application/json; charset=utf-8", Json.MAPPER.writeValueAsBytes(result)));
            }
        } catch (Exception e) {
            log("error on " + verb + " " + path + ": " + e);
            e.printStackTrace();
            send(ex, new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** Routes registered as "VERB /dir/*" serve every path below /dir/. */
    private Route prefixRoute(String verb, String path) {
        int slash = path.lastIndexOf('/');
        while (slash > 0) {
            Route r = routes.get(verb + " " + path.substring(0, slash) + "/*");
            if (r != null) {
                return r;
            }
            slash = path.lastIndexOf('/', slash - 1);
        }
        return null;
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static String decodePath(String raw) {
        try {
            return new java.net.URI("http", "h", raw, null).getPath();
        } catch (java.net.URISyntaxException e) {
            return raw;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Waits up to two minutes for the port: another test run on this machine may hold it for a while. */
    private static HttpServer bind() throws IOException {
        BindException last = null;
        for (int i = 0; i < 1200; i++) {
            try {
                return HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            } catch (BindException e) {
                last = e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        throw last;
    }

    private static byte[] readSeed() throws IOException {
        String override = System.getProperty("stub.server.seed");
        if (override != null) {
            return readAll(new FileInputStream(override));
        }
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            File file = new File("stubs/server/java/com/mivilia/ihome/server/seed.json");
            if (!file.isFile()) {
                throw new IOException("seed.json not found on the class path nor at " + file.getAbsolutePath());
            }
            in = new FileInputStream(file);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }
}
