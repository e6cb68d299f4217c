/*
 * Stand-in for the Firebase Realtime Database client, which no registry serves. The database is
 * one JSON tree read from the file that the system property "firebase.datos" names (by default
 * stubs/firebase.json) and kept in memory; only the members the app and the GeoFire stand-in call
 * are here.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private final JsonObject raiz;

    private FirebaseDatabase(JsonObject raiz) {
        this.raiz = raiz;
    }

    /**
     * No FirebaseApp is needed here; the real getInstance throws when the default app is not
     * initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            String archivo = System.getProperty("firebase.datos", "stubs/firebase.json");
            try {
                String texto = new String(Files.readAllBytes(Paths.get(archivo)), StandardCharsets.UTF_8);
                instance = new FirebaseDatabase(JsonParser.parseString(texto).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException("No se pudo leer " + archivo, e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The node at the path, or null when there is none. */
    synchronized JsonElement leer(List<String> ruta) {
        JsonElement nodo = raiz;
        for (String hijo : ruta) {
            if (nodo == null || !nodo.isJsonObject()) {
                return null;
            }
            nodo = nodo.getAsJsonObject().get(hijo);
        }
        return nodo;
    }

    /** Sets the node at the path, making the parents it lacks; a null value removes it. */
    synchronized void escribir(List<String> ruta, JsonElement valor) {
        JsonObject padre = raiz;
        for (String hijo : ruta.subList(0, ruta.size() - 1)) {
            if (!padre.has(hijo) || !padre.get(hijo).isJsonObject()) {
                padre.add(hijo, new JsonObject());
            }
            padre = padre.getAsJsonObject(hijo);
        }
        String ultimo = ruta.get(ruta.size() - 1);
        if (valor == null) {
            padre.remove(ultimo);
        } else {
            padre.add(ultimo, valor);
        }
    }
}
