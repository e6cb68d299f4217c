/*
 * A latitude and longitude pair, both exposed to Gson. getLatLng turns it into the Maps LatLng
 * type used when drawing a zone.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A vertex of a zone's polygon.
 */
public class PuntoZonaBean implements Serializable {

    @Expose
    private double latitud;
    @Expose
    private double longitud;

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    /**
     * Builds a new LatLng on each call, so later changes to this bean do not alter a LatLng
     * already returned.
     */
    public LatLng getLatLng() {
        return new LatLng(latitud, longitud);
    }
}
