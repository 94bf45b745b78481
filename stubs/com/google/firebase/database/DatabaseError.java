/*
 * Stand-in for Firebase Realtime Database: why a query could not be answered (here, only an
 * unreadable data file).
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
