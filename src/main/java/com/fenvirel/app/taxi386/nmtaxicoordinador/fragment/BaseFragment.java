/*
 * Base fragment for this app's screens that loads the user record from UsuarioDao, speaks text
 * through TextToSpeech, reads the last known device location and tests whether a point lies inside
 * the user's zone polygon. The lifecycle sets the order. onAttach stores the context, and for an
 * Activity also the listener. onCreate then uses that context to load the user bean and
 * preferences and to start the speech engine. onResume refreshes lastLocation, onPause stops
 * speech and onDestroy shuts the engine down. Subclasses share mUsuarioBean, tts and lastLocation
 * through protected fields and inherit the listener callbacks as no-ops.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.UsuarioDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.interfaces.OnFragmentToActivityListener;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.PuntoZonaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ServicioResponse;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.MyPreferencia;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own TextToSpeech init listener and as an OnFragmentToActivityListener, so subclasses
 * override only the callbacks they handle.
 */
public class BaseFragment extends Fragment implements TextToSpeech.OnInitListener, OnFragmentToActivityListener {

    private final static String TAG = BaseFragment.class.getSimpleName();
    /**
     * Level codes for log(int, Exception). DEBUG and INFO go to Logcat at those levels, and ERROR
     * goes through Utils.log.
     */
    protected final int DEBUG = 1;
    protected final int INFO = 2;
    protected final int ERROR = 3;
    protected UsuarioDao userBeanDao;
    protected Context mContext;
    protected UsuarioBean mUsuarioBean;
    /**
     * Set only when the fragment is attached to an Activity, where a failed cast stops the attach.
     */
    protected OnFragmentToActivityListener listenerToActivity;
    protected MyPreferencia myPreferencia;
    /**
     * Refreshed on each onResume. It is null when no provider has a cached fix or the lookup
     * fails.
     */
    protected Location lastLocation;
    protected TextToSpeech tts;

    public BaseFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the context is kept here; the listener is set in the Activity overload.
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        try {
            listenerToActivity = (OnFragmentToActivityListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the Activity, so a missing interface shows up at
            // attach time rather than on the first callback.
            throw new ClassCastException(activity.toString()
                    + " must implement listenerToActivity");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on mContext having been set by onAttach, which the framework calls before
        // onCreate.
        userBeanDao = UsuarioDao.getInstance(mContext);
        mUsuarioBean = userBeanDao.getUserBean();

        myPreferencia = MyPreferencia.getInstance(mContext);
        // Passes this fragment as the init listener, so onInit runs once the engine finishes
        // starting.
        tts = new TextToSpeech(getContext(), this);
    }

    /**
     * Replaces the context set by onAttach; later uses such as getLastLocation read whichever
     * context was stored last.
     */
    public void setContext(Context ctx) {
        mContext = ctx;
    }

    protected synchronized void leerTexto(String texto) {
        try {
            // QUEUE_FLUSH drops anything still queued, so only the newest text is spoken. API 21
            // and later take the utterance id as its own argument (here this fragment's hashCode);
            // older versions pass it in the params map under the utteranceId key.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String uttID = "" + hashCode();
                tts.speak(texto, TextToSpeech.QUEUE_FLUSH, null, uttID);
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("utteranceId", "MessageId");
                tts.speak(texto, TextToSpeech.QUEUE_FLUSH, map);
            }
        } catch (Exception e) {
            // Failures are logged and swallowed, so a speech error never reaches the caller.
            Utils.log(TAG, e);
        }

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Speaks in the device's default locale.
            tts.setLanguage(Locale.getDefault());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lastLocation = getLastLocation();
    }

    @Override
    public void onPause() {
        // Only stops the speech; the engine is shut down in onDestroy, so it still speaks after a
        // pause and resume.
        super.onPause();
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    public void log(int type, Exception e) {
        // Any other type value logs nothing.
        switch (type) {
            case DEBUG:
                Log.d(TAG, e.toString(), e);
                break;
            case INFO:
                Log.i(TAG, e.toString(), e);
                break;
            case ERROR:
                Utils.log(TAG, e);
                break;
        }
    }

    @Override
    public void onEstadoJornada(int estadoJornada) {
        // Reloads the user bean after a workday-state change. The DAO is created here if onCreate
        // has not run yet.
        if (userBeanDao != null) {
            mUsuarioBean = userBeanDao.getUserBean();
        } else {
            userBeanDao = UsuarioDao.getInstance(getContext());
            mUsuarioBean = userBeanDao.getUserBean();
        }
    }

    /**
     * This callback and the two ticket callbacks below do nothing here; subclasses override the
     * ones they need.
     */
    @Override
    public void onMovilSelectedFromTurno(Turno turno) {

    }

    @Override
    public void onImprimirTicket(LinearLayout llDatosTicket, ImageButton btnImprimir, String origen, String destino, String valor, String movil, String zonaAsignada, ServicioResponse servicioResponse) {

    }

    @Override
    public void onImprimirTicketFinished(boolean exito) {

    }

    /**
     * Indica si el punto está dentro del polígono de la zona del usuario (conteo de cruces de rayo).
     */
    protected boolean inZona(LatLng mLatLng) {
        // Returns false when there is no user bean or zone. A null or empty point list leaves n at
        // 0, which also gives false.
        if (mUsuarioBean != null && mUsuarioBean.getZona() != null) {
            ArrayList<PuntoZonaBean> puntos = mUsuarioBean.getZona().getPuntos();
            int i;

            int n = 0;
            if (puntos != null && puntos.size() > 0) {
                LatLng p1 = puntos.get(0).getLatLng();
                // i runs from 1 to size so that i % size wraps back to point 0, which checks the
                // closing edge from the last point to the first. Longitude acts as x and latitude
                // as y. An edge counts when the point's longitude falls in (min, max] of the
                // edge's longitudes and the edge crosses at or above the point's latitude.
                for (i = 1; i <= puntos.size(); i++) {

                    LatLng p2 = puntos.get(i % puntos.size()).getLatLng();
                    if (mLatLng.longitude > min(p1.longitude, p2.longitude)) {
                        if (mLatLng.longitude <= max(p1.longitude, p2.longitude)) {
                            if (mLatLng.latitude <= max(p1.latitude, p2.latitude)) {
                                // Edges of constant longitude are skipped, which also avoids
                                // dividing by zero below.
                                if (p1.longitude != p2.longitude) {
                                    // xinters is the edge's latitude at the point's longitude. For
                                    // the square (0,0),(0,1),(1,1),(1,0) and point (0.5,0.5), only
                                    // edge (1,1)->(1,0) passes every test (xinters = 1), so n = 1
                                    // and the point is inside.
                                    double xinters = (mLatLng.longitude - p1.longitude) * (p2.latitude - p1.latitude) / (p2.longitude - p1.longitude) + p1.latitude;
                                    if (p1.latitude == p2.latitude || mLatLng.latitude <= xinters) {
                                        n++;
                                    }
                                }
                            }
                        }
                    }
                    p1 = p2;
                }
            }
            // An odd number of crossings means the point is inside.
            return n % 2 != 0;
        } else {
            return false;
        }
    }

    protected Location getLastLocation() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            // Low accuracy and a high power allowance keep the criteria loose. Passing false to
            // getBestProvider lets it return a provider even if that provider is disabled.
            criteria.setAccuracy(Criteria.ACCURACY_LOW);
            criteria.setPowerRequirement(Criteria.POWER_HIGH);

            if (locationManager != null) {
                String provider = locationManager.getBestProvider(criteria, false);

                // Reads the cached fix without requesting a new one, so the result can be stale or
                // null.
                Location location = locationManager.getLastKnownLocation(provider);
                Log.e(TAG, provider);
                Log.e(TAG, location == null ? "NO LastLocation" : location.toString());
                return location;
            }
        } catch (SecurityException e) {
            // A missing location permission raises SecurityException; this and any other failure
            // are logged, and the method returns null.
            Utils.log(TAG, e);
        } catch (Exception ex) {
            Utils.log(TAG, ex);
        }
        return null;
    }

    protected double min(double n1, double n2) {
        // When the two values are equal, n2 is returned; max below does the same.
        double minValue = n2;
        if (n1 < minValue)
            minValue = n1;
        return minValue;
    }

    protected double max(double n1, double n2) {
        double maxValue = n2;
        if (n1 > maxValue)
            maxValue = n1;
        return maxValue;
    }
}
