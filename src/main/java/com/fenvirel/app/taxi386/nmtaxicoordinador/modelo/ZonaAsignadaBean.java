/*
 * Adds a float radius and centre to ZonaBean and makes the whole object Parcelable so it can
 * travel in intents and bundles. A Parcel is read back by position, so writeToParcel and the
 * Parcel constructor must handle the fields in the same order and with the same types.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The zone assigned to the coordinator when the shift starts: a zone with the centre and radius
 * (km) around which the drivers are looked for. Its id is the server's.
 */
public class ZonaAsignadaBean extends ZonaBean implements Parcelable {

    private float radio;
    private float latitud;
    private float longitud;

    public ZonaAsignadaBean() {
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the constructor below: a long id, four strings, an
        // int version, a byte for asignada, the point list, then three floats.
        dest.writeLong(getId());
        dest.writeString(getNombre());
        dest.writeString(getCodigo());
        dest.writeString(getDireccion());
        dest.writeString(getValor());
        dest.writeInt(getVersion());
        // The flag is written as a single byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(isAsignada() ? (byte) 1 : (byte) 0);
        // Each PuntoZonaBean is written as a Serializable, so readArrayList needs that class's
        // loader to rebuild the list.
        dest.writeList(getPuntos());
        dest.writeFloat(this.radio);
        dest.writeFloat(this.latitud);
        dest.writeFloat(this.longitud);
    }

    protected ZonaAsignadaBean(Parcel in) {
        setId(in.readLong());
        setNombre(in.readString());
        setCodigo(in.readString());
        setDireccion(in.readString());
        setValor(in.readString());
        setVersion(in.readInt());
        setAsignada(in.readByte() != 0);
        setPuntos(in.readArrayList(PuntoZonaBean.class.getClassLoader()));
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
