package com.google.firebase.firestore;

import com.google.firebase.stub.DataFile;

import org.json.JSONObject;

/** Stand-in for a Firestore document as read: its id and fields. */
public class DocumentSnapshot {
    final String id;
    final JSONObject data;

    DocumentSnapshot(String id, JSONObject data) {
        this.id = id;
        this.data = data;
    }

    /** The field's value, or null when the document has no such field. */
    public Object get(String field) {
        Object value = data.opt(field);
        return value == JSONObject.NULL ? null : value;
    }

    public <T> T toObject(Class<T> valueType) {
        return DataFile.toObject(data, valueType);
    }
}
