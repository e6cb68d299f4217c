/*
 * Holds the fields of a service request: the taxista and operador ids, the plate text, the
 * destination address and coordinates, the destination bahia id and the valor text. It is a plain
 * mutable holder with no parceling. Values come only through the setters or the seven-argument
 * constructor.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

public class ServicioRequest {

    private long taxistaId;
    private long operadorId;
    private String taxistaPlaca;
    private String destinoDireccion;
    private double destinoLatitud;
    private double destinoLongitud;
    private long bahiaDestinoId;
    /**
     * Held as a String; no numeric parsing happens in this class.
     */
    private String valor;


    public ServicioRequest() {
    }

    /**
     * Takes operadorId and bahiaDestinoId as int and widens them into the long fields, so ids
     * above Integer.MAX_VALUE can be set only through the setters. taxistaId is not an argument
     * and stays 0 until setTaxistaId is called.
     */
    public ServicioRequest(int operadorId, String taxistaPlaca, String destinoDireccion, double destinoLatitud, double destinoLongitud, int bahiaDestinoId, String valor) {
        this.operadorId = operadorId;
        this.taxistaPlaca = taxistaPlaca;
        this.destinoDireccion = destinoDireccion;
        this.destinoLatitud = destinoLatitud;
        this.destinoLongitud = destinoLongitud;
        this.bahiaDestinoId = bahiaDestinoId;
        this.valor = valor;
    }

    public long getTaxistaId() {
        return taxistaId;
    }

    public void setTaxistaId(long taxistaId) {
        this.taxistaId = taxistaId;
    }

    public long getOperadorId() {
        return operadorId;
    }

    public void setOperadorId(long operadorId) {
        this.operadorId = operadorId;
    }

    public String getTaxistaPlaca() {
        return taxistaPlaca;
    }

    public void setTaxistaPlaca(String taxistaPlaca) {
        this.taxistaPlaca = taxistaPlaca;
    }

    public String getDestinoDireccion() {
        return destinoDireccion;
    }

    public void setDestinoDireccion(String destinoDireccion) {
        this.destinoDireccion = destinoDireccion;
    }

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
    }

    public long getBahiaDestinoId() {
        return bahiaDestinoId;
    }

    public void setBahiaDestinoId(long bahiaDestinoId) {
        this.bahiaDestinoId = bahiaDestinoId;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

}
