/*
 * Query values never change; get() reads the local data file at once and hands back an already
 * finished Task, where Firestore asks the server or its cache.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.stub.DataFile;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for a Firestore query. Each call returns a new query; get() reads the collection from
 * the data file, keeps the documents that match every filter and hold every order field, sorts
 * them by the order fields (then by id), skips up to the startAfter document and applies the limit.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final String collection;
    final List<Predicate<DocumentSnapshot>> filters;
    final List<Object[]> orders;   // {field name, Direction}
    final DocumentSnapshot after;
    final long limit;

    Query(String collection, List<Predicate<DocumentSnapshot>> filters, List<Object[]> orders,
          DocumentSnapshot after, long limit) {
        this.collection = collection;
        this.filters = filters;
        this.orders = orders;
        this.after = after;
        this.limit = limit;
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(collection, filters, more, after, limit);
    }

    public Query orderBy(FieldPath fieldPath, Direction direction) {
        return orderBy(fieldPath.name, direction);
    }

    public Query whereEqualTo(String field, Object value) {
        return where(document -> same(document.get(field), value));
    }

    public Query whereIn(String field, List<?> values) {
        return where(document -> values.stream().anyMatch(value -> same(document.get(field), value)));
    }

    public Query whereNotEqualTo(FieldPath fieldPath, Object value) {
        return where(document -> document.get(fieldPath.name) != null && !same(document.get(fieldPath.name), value));
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(collection, filters, orders, snapshot, limit);
    }

    public Query limit(long limit) {
        return new Query(collection, filters, orders, after, limit);
    }

    public Task<QuerySnapshot> get() {
        try {
            JSONObject documents = DataFile.read().optJSONObject(collection);
            List<DocumentSnapshot> found = new ArrayList<>();
            for (Iterator<String> ids = documents == null ? Collections.<String>emptyIterator() : documents.keys(); ids.hasNext(); ) {
                String id = ids.next();
                DocumentSnapshot document = new DocumentSnapshot(id, documents.getJSONObject(id));
                if (filters.stream().allMatch(filter -> filter.test(document)) && orders.stream().allMatch(order -> document.data.has((String) order[0]))) {
                    found.add(document);
                }
            }
            Comparator<DocumentSnapshot> order = order();
            found.sort(order);
            List<DocumentSnapshot> page = new ArrayList<>();
            for (DocumentSnapshot document : found) {
                if (page.size() < limit && (after == null || order.compare(document, after) > 0)) page.add(document);
            }
            return Tasks.forResult(new QuerySnapshot(page));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private Query where(Predicate<DocumentSnapshot> filter) {
        List<Predicate<DocumentSnapshot>> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(collection, more, orders, after, limit);
    }

    private Comparator<DocumentSnapshot> order() {
        Comparator<DocumentSnapshot> order = (a, b) -> 0;
        Direction last = Direction.ASCENDING;
        for (Object[] field : orders) {
            Comparator<DocumentSnapshot> byField = (a, b) -> compare(a.get((String) field[0]), b.get((String) field[0]));
            last = (Direction) field[1];
            order = order.thenComparing(last == Direction.DESCENDING ? byField.reversed() : byField);
        }
        Comparator<DocumentSnapshot> byId = Comparator.comparing(document -> document.id);
        return order.thenComparing(last == Direction.DESCENDING ? byId.reversed() : byId);
    }

    /**
     * A null on either side never counts as equal, so whereEqualTo(field, null) matches nothing,
     * unlike Firestore, which matches fields holding null.
     */
    private static boolean same(Object a, Object b) {
        return a != null && b != null && compare(a, b) == 0;
    }

    /** Firestore's order across types: null, booleans, numbers, strings. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0 || a == null) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return a.toString().compareTo(b.toString());
    }

    /**
     * Anything not null, boolean or number shares one rank and compares by its text, unlike
     * Firestore, which orders timestamps, strings, references, arrays and maps apart.
     */
    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : 3;
    }
}
