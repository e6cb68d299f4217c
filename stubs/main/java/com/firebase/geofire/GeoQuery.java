/*
 * Stand-in for GeoFire, which no registry serves (see GeoFire): the keys within a radius, in km
 * of great-circle distance, of a centre. Events reach the listeners on the main thread.
 */
package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeoQuery {

    private static final double RADIO_TIERRA_KM = 6371.0;
    final GeoFire geoFire;
    private final GeoLocation centro;
    private final double radio;
    private final List<GeoQueryEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> dentro = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    GeoQuery(GeoFire geoFire, GeoLocation centro, double radio) {
        this.geoFire = geoFire;
        this.centro = centro;
        this.radio = radio;
    }

    /** Reports each key now within the radius as entered, then ready. */
    public void addGeoQueryEventListener(final GeoQueryEventListener listener) {
        // Adding the same listener twice is accepted here, and that listener then gets every event
        // twice; the real GeoFire throws IllegalArgumentException instead.
        listeners.add(listener);
        if (!GeoFire.consultas.contains(this)) {
            GeoFire.consultas.add(this);
        }
        handler.post(() -> {
            if (!listeners.contains(listener)) {
                return;
            }
            for (Map.Entry<String, GeoLocation> ubicacion : geoFire.ubicaciones().entrySet()) {
                if (cerca(ubicacion.getValue())) {
                    synchronized (dentro) {
                        dentro.add(ubicacion.getKey());
                    }
                    listener.onKeyEntered(ubicacion.getKey(), ubicacion.getValue());
                }
            }
            listener.onGeoQueryReady();
        });
    }

    public void removeAllListeners() {
        listeners.clear();
        GeoFire.consultas.remove(this);
    }

    /** A key set at location, or removed when it is null. */
    void cambio(final String key, final GeoLocation location) {
        handler.post(() -> {
            boolean estaba, esta = location != null && cerca(location);
            synchronized (dentro) {
                estaba = esta ? !dentro.add(key) : dentro.remove(key);
            }
            for (GeoQueryEventListener listener : listeners) {
                if (esta && estaba) {
                    listener.onKeyMoved(key, location);
                } else if (esta) {
                    listener.onKeyEntered(key, location);
                } else if (estaba) {
                    listener.onKeyExited(key);
                }
            }
        });
    }

    private boolean cerca(GeoLocation punto) {
        double dLat = Math.toRadians(punto.latitude - centro.latitude);
        double dLng = Math.toRadians(punto.longitude - centro.longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(centro.latitude))
                * Math.cos(Math.toRadians(punto.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * RADIO_TIERRA_KM * Math.asin(Math.sqrt(a)) <= radio;
    }
}
