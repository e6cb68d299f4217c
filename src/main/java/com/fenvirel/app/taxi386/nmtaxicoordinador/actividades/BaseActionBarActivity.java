package com.fenvirel.app.taxi386.nmtaxicoordinador.actividades;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.MyPreferencia;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

/**
 * Base of the app's activities: sets up the context, the preferences and the last known location
 * before the subclass's onCreate body runs.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    public static final String TAG = "NMTaxiCoordinador";
    protected Context mContext;
    protected MyPreferencia myPreferencia;
    protected Location lastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Both fields are set here, before the subclass's own onCreate body runs, so subclasses
        // can use myPreferencia and lastLocation right after calling super.onCreate.
        myPreferencia = MyPreferencia.getInstance(this);
        // This is read once per creation and not refreshed on resume, so it can be stale or null.
        lastLocation = getLastLocation();
    }

    /**
     * Logs the exception at the given android.util.Log priority.
     */
    public void log(int type, Exception e) {
        Log.println(type, TAG, Log.getStackTraceString(e));
    }

    protected void hideSoftKeyboard() {
        View view = getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when nothing has focus, and then there is no window token to
        // hide the keyboard from.
        if (view != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns null when no provider has a cached fix or when permission is missing.
     */
    protected Location getLastLocation() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Criteria criteria = new Criteria();
                // With low accuracy and enabledOnly false, getBestProvider may name a disabled
                // provider; its cached fix is still returned.
                criteria.setAccuracy(Criteria.ACCURACY_LOW);
                // A missing permission throws SecurityException. A null provider name makes
                // getLastKnownLocation throw. The catch below turns both into a null return.
                return locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, false));
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
        return null;
    }
}
