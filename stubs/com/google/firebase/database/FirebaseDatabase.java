/*
 * Stand-in for the Firebase Realtime Database (a server that can't be had here): a small working in-memory
 * database, one per process. The data is a tree of HashMaps with values at the leaves; a value listener hears
 * the data at its reference at once and again after every change at, above or below it, until it is removed.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private Object root;
    private long pushCount;
    private final List<DatabaseReference> listenerRefs = new ArrayList<>();
    private final List<ValueEventListener> listeners = new ArrayList<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized String nextPushKey() {
        return String.format("-%019d", ++pushCount);
    }

    synchronized DataSnapshot snapshot(List<String> path) {
        Object node = root;
        for (int i = 0; i < path.size() && node != null; i++) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(path.get(i)) : null;
        }
        return new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), copy(node));
    }

    void setValue(List<String> path, Object value) {
        synchronized (this) {
            root = put(root, path, 0, value);
        }
        for (int i = 0; i < listeners.size(); i++) {
            List<String> listened = listenerRefs.get(i).path;
            if (startsWith(listened, path) || startsWith(path, listened)) {
                // Runs on the writer's thread before setValue returns; Firebase calls back later
                // on the main thread.
                listeners.get(i).onDataChange(snapshot(listened));
            }
        }
    }

    void addValueEventListener(DatabaseReference ref, ValueEventListener listener) {
        listenerRefs.add(ref);
        listeners.add(listener);
        listener.onDataChange(snapshot(ref.path));
    }

    void removeEventListener(ValueEventListener listener) {
        // Takes away this listener's first registration wherever it listens; Firebase removes it
        // only at the calling reference.
        int i = listeners.indexOf(listener);
        if (i >= 0) {
            listenerRefs.remove(i);
            listeners.remove(i);
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    /** Puts value at path below node and returns the new node; empty branches are taken away. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return copy(value);
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        Object child = put(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            map.remove(path.get(depth));
        } else {
            map.put(path.get(depth), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                map.put(String.valueOf(entry.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }
}
