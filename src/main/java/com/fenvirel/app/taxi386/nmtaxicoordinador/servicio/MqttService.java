package com.fenvirel.app.taxi386.nmtaxicoordinador.servicio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Registered service that sign-out stops when it runs; nothing in the app starts it yet.
 */
public class MqttService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bind gets no interface; the service can only be started and
        // stopped.
        return null;
    }
}
