package com.google.firebase.firestore;

/** Stand-in for Firestore's field path: a top-level field name. */
public final class FieldPath {
    final String name;

    private FieldPath(String name) {
        this.name = name;
    }

    public static FieldPath of(String... fieldNames) {
        return new FieldPath(String.join(".", fieldNames));
    }
}
