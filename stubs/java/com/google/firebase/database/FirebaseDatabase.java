package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Realtime Database (not served as a package): its tree is the data file that
 * com.google.firebase.stub.DataFile reads. Listeners hear of a path's value on the main thread,
 * and value listeners again after each write at or below their path.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    final List<Object[]> valueListeners = new ArrayList<>();   // {DatabaseReference, ValueEventListener}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
