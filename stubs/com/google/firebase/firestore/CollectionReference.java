// Stand-in for Firestore's CollectionReference: a path into the in-memory store.
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference {

    private final FirebaseFirestore db;
    private final String path;

    CollectionReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path, id);
    }

    /**
     * Called on the main thread at once with the current documents, then after each write to this
     * collection, until the registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        synchronized (db) {
            db.listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
            db.fire(path, listener);
        }
        return () -> {
            synchronized (db) {
                db.listeners.get(path).remove(listener);
            }
        };
    }
}
