package com.google.firebase.firestore;

import java.util.Collections;

/** Stand-in for Firestore's collection reference: a query over all of the collection. */
public class CollectionReference extends Query {
    CollectionReference(String collection) {
        super(collection, Collections.emptyList(), Collections.emptyList(), null, Long.MAX_VALUE);
    }
}
