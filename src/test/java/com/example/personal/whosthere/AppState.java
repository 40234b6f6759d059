package com.example.personal.whosthere;

import com.facebook.AccessToken;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;

/** Robolectric keeps static state across tests: each test starts signed out, with a new empty database. */
final class AppState {
    static void reset() throws ReflectiveOperationException {
        AccessToken.setCurrentAccessToken(null);
        Field database = FirebaseDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        // A null receiver writes the static field; getDeclaredField throws if FirebaseDatabase has
        // no field named instance.
        database.set(null, null);
    }
}
