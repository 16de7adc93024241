package com.google.firebase.database;

/** Stand-in for a failed Realtime Database request. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
