package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Keeps the application context for code that has none of its own, such as NetworkUtilities.
 */
public class NMTaxiCoordinadorApp extends Application {

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        // Null until the Application's onCreate has run; code that runs earlier gets null.
        return mContext;
    }

    /**
     * The versionName the manifest gives.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        // versionName can be null when the manifest sets none. The lookup is for this app's own
        // package.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
