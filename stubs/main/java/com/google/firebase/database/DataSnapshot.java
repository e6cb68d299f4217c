/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value of a path
 * when it was read.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {

    private final JsonElement valor;

    DataSnapshot(JsonElement valor) {
        this.valor = valor;
    }

    /** The value turned into the given bean, or null when the path holds nothing. */
    public <T> T getValue(Class<T> clase) {
        // Gson fills fields by name, while the real client maps through public setters and fields.
        return valor == null || valor.isJsonNull() ? null : new Gson().fromJson(valor, clase);
    }
}
