/*
 * Full-screen screensaver that shows the city of the last known location and looks it up again
 * every five minutes. A Timer started in onResume reads the location on its own thread and hands
 * it to an AsyncTask. The task geocodes it in the background and writes the city to the screen on
 * the UI thread. Pausing cancels the timer and finishes the activity, so the screen closes
 * whenever it leaves the foreground.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.actividades;

import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProtectorPantallaActivity extends BaseActionBarActivity {
    /**
     * Created in onResume, then cancelled and cleared in onPause or onDestroy; null while no
     * lookup schedule is running.
     */
    private Timer t;
    private TextView txtVelocidad;
    private TextView txtCity;
    private ImageView imgLogo;
    private TextView txtNombreEmpresa;
    private TextView txtPlaca;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_protector_pantalla);
            txtVelocidad = findViewById(R.id.txtVelocidad);
            txtCity = findViewById(R.id.txtCity);
            // Any failure in this block is only logged, so views not yet assigned stay null;
            // onPostExecute guards against that for txtCity.
            Typeface font = Typeface.createFromAsset(getAssets(),"font/letra_velocimetro.ttf");
            txtVelocidad.setTypeface(font);
        }
        catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ejecutarTimer();
    }

    private void ejecutarTimer() {
        // A new Timer on each resume; onPause cancels it first, so only one schedule runs at a
        // time.
        t = new Timer();

        // Starts immediately and repeats every 300000 ms (5 minutes), looking up the city of the
        // last known location each time.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Location ubicacion = getLastLocation();
                // With no known location this tick does nothing, and the next tick tries again.
                if (ubicacion != null)
                    new GetCiudad().execute(new LatLng(ubicacion.getLatitude(), ubicacion.getLongitude()));
            }
        }, 0, 300000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onPause();
        // Finishing here means this screen never comes back from the background; each screensaver
        // is a new instance.
        finish();
    }

    @Override
    public void onDestroy() {
        // Covers destruction without an earlier onPause; after onPause t is already null.
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    private class GetCiudad extends AsyncTask<LatLng, Void, String> {
        @Override
        protected String doInBackground(LatLng... params) {
            String ciudad = "";
            if (params != null && params.length > 0) {
                // Only the first coordinate is used; with none, the result stays empty.
                ciudad = getCiudad(params[0]);
            }
            return ciudad;
        }

        @Override
        protected void onPostExecute(String ciudad) {
            // Null when onCreate failed before this view was found.
            if (txtCity != null)
                txtCity.setText(ciudad);
        }

        public String getCiudad(LatLng ubicacion) {
            String ciudad = "";
            if (Geocoder.isPresent()) {
                Geocoder geocoder = new Geocoder(mContext);
                try {
                    // Asks for at most one address; the call can block, so it runs only from
                    // doInBackground.
                    List<Address> addresslist = geocoder.getFromLocation(ubicacion.latitude, ubicacion.longitude, 1);
                    if (addresslist.size() > 0) {
                        Address address = addresslist.get(0);
                        if (address.getAddressLine(1) != null)
                            ciudad = address.getAddressLine(1);
                    }
                } catch (IllegalArgumentException e) {
                    Utils.log(BaseActionBarActivity.TAG, e);
                } catch (IOException e) {
                    Utils.log(BaseActionBarActivity.TAG, e);
                } catch (Exception e) {
                    Utils.log(BaseActionBarActivity.TAG, e);
                }
            }
            return ciudad;
        }
    }
}
