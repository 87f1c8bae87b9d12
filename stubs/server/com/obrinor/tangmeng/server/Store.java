/* Part of the stand-in backend: the in-memory data, as tables of JSON rows keyed by "Id", and uploaded files. */
package com.obrinor.tangmeng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    public static class Table {
        public final List<JsonObject> rows = new ArrayList<>();
        private int nextId = 1;

        /** Adds the row, giving it the next "Id" unless it has one; returns it. */
        public JsonObject insert(JsonObject row) {
            if (!row.has("Id") || row.get("Id").isJsonNull() || row.get("Id").getAsInt() <= 0) {
                row.addProperty("Id", nextId);
            }
            nextId = Math.max(nextId, row.get("Id").getAsInt() + 1);
            rows.add(row);
            return row;
        }

        public JsonObject find(int id) {
            for (JsonObject r : rows) {
                if (r.get("Id").getAsInt() == id) {
                    return r;
                }
            }
            return null;
        }

        public List<JsonObject> where(Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                if (p.test(r)) {
                    out.add(r);
                }
            }
            return out;
        }

        public boolean remove(int id) {
            return rows.remove(find(id));
        }
    }

    private final Map<String, Table> tables = new HashMap<>();
    /** Uploaded files by name, served at /files/<name>. */
    public final Map<String, byte[]> files = new HashMap<>();

    public Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            tables.put(name, t = new Table());
        }
        return t;
    }

    /** Reads stubs/server/seed/<name> (a JSON file) from the working directory, the repository's root. */
    public static JsonElement seed(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed", name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed file missing: " + name, e);
        }
    }

    /** Loads a seed JSON array into a table (rows keep their Ids). */
    public Table seedTable(String name, String file) {
        Table t = table(name);
        if (t.rows.isEmpty()) {
            for (JsonElement e : (JsonArray) seed(file)) {
                t.insert(e.getAsJsonObject());
            }
        }
        return t;
    }
}
