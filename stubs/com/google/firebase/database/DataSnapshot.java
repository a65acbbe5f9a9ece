// Stand-in for the Firebase Realtime Database snapshot: wraps one node (a Gson JsonElement) of the
// JSON tree; children are ordered like the service (by a child value if asked, else by key).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final JsonElement value;
    private final String orderChild;

    DataSnapshot(String key, JsonElement value, String orderChild) {
        this.key = key;
        this.value = value;
        this.orderChild = orderChild;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        // Only a JSON object yields children. A JSON array in the file gives none here, while
        // Firebase stores arrays as children keyed 0, 1, 2.
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue(), null));
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                if (orderChild != null) {
                    int c = compareValues(child(a.value, orderChild), child(b.value, orderChild));
                    if (c != 0) {
                        return c;
                    }
                }
                return compareKeys(a.key, b.key);
            }
        });
        return children;
    }

    public <T> T getValue(Class<T> type) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        // Gson fills fields by name and ignores setters and Firebase annotations. The Firebase
        // mapper goes through public setters or fields and honours its annotations.
        return new Gson().fromJson(value, type);
    }

    static JsonElement child(JsonElement node, String name) {
        if (node != null && node.isJsonObject()) {
            return node.getAsJsonObject().get(name);
        }
        return null;
    }

    // Missing/null first, then false, true, numbers, strings, objects.
    private static int rank(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return 0;
        }
        if (v.isJsonPrimitive()) {
            JsonPrimitive p = v.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean() ? 2 : 1;
            }
            return p.isNumber() ? 3 : 4;
        }
        return 5;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        if (ra == 3) {
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        }
        if (ra == 4) {
            return a.getAsString().compareTo(b.getAsString());
        }
        return 0;
    }

    // Keys that are 32-bit integers come first in numeric order, then the others lexicographically.
    private static int compareKeys(String a, String b) {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String s) {
        if (!s.matches("-?(0|[1-9][0-9]{0,9})") || s.equals("-0")) {
            return null;
        }
        long n = Long.parseLong(s);
        return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? Integer.valueOf((int) n) : null;
    }
}
