package com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the account authenticator to Android's account manager.
 */
public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a new Authenticator. It keeps nothing but the context, so no state is
        // lost between binds.
        return new Authenticator(this).getIBinder();
    }
}
