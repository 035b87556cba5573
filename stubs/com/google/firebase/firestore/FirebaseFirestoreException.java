// Stand-in for FirebaseFirestoreException: the error type an EventListener receives.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
