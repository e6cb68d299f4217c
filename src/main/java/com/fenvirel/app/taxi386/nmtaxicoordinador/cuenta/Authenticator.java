/*
 * Answers the account manager for this app's account type. addAccount hands back an intent that
 * opens LoginActivity, with the caller's response object in its extras. getAuthToken returns a
 * token already cached for the account, and when there is none it returns that same login intent.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Authenticator of the coordinator's account type: new accounts and missing tokens go through
 * LoginActivity.
 */
public class Authenticator extends AbstractAccountAuthenticator {

    /**
     * Needed both to build the login intent and to reach the account manager that holds the cached
     * tokens.
     */
    private final Context mContext;

    public Authenticator(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * The only entry in the bundle is KEY_INTENT, so the account manager launches LoginActivity
     * itself rather than this method starting anything.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        // peekAuthToken only reads what is cached and makes no network call. LoginActivity caches
        // the password under AUTHTOKEN_TYPE, so after a sign-in a request for that type finds it.
        String authToken = AccountManager.get(mContext).peekAuthToken(account, authTokenType);
        // With no cached token the user has to log in again, so the result is the same login
        // intent that addAccount builds.
        if (authToken == null) {
            return addAccount(response, account.type, authTokenType, null, options);
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        return null;
    }
}
