// Stand-in for Cloud Firestore (com.google.firebase.firestore): one in-memory document store per process.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Documents by collection path ("a" or "a/doc/b"), then by document id, in insertion order. */
    final Map<String, LinkedHashMap<String, Map<String, Object>>> collections = new HashMap<>();
    final Map<String, List<EventListener<QuerySnapshot>>> listeners = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized LinkedHashMap<String, Map<String, Object>> docs(String path) {
        return collections.computeIfAbsent(path, p -> new LinkedHashMap<>());
    }

    /** Posts the collection's current documents to the listener on the main thread. */
    synchronized void fire(String path, EventListener<QuerySnapshot> listener) {
        List<DocumentSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : docs(path).entrySet())
            list.add(new DocumentSnapshot(e.getKey(), e.getValue()));
        QuerySnapshot snapshot = new QuerySnapshot(list);
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }

    synchronized void write(String path, String id, Map<String, Object> data) {
        docs(path).put(id, new HashMap<>(data));
        for (EventListener<QuerySnapshot> l : listeners.getOrDefault(path, new ArrayList<>())) fire(path, l);
    }
}
