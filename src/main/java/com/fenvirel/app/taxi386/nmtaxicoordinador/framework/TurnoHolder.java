/*
 * Caches one turno row's background layout and two text views so the adapter can rebind them.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.framework;

import android.widget.LinearLayout;
import android.widget.TextView;

public class TurnoHolder {

    private static final String TAG = "TurnoHolder";


    public LinearLayout fondoTurnoItem;

    public TextView txtTurno, txtMovil;

}
