/*
 * Replaces Android's Geocoder in every PruebaBase test. It always reports itself present and, for
 * any coordinates, returns one address: a fixed street line, then whatever ciudad holds.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Plays Android's geocoder: every position lies in the city that a test sets.
 */
@Implements(Geocoder.class)
public class ShadowGeocoderCiudad {

    /**
     * Static, so a value set here stays until it is set again; PruebaBase sets it before each
     * test.
     */
    static String ciudad;

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
        Address direccion = new Address(Locale.getDefault());
        direccion.setAddressLine(0, "Calle 10 # 5-20");
        direccion.setAddressLine(1, ciudad);
        return Collections.singletonList(direccion);
    }
}
