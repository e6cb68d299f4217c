package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta.Authenticator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Plays Android's account manager in getAuthTokenByFeatures, which Robolectric lacks: with an
 * account it asks for that account's token; with none it opens the intent that the app's
 * authenticator returns for a new account.
 */
@Implements(AccountManager.class)
public class ShadowCuentas extends ShadowAccountManager {

    @Implementation
    protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType,
            String[] features, Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // Only the first account of the type is used.
        Account[] cuentas = getAccountsByType(accountType);
        if (cuentas.length > 0) {
            return getAuthToken(cuentas[0], authTokenType, getAuthTokenOptions, activity, callback, handler);
        }
        // The app's authenticator is called directly with a null response, not through the
        // framework.
        Bundle resultado = new Authenticator(activity).addAccount(null, accountType, authTokenType, features, addAccountOptions);
        activity.startActivity((Intent) resultado.getParcelable(AccountManager.KEY_INTENT));
        // When it opens the login screen it returns no future and never calls the callback.
        return null;
    }
}
