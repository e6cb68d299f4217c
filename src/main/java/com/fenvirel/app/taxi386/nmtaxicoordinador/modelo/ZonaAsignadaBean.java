package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The zone assigned to the coordinator when the shift starts: its polygon, and the centre and
 * radius (km) around which the drivers are looked for.
 */
public class ZonaAsignadaBean implements Parcelable {

    private long id;
    private String nombre;
    private String codigo;
    private String direccion;
    private String valor;
    private int version;
    private boolean asignada;
    private ArrayList<PuntoZonaBean> puntos;
    private float radio;
    private float latitud;
    private float longitud;

    public ZonaAsignadaBean() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public float getRadio() {
        return radio;
    }

    public float getLatitud() {
        return latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in the Parcel constructor must match this write order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.nombre);
        dest.writeString(this.codigo);
        dest.writeString(this.direccion);
        dest.writeString(this.valor);
        dest.writeInt(this.version);
        dest.writeByte(this.asignada ? (byte) 1 : (byte) 0);
        dest.writeList(this.puntos);
        dest.writeFloat(this.radio);
        dest.writeFloat(this.latitud);
        dest.writeFloat(this.longitud);
    }

    protected ZonaAsignadaBean(Parcel in) {
        this.id = in.readLong();
        this.nombre = in.readString();
        this.codigo = in.readString();
        this.direccion = in.readString();
        this.valor = in.readString();
        this.version = in.readInt();
        this.asignada = in.readByte() != 0;
        this.puntos = in.readArrayList(PuntoZonaBean.class.getClassLoader());
        this.radio = in.readFloat();
        this.latitud = in.readFloat();
        this.longitud = in.readFloat();
    }

    public static final Parcelable.Creator<ZonaAsignadaBean> CREATOR = new Parcelable.Creator<ZonaAsignadaBean>() {
        @Override
        public ZonaAsignadaBean createFromParcel(Parcel source) {
            return new ZonaAsignadaBean(source);
        }

        @Override
        public ZonaAsignadaBean[] newArray(int size) {
            return new ZonaAsignadaBean[size];
        }
    };
}
