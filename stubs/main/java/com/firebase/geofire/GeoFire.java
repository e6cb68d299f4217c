/*
 * Stand-in for GeoFire, which no registry serves. Locations live in the Firebase stand-in's tree
 * under the reference given, one child per key holding {"l": [latitude, longitude]}. Besides the
 * query the app makes, it has the drivers' own calls, setLocation and removeLocation, which report
 * entered, moved or exited to the live queries on the same reference.
 */
package com.firebase.geofire;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeoFire {

    /** The queries with listeners, of every GeoFire. */
    static final List<GeoQuery> consultas = new CopyOnWriteArrayList<>();
    final DatabaseReference referencia;

    public GeoFire(DatabaseReference referencia) {
        this.referencia = referencia;
    }

    /** A query of the keys within radio kilometres of centro. */
    public GeoQuery queryAtLocation(GeoLocation centro, double radio) {
        return new GeoQuery(this, centro, radio);
    }

    public void setLocation(String key, GeoLocation location) {
        JsonArray l = new JsonArray();
        l.add(location.latitude);
        l.add(location.longitude);
        // Stores only "l"; the real GeoFire also writes the geohash under "g", which its queries
        // order by.
        JsonObject valor = new JsonObject();
        valor.add("l", l);
        referencia.child(key).escribir(valor);
        avisar(key, location);
    }

    public void removeLocation(String key) {
        referencia.child(key).escribir(null);
        avisar(key, null);
    }

    private void avisar(String key, GeoLocation location) {
        for (GeoQuery consulta : consultas) {
            if (consulta.geoFire.referencia.getRuta().equals(referencia.getRuta())) {
                consulta.cambio(key, location);
            }
        }
    }

    /** Every key stored under the reference, with its location. */
    Map<String, GeoLocation> ubicaciones() {
        Map<String, GeoLocation> ubicaciones = new LinkedHashMap<>();
        JsonElement nodo = referencia.leer();
        if (nodo != null && nodo.isJsonObject()) {
            for (Map.Entry<String, JsonElement> hijo : nodo.getAsJsonObject().entrySet()) {
                JsonArray l = hijo.getValue().getAsJsonObject().getAsJsonArray("l");
                ubicaciones.put(hijo.getKey(), new GeoLocation(l.get(0).getAsDouble(), l.get(1).getAsDouble()));
            }
        }
        return ubicaciones;
    }
}
