/*
 * Pairs a turn id with its ConductorBean, a map position and an in-zone flag, and flattens all
 * four into a Parcel so lists of turns can travel inside BahiasBean. The adapter reads inZona to
 * choose a row border and reads the ConductorBean texts for the row labels.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public class Turno implements Parcelable {

    private long id;
    private ConductorBean conductorBean;
    private LatLng latLng;
    private boolean inZona;

    /**
     * inZona is not a parameter, so it starts false until setInZona is called.
     */
    public Turno(long id, ConductorBean conductorBean, LatLng latLng) {
        this.id = id;
        this.conductorBean = conductorBean;
        this.latLng = latLng;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ConductorBean getConductorBean() {
        return conductorBean;
    }

    public void setConductorBean(ConductorBean conductorBean) {
        this.conductorBean = conductorBean;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public boolean inZona() {
        return inZona;
    }

    public void setInZona(boolean inZona) {
        this.inZona = inZona;
    }

    /**
     * Joins mv and pl with " / "; for example, mv "12" and pl "XYZ" give "12 / XYZ". It needs a
     * non-null conductorBean.
     */
    public String getDatosToTicket(){
        return this.getConductorBean().getMv() + " / " + this.getConductorBean().getPl();
    }

    /**
     * Returns the ConductorBean's id. This is separate from this Turno's own id, which the adapter
     * uses to match entries.
     */
    public long taxistaId(){
        return conductorBean.getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. The class loaders passed on reading
        // let readParcelable find the ConductorBean and LatLng creators.
        dest.writeLong(this.id);
        dest.writeParcelable(this.conductorBean, flags);
        dest.writeParcelable(this.latLng, flags);
        dest.writeByte(this.inZona ? (byte) 1 : (byte) 0);
    }

    protected Turno(Parcel in) {
        this.id = in.readLong();
        this.conductorBean = in.readParcelable(ConductorBean.class.getClassLoader());
        this.latLng = in.readParcelable(LatLng.class.getClassLoader());
        this.inZona = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Turno> CREATOR = new Parcelable.Creator<Turno>() {
        @Override
        public Turno createFromParcel(Parcel source) {
            return new Turno(source);
        }

        @Override
        public Turno[] newArray(int size) {
            return new Turno[size];
        }
    };
}
