// Stand-in for the Firebase Realtime Database query: reads the JSON file fresh for each listener and
// delivers one snapshot of the node at the path on the main thread (or onCancelled on read errors),
// unless the listener was removed from an equal query (same path and order) before then.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private final String path;
    private final String orderChild;
    private static final Map<String, List<ValueEventListener>> LISTENERS = new HashMap<String, List<ValueEventListener>>();
    private final List<ValueEventListener> listeners;

    Query(String path, String orderChild) {
        this.path = path == null ? "" : path;
        this.orderChild = orderChild;
        String key = this.path + "?orderByChild=" + orderChild;
        if (!LISTENERS.containsKey(key)) {
            LISTENERS.put(key, new ArrayList<ValueEventListener>());
        }
        listeners = LISTENERS.get(key);
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public Query orderByChild(String child) {
        // Calling this on a query that is already ordered just replaces the child here, whereas
        // Firebase rejects a second orderBy call.
        return new Query(path, child);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        DataSnapshot snapshot = null;
        String error = null;
        try {
            // The file is read once, when the listener is added, so later edits to it never reach
            // that listener. Firebase reports every change.
            snapshot = load();
        } catch (Exception e) {
            error = "Cannot read database file: " + e;
        }
        final DataSnapshot result = snapshot;
        final String message = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                if (result != null) {
                    listener.onDataChange(result);
                } else {
                    listener.onCancelled(new DatabaseError(message));
                }
            }
        });
        return listener;
    }

    private DataSnapshot load() throws Exception {
        String file = System.getProperty("firebase.database.file");
        if (file == null) {
            throw new IllegalStateException("system property firebase.database.file is not set");
        }
        JsonElement node;
        Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            JsonReader reader = new JsonReader(in); // strict: bad or empty JSON is an error
            node = new Gson().getAdapter(JsonElement.class).read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("trailing data after the JSON value");
            }
        } finally {
            in.close();
        }
        String key = null;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                key = part;
                node = DataSnapshot.child(node, part);
            }
        }
        return new DataSnapshot(key, node, orderChild);
    }
}
