/*
 * Stand-in for com.google.firebase.database.DatabaseError of the Firebase Realtime Database SDK,
 * which cannot be had here: why a value could not be read (no database URL, network failure, an
 * HTTP status other than 200, or a body that is not JSON).
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
