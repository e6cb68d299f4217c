/*
 * Holds an id and six text fields, built empty or from the six strings, and flattens them into a
 * Parcel so the object can travel inside a Turno. @Keep stops code shrinking from removing or
 * renaming the class and its members. writeToParcel and the Parcel constructor handle id, then na,
 * ln, mv, ph, pl and tp, in the same order.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.modelo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class ConductorBean implements Parcelable {

    private long id;
    private String na;
    private String ln;
    private String mv;
    private String ph;
    private String pl;
    private String tp;

    public ConductorBean() {
    }

    /**
     * id is not set here; it stays 0 until setId is called.
     */
    public ConductorBean(String na, String ln, String mv, String ph, String pl, String tp) {
        this.na = na;
        this.ln = ln;
        this.mv = mv;
        this.ph = ph;
        this.pl = pl;
        this.tp = tp;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNa() {
        return na;
    }

    public void setNa(String na) {
        this.na = na;
    }

    public String getLn() {
        return ln;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public String getMv() {
        return mv;
    }

    public void setMv(String mv) {
        this.mv = mv;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }


    /**
     * Joins na and ln with one space. A null part appears as the text "null"; for example, na "A"
     * and ln null give "A null".
     */
    public String getNombreCompleto() {
        return this.na + " " + this.ln;
    }

    @Override
    public String toString() {
        return "ConductorBean{" +
                "Nombre='" + na + '\'' +
                ", Apellido='" + ln + '\'' +
                ", Movil='" + mv + '\'' +
                ", Telefono='" + ph + '\'' +
                ", Placa='" + pl + '\'' +
                ", Tipo='" + tp + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. A field written as null comes back as
        // null from readString.
        dest.writeLong(this.id);
        dest.writeString(this.na);
        dest.writeString(this.ln);
        dest.writeString(this.mv);
        dest.writeString(this.ph);
        dest.writeString(this.pl);
        dest.writeString(this.tp);
    }

    protected ConductorBean(Parcel in) {
        this.id = in.readLong();
        this.na = in.readString();
        this.ln = in.readString();
        this.mv = in.readString();
        this.ph = in.readString();
        this.pl = in.readString();
        this.tp = in.readString();
    }

    /**
     * Turno's Parcel constructor reaches this creator through readParcelable to rebuild the
     * object.
     */
    public static final Parcelable.Creator<ConductorBean> CREATOR = new Parcelable.Creator<ConductorBean>() {
        @Override
        public ConductorBean createFromParcel(Parcel source) {
            return new ConductorBean(source);
        }

        @Override
        public ConductorBean[] newArray(int size) {
            return new ConductorBean[size];
        }
    };
}
