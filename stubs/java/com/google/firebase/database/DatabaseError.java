package com.google.firebase.database;

/** Stand-in for a failed Realtime Database request. */
public class DatabaseError {
}
