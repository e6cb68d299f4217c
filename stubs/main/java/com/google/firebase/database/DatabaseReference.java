/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path in the
 * in-memory tree. Listeners are called on the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String ruta;

    DatabaseReference(FirebaseDatabase database, String ruta) {
        this.database = database;
        this.ruta = ruta;
    }

    /**
     * No check of the name, unlike the real client, which throws on '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String hijo) {
        return new DatabaseReference(database, ruta.isEmpty() ? hijo : ruta + "/" + hijo);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot dataSnapshot = new DataSnapshot(database.leer(partes()));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(dataSnapshot));
    }

    /** The path, which GeoFire uses to tell its queries apart. */
    public String getRuta() {
        return ruta;
    }

    /** The value at this path now, for the GeoFire stand-in. */
    public JsonElement leer() {
        return database.leer(partes());
    }

    /** Sets the value at this path (null removes it), for the GeoFire stand-in. */
    public void escribir(JsonElement valor) {
        database.escribir(partes(), valor);
    }

    private List<String> partes() {
        return ruta.isEmpty() ? new ArrayList<String>() : Arrays.asList(ruta.split("/"));
    }
}
