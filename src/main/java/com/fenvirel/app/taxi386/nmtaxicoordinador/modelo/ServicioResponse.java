/*
 * Holds a success flag, a servicio id, a url and an observacion text, set through the
 * four-argument constructor or the setters.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

public class ServicioResponse {

    private boolean success;
    private long servicioId;
    private String url;
    private String observacion;

    /**
     * Until the setters run, this leaves success false, servicioId 0 and both strings null.
     */
    public ServicioResponse() {
    }

    public ServicioResponse(boolean success, long servicioId, String url, String observacion) {
        this.success = success;
        this.servicioId = servicioId;
        this.url = url;
        this.observacion = observacion;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getServicioId() {
        return servicioId;
    }

    public void setServicioId(long servicioId) {
        this.servicioId = servicioId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }
}
