/*
 * Stand-in for the app's backend (the real servers are not available): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers every /api/<Controller>/<Action> the app calls, whatever the host name,
 * from an in-memory Store seeded with the catalogue files in stubs/server/seed. Answers are JSON in the app's
 * bean shape: {"Code":0,"Message":...,"Data":...}; Code 0 is success.
 */
package com.obrinor.tangmeng.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    public interface Api {
        Object handle(Req req) throws Exception;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Api> ROUTES = new HashMap<>();
    private static Backend forTests;

    /**
     * Every table and file lives only in this object's memory, so accounts, records and served
     * files are lost when the process stops. The app's real servers keep them between runs.
     */
    public final Store store = new Store();
    private final HttpServer server;

    /** Registers the answer to /api/{controllerAndAction}, e.g. "User/Login" (case-insensitive). */
    public static void route(String controllerAndAction, Api api) {
        ROUTES.put(controllerAndAction.toLowerCase(), api);
    }

    public Backend(int port) throws IOException {
        CoreApi.register(store);
        HomeApi.register(store);
        AccountApi.register(store);
        SugarApi.register(store);
        RecordsApi.register(store);
        DietApi.register(store);
        SportApi.register(store);
        DrugApi.register(store);
        LoreApi.register(store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Starts one backend per JVM on a free port and points the okhttputils stand-in at it. */
    public static synchronized Backend startForTests() throws IOException {
        if (forTests == null) {
            forTests = new Backend(0);
        }
        System.setProperty("okhttputils.host", "127.0.0.1:" + forTests.port());
        return forTests;
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8100);
        System.out.println("stand-in backend on 127.0.0.1:" + b.port());
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                out = store.files.get(path.substring(7));
                type = "application/octet-stream";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                Api api = path.startsWith("/api/") ? ROUTES.get(path.substring(5).toLowerCase()) : null;
                if (api == null) {
                    status = 404;
                    out = GSON.toJson(fail(404, "no such api: " + path)).getBytes(StandardCharsets.UTF_8);
                } else {
                    Req req = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, this);
                    Object answer;
                    synchronized (store) {
                        answer = api.handle(req);
                    }
                    out = (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** {"Code":0,"Message":"成功","Data":data} */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 0);
        o.addProperty("Message", "成功");
        o.add("Data", GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        return o;
    }
}
