/* Stand-in for the Firebase Realtime Database's DataSnapshot (a server that can't be had here). */
package com.google.firebase.database;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** A HashMap of the children, the leaf's value, or null where there is nothing. */
    public Object getValue() {
        // Returned as stored; Firebase gives integers back as Long.
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
