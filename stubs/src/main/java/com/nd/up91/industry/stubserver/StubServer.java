// Stand-in for the training platform's servers, which can't be had here: one small HTTP server (the
// JDK's com.sun.net.httpserver) that answers the app's main API ({RAW_API}/{version}/{APP_ID}/...,
// envelope {Code, Message, Data}, /multi/index), the exercise module's routes, the sign-in routes
// (/v1/oauth/...) and the files the answers point to (/files/...). State is in memory (StubState,
// seeded from stubserver/seed.json) and every answer is computed from it.
// Run: java -cp <gson jar>:<classes> com.nd.up91.industry.stubserver.StubServer [port] [host]
// In tests: StubServer s = StubServer.start(0); ... s.baseUrl() ... s.stop();
package com.nd.up91.industry.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One call: path pieces, merged query/form parameters (keys lower-cased), JSON body, user. */
    static final class Req {
        String method;
        String path;
        String key;                  // last two path segments, lower-cased, e.g. "train/get"
        List<String> ids;            // path segments between "/{version}/{APP_ID}" and the key
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        JsonElement body;
        long uid;

        String p(String name) {
            List<String> v = params.get(name.toLowerCase());
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = params.get(name.toLowerCase());
            return v == null ? new ArrayList<String>() : v;
        }

        int pi(String name, int def) {
            try {
                return p(name) == null || p(name).length() == 0 ? def : Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                throw new StubState.ApiError(400, "参数 " + name + " 不是数字");
            }
        }

        String need(String name) {
            String v = p(name);
            if (v == null || v.length() == 0) {
                throw new StubState.ApiError(400, "缺少参数 " + name);
            }
            return v;
        }

        String id(int n) {
            if (ids.size() <= n) {
                throw new StubState.ApiError(404, "路径缺少编号");
            }
            return ids.get(n);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubState state;
    private final MainApi main;
    private final ExerciseApi exercise;
    private final AuthApi auth;
    private volatile long filePause;

    private StubServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        state = StubState.load("http://" + host + ":" + server.getAddress().getPort());
        main = new MainApi(state);
        exercise = new ExerciseApi(state);
        auth = new AuthApi(state);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public static StubServer start(String host, int port) throws IOException {
        return new StubServer(host, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://host:port": the app's RAW_API, the sign-in address and PIC_API. */
    public String baseUrl() {
        return state.base;
    }

    /** The code drawn in the picture verify code of a session (for tests of the captcha round). */
    public String verifyCode(String sessionId) {
        synchronized (state) {
            return state.captchas.get(sessionId);
        }
    }

    /** {total, done, correct} of a user's best finished attempt at an exercise, counted from the answers handed in (for tests of a hand-in). */
    public int[] bestResult(long uid, String resourceId) {
        synchronized (state) {
            return state.best(uid, state.resource(resourceId));
        }
    }

    /** Lets every user access token issued so far run out (for tests of the app's token renewal). */
    public void expireAccessTokens() {
        synchronized (state) {
            for (StubState.Token t : state.accessTokens.values()) {
                if (t.uid != 0) {
                    t.expireIn = 0;
                }
            }
        }
    }

    /** Sends files 64 bytes at a time, pausing this long between pieces (0: at once), for tests of running downloads. */
    public void throttleFiles(long pauseMillis) {
        filePause = pauseMillis;
    }

    /** Revokes every user refresh token issued so far: renewing a token then fails. */
    public void revokeRefreshTokens() {
        synchronized (state) {
            for (StubState.Token t : state.refreshTokens.values()) {
                if (t.uid != 0) {
                    t.revoked = true;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        StubServer s = start(host, port);
        s.state.log = true;
        System.out.println("stand-in server on " + s.baseUrl());
    }

    // ------------------------------------------------------------------ plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String method = ex.getRequestMethod().toUpperCase();
            byte[] raw = readAll(ex.getRequestBody());
            if (path.startsWith("/files/") || path.toLowerCase().startsWith("/data/uploadfile/")) {
                Object[] file;
                synchronized (state) {
                    file = StubFiles.file(state, path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
                } else if (filePause > 0 && !"HEAD".equalsIgnoreCase(method)) {
                    byte[] body = (byte[]) file[0];
                    ex.getResponseHeaders().set("Content-Type", (String) file[1]);
                    ex.sendResponseHeaders(200, body.length);
                    OutputStream out = ex.getResponseBody();
                    for (int i = 0; i < body.length; i += 64) {
                        out.write(body, i, Math.min(64, body.length - i));
                        out.flush();
                        sleep(filePause);
                    }
                    out.close();
                } else {
                    send(ex, 200, (String) file[1], (byte[]) file[0]);
                }
                log(method, uri, 0);
                return;
            }
            Req r = new Req();
            r.method = method;
            r.path = path;
            parseQuery(uri.getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(raw, "UTF-8").trim();
            if (type != null && type.toLowerCase().contains("x-www-form-urlencoded")) {
                parseQuery(text, r.params);
            } else if (text.startsWith("{") || text.startsWith("[")) {
                r.body = new JsonParser().parse(text);
            } else if (text.contains("=")) {
                parseQuery(text, r.params);
            }
            String answer;
            synchronized (state) {
                if (path.toLowerCase().startsWith("/v1/oauth/")) {
                    answer = GSON.toJson(auth.handle(r));
                } else if (path.toLowerCase().endsWith("/multi/index")) {
                    answer = GSON.toJson(multi(r));
                } else {
                    answer = GSON.toJson(dispatch(r));
                }
            }
            send(ex, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
            log(method, uri, answer.length());
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = GSON.toJson(envelope(500, "服务器内部错误: " + e, null)).getBytes("UTF-8");
            send(ex, 200, "application/json; charset=utf-8", b);
        } finally {
            ex.close();
        }
    }

    private void log(String method, URI uri, int length) {
        if (state.log) {
            System.out.println(method + " " + uri + " -> " + length);
        }
    }

    /** Main API and exercise routes: /{version}/{APP_ID}/{ids...}/{a}/{b}. */
    private JsonObject dispatch(Req r) {
        String[] seg = r.path.replaceAll("^/+|/+$", "").split("/+");
        if (seg.length < 4) {
            return envelope(404, "接口不存在: " + r.path, null);
        }
        r.key = (seg[seg.length - 2] + "/" + seg[seg.length - 1]).toLowerCase();
        r.ids = new ArrayList<String>(Arrays.asList(seg).subList(2, seg.length - 2));
        if (!MainApi.ROUTES.contains(r.key) && !ExerciseApi.handles(r.key)) {
            return envelope(404, "接口不存在: " + r.path, null);
        }
        try {
            if (!r.key.equals("common/servertime")) {
                r.uid = state.uidOf(r.p("accessToken"));
            }
            JsonElement data;
            if (ExerciseApi.handles(r.key)) {
                data = exercise.handle(r);
            } else {
                data = main.handle(r);
            }
            return envelope(0, "", data);
        } catch (StubState.ApiError e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    /**
     * POST /multi/index: each "urls" value is "command?query" (the command relative to
     * {RAW_API}/{version}/{APP_ID}) or an absolute URL. Answers a bare array, one envelope per
     * call, each Data an object {Result}.
     */
    private JsonArray multi(Req outer) {
        String prefix = outer.path.substring(0, outer.path.toLowerCase().lastIndexOf("/multi/index"));
        JsonArray list = new JsonArray();
        for (String u : outer.all("urls")) {
            Req r = new Req();
            r.method = "POST";
            String pathAndQuery = u;
            if (u.startsWith("http://") || u.startsWith("https://")) {
                URI uri = URI.create(u);
                pathAndQuery = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
            } else {
                pathAndQuery = prefix + (u.startsWith("/") ? "" : "/") + u;
            }
            int q = pathAndQuery.indexOf('?');
            r.path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
            if (q >= 0) {
                parseQuery(pathAndQuery.substring(q + 1), r.params);
            }
            if (r.p("accessToken") == null && outer.p("accessToken") != null) {
                r.params.put("accesstoken", outer.all("accessToken"));
            }
            JsonObject env = dispatch(r);
            JsonElement data = env.get("Data");
            if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("Result")) {
                env.add("Data", StubState.obj("Result", StubState.i(env, "Code") == 0));
            }
            list.add(env);
        }
        return list;
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        return StubState.obj("Code", code, "Message", message, "Data", data);
    }

    static void parseQuery(String q, Map<String, List<String>> into) {
        if (q == null || q.length() == 0) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase();
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> vals = into.get(k);
            if (vals == null) {
                vals = new ArrayList<String>();
                into.put(k, vals);
            }
            vals.add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
