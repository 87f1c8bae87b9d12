/* Part of the stand-in backend: one request's parameters (query, form, JSON body and multipart files). */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files in the order sent: name, bytes. */
    public final List<Map.Entry<String, byte[]>> files = new ArrayList<>();
    public final Backend backend;
    private final String body;
    private final Headers headers;

    Req(String query, Headers headers, byte[] raw, Backend backend) throws UnsupportedEncodingException {
        this.backend = backend;
        this.headers = headers;
        parse(query);
        String type = String.valueOf(headers.getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            body = "";
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }
    }

    private void parse(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] raw, String boundary) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            String name = between(head, "name=\"");
            String file = between(head, "filename=\"");
            if (file != null) {
                files.add(new HashMap.SimpleEntry<>(file, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start) {
        int i = s.indexOf(start);
        return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
    }

    /** A parameter by name, case-insensitive, from the query, a form or a multipart body; null when absent. */
    public String get(String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public int getInt(String name, int dflt) {
        String v = get(name);
        return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
    }

    public double getDouble(String name, double dflt) {
        String v = get(name);
        return v == null || v.isEmpty() ? dflt : Double.parseDouble(v);
    }

    /** The JSON body of postJson, or an empty object. */
    public JsonElement json() {
        return body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public static List<String> list(String csv) {
        return csv == null || csv.isEmpty() ? new ArrayList<String>() : Arrays.asList(csv.split(","));
    }
}
