/*
 * Wraps one private SharedPreferences file named "preferencia" behind a process-wide singleton,
 * with typed getter and setter pairs for app settings: database flag, update version, jornada
 * state, password, screen-protector flag, screen density, and a radio, latitude and longitude
 * triple. Each setter writes a single key and calls commit, so the value is on disk before it
 * returns. Each getter supplies its own default when the key is absent. RADIO, LATITUD and
 * LONGITUD are the only public key names.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferencia {

    public static final String RADIO = "radio";
    public static final String LATITUD = "latitud";
    public static final String LONGITUD = "longitud";

    /**
     * Single shared instance, created by the first getInstance call and kept for the life of the
     * process.
     */
    private static MyPreferencia ourInstance = null;

    private final String EXISTE_DB = "DbExiste";
    private final String UPDATE = "update";
    private final String PASS = "password_my";
    private final String PROTECTOR_PANTALLA = "velocimetro";
    private final String ESTADO_JORNADA = "estado_jornada";



    private SharedPreferences mSharedPreferences;
    private Context mContext;

    /**
     * Later calls return the first instance and ignore their context argument, so the first
     * caller's Context is the one retained.
     */
    public static MyPreferencia getInstance(Context context) {
        if(ourInstance == null){
            ourInstance = new MyPreferencia(context);
        }
        return ourInstance;
    }

    private MyPreferencia(Context context) {
        this.mContext = context;
        // MODE_PRIVATE limits the file to this app; every getter and setter below reads and writes
        // this one file.
        mSharedPreferences = mContext.getSharedPreferences("preferencia", Context.MODE_PRIVATE);
    }

    public int getExisteBaseDato(){
        // Returns 0 until setExisteBaseDato has stored a value.
        return mSharedPreferences.getInt(EXISTE_DB, 0);
    }

    public void setExisteBaseDato(int value){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(EXISTE_DB, value);
        // commit writes synchronously and returns a success flag; every setter in this class
        // follows the same edit, put, commit pattern.
        edit.commit();
    }

    public int getVersionUpdate(){
        return mSharedPreferences.getInt(UPDATE, 0);
    }

    public void setVersionUpdate(int value){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(UPDATE, value);
        edit.commit();
    }

    public int getEstadoJornada(){
        // Defaults to EstadoJornada.DESCONECTADO, so a fresh install reads as disconnected.
        return mSharedPreferences.getInt(ESTADO_JORNADA, EstadoJornada.DESCONECTADO);
    }

    public void setEstadoJornada(int value){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(ESTADO_JORNADA, value);
        edit.commit();
    }


    public String getPassword(){
        // An unset password reads as the text "NOK" rather than null.
        return mSharedPreferences.getString(PASS, "NOK");
    }

    public void setPassword(String password){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(PASS, password);
        edit.commit();
    }


    public boolean isProtectorPantallaActivo(){
        // Defaults to true: the flag stored under PROTECTOR_PANTALLA is on until it is set to
        // false.
        return mSharedPreferences.getBoolean(PROTECTOR_PANTALLA, true);
    }

    public void setProtectorPantallaActivado(boolean value){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(PROTECTOR_PANTALLA, value);
        edit.commit();
    }


    public String getDensidadPantalla(){
        // Uses a literal key instead of a field constant; an unset value reads as "NOK".
        return mSharedPreferences.getString("telefonoDensidad", "NOK");
    }

    public void setDensidadPantalla(String densidad){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString("telefonoDensidad", densidad);
        edit.commit();
    }

    public float getRadio(){
        // Defaults to 0.5 when unset, while latitude and longitude default to 0.0.
        return mSharedPreferences.getFloat(RADIO, 0.5f);
    }

    public void setRadio(float radio){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putFloat(RADIO, radio);
        edit.commit();
    }

    public float getLatitud(){
        return mSharedPreferences.getFloat(LATITUD, 0.0f);
    }

    public void setLatitud(float latitud){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putFloat(LATITUD, latitud);
        edit.commit();
    }


    public float getLongitud(){
        return mSharedPreferences.getFloat(LONGITUD, 0.0f);
    }

    public void setLongitud(float lng){
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putFloat(LONGITUD, lng);
        edit.commit();
    }





}
