package com.google.firebase.database;

import com.google.firebase.stub.DataFile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the value at one path of the Realtime Database; children come in key order. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) keys.add(it.next());
            Collections.sort(keys);
            for (String key : keys) children.add(new DataSnapshot(((JSONObject) value).opt(key)));
        }
        return children;
    }

    public boolean hasChild(String path) {
        // A slash-separated path is looked up as one literal key here, unlike Firebase, whose
        // hasChild follows nested paths.
        return value instanceof JSONObject && !((JSONObject) value).isNull(path);
    }

    public <T> T getValue(Class<T> valueType) {
        return DataFile.toObject((JSONObject) value, valueType);
    }
}
