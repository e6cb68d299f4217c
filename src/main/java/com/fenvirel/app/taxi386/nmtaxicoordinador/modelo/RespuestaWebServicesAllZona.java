/*
 * Filled by Gson from the server's reply. SyncAdapter stores the zones only when success is true
 * and the list is not null.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Reply of bahias/findAllZonaPrecio: the zones with their fare values.
 */
public class RespuestaWebServicesAllZona {

    @Expose
    private boolean success;
    @Expose
    private String mensaje;
    @Expose
    private ArrayList<ZonaBean> zonas;

    public boolean isSuccess() {
        return success;
    }

    public ArrayList<ZonaBean> getZonas() {
        return zonas;
    }
}
