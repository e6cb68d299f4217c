package com.fenvirel.app.taxi386.nmtaxicoordinador.actividades;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;

/**
 * Edits the server address (ip, puerto, nexturl) that NetworkUtilities reads from the default
 * SharedPreferences.
 */
public class PrefenciaActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values edited here are stored in the default SharedPreferences under the keys this
        // resource declares.
        addPreferencesFromResource(R.xml.preferencias);
    }
}
