/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): an error a listener
 * can be told of. The in-memory tree never fails, so nothing makes one.
 */
package com.google.firebase.database;

/**
 * Empty here; the real class has getCode and getMessage.
 */
public class DatabaseError {
}
