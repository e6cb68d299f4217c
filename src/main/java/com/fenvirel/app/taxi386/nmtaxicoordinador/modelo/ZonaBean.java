/*
 * Plain holder of a zone's fields. Gson fills it from the server's reply or it is read from a
 * database row, and ZonaAsignadaBean copies it field by field into a parcel.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * A zone the coordinator can send a service to, with its fare value. The server's id arrives in
 * id; read back from the Zona table, both id and zonaId hold it.
 */
public class ZonaBean {

    @Expose
    private long id;
    private long zonaId;
    @Expose
    private String nombre;
    @Expose
    private String codigo;
    @Expose
    private String direccion;
    /**
     * The fare is held as text, exactly as it arrives, not as a number.
     */
    @Expose
    private String valor;
    @Expose
    private int version;
    @Expose
    private boolean asignada;
    /**
     * Gson fills this from the reply's JSON array of points. It stays null when the reply has no
     * such field.
     */
    @Expose
    private ArrayList<PuntoZonaBean> puntos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getZonaId() {
        return zonaId;
    }

    public void setZonaId(long zonaId) {
        this.zonaId = zonaId;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isAsignada() {
        return asignada;
    }

    public void setAsignada(boolean asignada) {
        this.asignada = asignada;
    }

    public ArrayList<PuntoZonaBean> getPuntos() {
        return puntos;
    }

    public void setPuntos(ArrayList<PuntoZonaBean> puntos) {
        this.puntos = puntos;
    }
}
