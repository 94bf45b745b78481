/*
 * Stand-in for Firebase Realtime Database: a query on one node, answered for real over the JSON
 * tree of the classpath resource /firebase-database.json. Children always come ordered by key (in
 * string order); endAt keeps the keys up to the given one, inclusive; limitToLast keeps the last n.
 * Like the real client, the answer is delivered on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.TreeMap;

public class Query {
    final String path;
    private final String endAtKey;
    private final int limit;

    Query(String path, String endAtKey, int limit) {
        this.path = path;
        this.endAtKey = endAtKey;
        this.limit = limit;
    }

    /**
     * Children are always ordered by key, so this only makes a copy of the query.
     */
    public Query orderByKey() {
        return new Query(path, endAtKey, limit);
    }

    public Query endAt(String key) {
        return new Query(path, key, limit);
    }

    public Query limitToLast(int limit) {
        return new Query(path, endAtKey, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            DataSnapshot snapshot = answer();
            handler.post(() -> listener.onDataChange(snapshot));
        } catch (IOException | JSONException e) {
            DatabaseError error = new DatabaseError(e.toString());
            handler.post(() -> listener.onCancelled(error));
        }
    }

    @SuppressWarnings("unchecked")
    private DataSnapshot answer() throws IOException, JSONException {
        Object node = new JSONObject(readData());
        if (!path.isEmpty()) {
            for (String segment : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
            }
        }
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        Object value = toValue(node);
        if (value instanceof TreeMap) {
            TreeMap<String, Object> children = (TreeMap<String, Object>) value;
            if (endAtKey != null) {
                children = new TreeMap<>(children.headMap(endAtKey, true));
            }
            while (limit >= 0 && children.size() > limit) {
                children.pollFirstEntry();
            }
            value = children.isEmpty() ? null : children;
        }
        return new DataSnapshot(key, value);
    }

    /**
     * A JSON node as a TreeMap of its children (so ordered by key); a leaf as it is; null for a
     * missing node.
     */
    private static Object toValue(Object json) throws JSONException {
        if (!(json instanceof JSONObject)) {
            // Leaves keep org.json types such as Integer and JSONArray, where Firebase gives Long
            // and List.
            return json;
        }
        JSONObject object = (JSONObject) json;
        // Plain string order, unlike Firebase, which puts integer keys first in numeric order:
        // here "10" comes before "9".
        TreeMap<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static String readData() throws IOException {
        try (InputStream in = Query.class.getResourceAsStream("/firebase-database.json")) {
            if (in == null) {
                throw new IOException("No /firebase-database.json on the classpath");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
