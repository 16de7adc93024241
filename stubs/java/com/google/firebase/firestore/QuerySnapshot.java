/*
 * Wraps just the returned document list, without snapshot metadata or document changes.
 */
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the documents a query returned, in the query's order. */
public class QuerySnapshot implements Iterable<DocumentSnapshot> {
    final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public int size() {
        return documents.size();
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
