/*
 * Carries one bahia's data so it can be shown, sorted and passed between Android components: its
 * location, codes, turn limit, display texts, zone colours and the Turno list in agentes.
 * compareTo orders bahias by the private numeric distance, not by the distancia text, so sorting
 * puts the smallest distance first. writeToParcel and the Parcel constructor move the fields in
 * one fixed order that both must keep. CREATOR is the hook the platform uses to rebuild instances
 * from a parcel.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class BahiasBean implements Parcelable, Comparable<BahiasBean> {

    private long bahiaId;
    private String codigo;
    private int tipo;
    private double latitud;
    private double longitud;
    private int limiteTurno;
    private String direccion;
    private int id;
    private String nombre;
    /**
     * Display text that stays as shown until setDistancia replaces it. It is separate from the
     * numeric distance field that compareTo reads.
     */
    private String distancia = "Calculando...";
    private int cantantidadTurnos;
    /**
     * May be null. writeTypedList then writes a -1 marker, and createTypedArrayList reads that
     * marker back as null.
     */
    private ArrayList<Turno> agentes;
    /**
     * This field is not written to the parcel, so a BahiasBean rebuilt from a parcel has it at 0.
     */
    private long tiempoValidarBahia = 0;

    private String promedio;
    private String tiempo;
    private String cantidad;
    /**
     * Has no getter or setter. Within this class only the Parcel constructor fills it, and
     * compareTo sorts on it.
     */
    private double distance;



    private String colorZonaEntrada;
    private String colorZonaEntradaBorde;
    private String colorZonaSalida;
    private String colorZonaSalidaBorde;
    private String mensajeInterno;

    private boolean ocultarBotones;

    public BahiasBean() {
    }

    public long getBahiaId() {
        return bahiaId;
    }

    public void setBahiaId(long bahiaId) {
        this.bahiaId = bahiaId;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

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

    public int getLimiteTurno() {
        return limiteTurno;
    }

    public void setLimiteTurno(int limiteTurno) {
        this.limiteTurno = limiteTurno;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public ArrayList<Turno> getAgentes() {
        return agentes;
    }

    public void setAgentes(ArrayList<Turno> agentes) {
        this.agentes = agentes;
    }

    /**
     * Builds a new LatLng from latitud and longitud on each call, so later changes to those fields
     * show up in the next result.
     */
    public LatLng getLatLng() {
        return new LatLng(this.latitud, this.longitud);
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public int getCantantidadTurnos() {
        return cantantidadTurnos;
    }

    public void setCantantidadTurnos(int cantantidadTurnos) {
        this.cantantidadTurnos = cantantidadTurnos;
    }

    public String getPromedio() {
        return promedio;
    }

    public void setPromedio(String promedio) {
        this.promedio = promedio;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getColorZonaEntrada() {
        return colorZonaEntrada;
    }

    public void setColorZonaEntrada(String colorZonaEntrada) {
        this.colorZonaEntrada = colorZonaEntrada;
    }

    public String getColorZonaEntradaBorde() {
        return colorZonaEntradaBorde;
    }

    public void setColorZonaEntradaBorde(String colorZonaEntradaBorde) {
        this.colorZonaEntradaBorde = colorZonaEntradaBorde;
    }

    public String getColorZonaSalida() {
        return colorZonaSalida;
    }

    public void setColorZonaSalida(String colorZonaSalida) {
        this.colorZonaSalida = colorZonaSalida;
    }

    public String getColorZonaSalidaBorde() {
        return colorZonaSalidaBorde;
    }

    public void setColorZonaSalidaBorde(String colorZonaSalidaBorde) {
        this.colorZonaSalidaBorde = colorZonaSalidaBorde;
    }

    public String getMensajeInterno() {
        return mensajeInterno;
    }

    public void setMensajeInterno(String mensajeInterno) {
        this.mensajeInterno = mensajeInterno;
    }

    public boolean isOcultarBotones() {
        return ocultarBotones;
    }

    public void setOcultarBotones(boolean ocultarBotones) {
        this.ocultarBotones = ocultarBotones;
    }

    /**
     * metodo que se implementa para comparar las bahias segun la distancia y estas puedan ser ordenadas
     *
     * @param o BahiasBean
     */
    @Override
    public int compareTo(@NonNull BahiasBean o) {
        // Explicit comparisons avoid turning a double difference into an int; for example, 1.5
        // against 2.0 returns -1. Equal values return 0, and so does any comparison that involves
        // NaN, because both tests are false.
        if (this.distance < o.distance) {
            return -1;
        } else if (this.distance > o.distance) {
            return 1;
        }
        return 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field. A new field must be
        // written and read at the same position in both.
        dest.writeLong(this.bahiaId);
        dest.writeString(this.codigo);
        dest.writeInt(this.tipo);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeInt(this.limiteTurno);
        dest.writeString(this.direccion);
        dest.writeInt(this.id);
        dest.writeString(this.nombre);
        dest.writeString(this.distancia);
        dest.writeInt(this.cantantidadTurnos);
        dest.writeTypedList(this.agentes);
        dest.writeString(this.promedio);
        dest.writeString(this.tiempo);
        dest.writeString(this.cantidad);
        dest.writeDouble(this.distance);
        dest.writeString(this.colorZonaEntrada);
        dest.writeString(this.colorZonaEntradaBorde);
        dest.writeString(this.colorZonaSalida);
        dest.writeString(this.colorZonaSalidaBorde);
        dest.writeString(this.mensajeInterno);
        // The flag travels as one byte, 1 for true and 0 for false. On reading, any non-zero byte
        // counts as true.
        dest.writeByte(this.ocultarBotones ? (byte) 1 : (byte) 0);
    }

    protected BahiasBean(Parcel in) {
        this.bahiaId = in.readLong();
        this.codigo = in.readString();
        this.tipo = in.readInt();
        this.latitud = in.readDouble();
        this.longitud = in.readDouble();
        this.limiteTurno = in.readInt();
        this.direccion = in.readString();
        this.id = in.readInt();
        this.nombre = in.readString();
        this.distancia = in.readString();
        this.cantantidadTurnos = in.readInt();
        // Turno.CREATOR rebuilds each agente, and each agente in turn reads its ConductorBean and
        // LatLng.
        this.agentes = in.createTypedArrayList(Turno.CREATOR);
        this.promedio = in.readString();
        this.tiempo = in.readString();
        this.cantidad = in.readString();
        this.distance = in.readDouble();
        this.colorZonaEntrada = in.readString();
        this.colorZonaEntradaBorde = in.readString();
        this.colorZonaSalida = in.readString();
        this.colorZonaSalidaBorde = in.readString();
        this.mensajeInterno = in.readString();
        this.ocultarBotones = in.readByte() != 0;
    }

    /**
     * Parcel readers and Intent extras use this to rebuild BahiasBean objects; newArray supplies
     * typed arrays when arrays are parcelled.
     */
    public static final Parcelable.Creator<BahiasBean> CREATOR = new Parcelable.Creator<BahiasBean>() {
        @Override
        public BahiasBean createFromParcel(Parcel source) {
            return new BahiasBean(source);
        }

        @Override
        public BahiasBean[] newArray(int size) {
            return new BahiasBean[size];
        }
    };
}
