/*
 * String constants for the account type, auth token type and sync authority, each built from the
 * app's package name.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.sync;

public class SyncConstants {

    // Account type string.
    public static final String ACCOUNT_TYPE = "com.fenvirel.app.taxi386.nmtaxicoordinador";

    // Authorization token type string.
    public static final String AUTHTOKEN_TYPE = "com.fenvirel.app.taxi386.nmtaxicoordinador.tokentype";


    public static final String AUTHORITY = "com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncProvider";
}
