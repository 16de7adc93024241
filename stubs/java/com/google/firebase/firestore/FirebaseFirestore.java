package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore (not served as a package): collections are the top-level objects of
 * the data file that com.google.firebase.stub.DataFile reads, each document one entry by its id.
 */
public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
