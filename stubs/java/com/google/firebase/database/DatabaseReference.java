package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.stub.DataFile;

import org.json.JSONObject;

import java.util.ArrayList;

/** Stand-in for a path in the Realtime Database. */
public class DatabaseReference {
    private static long lastPushTime;
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A child under a new key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastPushTime = Math.max(lastPushTime + 1, System.currentTimeMillis());
            // Keys are "-" followed by the time in base 36, unlike Firebase's 20-character push
            // ids, which add random characters.
            return child("-" + Long.toString(lastPushTime, 36));
        }
    }

    /** Stores the object's properties at this path and tells the value listeners above it. */
    public Task<Void> setValue(Object value) {
        try {
            JSONObject root = DataFile.read();
            JSONObject parent = root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                if (parent.optJSONObject(keys[i]) == null) parent.put(keys[i], new JSONObject());
                parent = parent.getJSONObject(keys[i]);
            }
            parent.put(keys[keys.length - 1], DataFile.toJson(value));
            DataFile.write(root);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        for (Object[] entry : new ArrayList<>(database.valueListeners)) {
            DatabaseReference listening = (DatabaseReference) entry[0];
            // Only listeners at or above the written path are told here, while Firebase also tells
            // listeners below it, whose values the write replaces.
            if (listening.path.isEmpty() || (path + "/").startsWith(listening.path + "/")) {
                listening.deliver((ValueEventListener) entry[1]);
            }
        }
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.valueListeners.add(new Object[]{this, listener});
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.valueListeners.removeIf(entry -> entry[1] == listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    private void deliver(ValueEventListener listener) {
        Object value;
        try {
            value = DataFile.read();
            for (String key : path.split("/")) {
                if (!key.isEmpty()) value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
            }
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onCancelled(new DatabaseError()));
            return;
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
