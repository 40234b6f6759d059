/* Stand-in for the Firebase Realtime Database's DatabaseError (a server that can't be had here): the in-memory database never cancels. */
package com.google.firebase.database;

public class DatabaseError {
}
