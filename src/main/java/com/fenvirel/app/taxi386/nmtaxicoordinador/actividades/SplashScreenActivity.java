/*
 * Launch screen that shows the app version, waits four seconds, then runs a chain of checks before
 * opening PrincipalActivity. The checks are runtime permissions (validarPermisos, looping through
 * onRequestPermissionsResult and activarPermisos), the GPS provider (verificarLogin, rechecked by
 * onActivityResult), an AccountManager auth token, sync and density setup in cargaInfo, and
 * finally validaDb. Each step calls the next only on success, so a failure either finishes the
 * activity or leaves it on the splash. The fields authToken, mAccountManager and alert carry state
 * between these steps.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.actividades;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.NMTaxiCoordinadorApp;
import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

import java.util.ArrayList;

public class SplashScreenActivity extends BaseActionBarActivity {

    /**
     * Request code passed to requestPermissions in validarPermisos and matched in
     * onRequestPermissionsResult, so the two uses must stay equal.
     */
    private static final int PERMISSIONS_REQUEST = 101;
    private static final int GPS_SETTINGS_REQUEST = 1;
    /**
     * Period handed to addPeriodicSync in cargaInfo: 8 * 60 = 480 seconds.
     */
    private long SYNC_FREQUENCY = 8 * 60;  // in seconds
    private Account[] accounts;
    private AccountManager mAccountManager;
    /**
     * Set by the AccountManager callback in verificarLogin and read by cargaInfo, which goes on
     * only when it is non-null and not "NOK".
     */
    private String authToken = "";
    private LocationManager locationManager = null;
    /**
     * Holds only the GPS dialog, so onDestroy and that dialog's Cancel button can dismiss it; the
     * other dialogs are not kept here.
     */
    private AlertDialog alert = null;
    private TextView txtVersion;
    private CountDownTimer splash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Devices below JELLY_BEAN never start the flow and get a non-cancelable dialog whose only
        // button finishes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            txtVersion = findViewById(R.id.txtVersion);
            try {

                if (txtVersion != null) {
                    // Builds for example "Versión 2.1.3" from a version name "2.1" and an update
                    // value 3; a NameNotFoundException is only logged and leaves the label as it
                    // is.
                    txtVersion.setText("Versión " + NMTaxiCoordinadorApp.getVersionName(mContext) + "." + myPreferencia.getVersionUpdate());
                }

            } catch (PackageManager.NameNotFoundException e) {
                log(Log.DEBUG, e);
            }

            // Ticks are ignored; only the finish after 4000 ms matters, and it starts the
            // permission check. onDestroy cancels it.
            splash = new CountDownTimer(4000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    validarPermisos();
                }
            };
            splash.start();

        } else {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialogBuilder.setTitle("Versión no compatible");
            alertDialogBuilder.setMessage("Señor usuario la versión de su sistema operativo no es compatible con nuestro sistema");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(getText(R.string.str_boton_aceptar),
                    new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, final int id) {

                            finish();
                        }
                    });
            alertDialogBuilder.show();

        }
    }

    /**
     * Collects the four runtime permissions not yet granted and asks for only those in one
     * request; when none are missing it goes straight to verificarLogin. The denial dialog runs
     * this method again, so a retry asks only for permissions still denied.
     */
    private void validarPermisos() {
        ArrayList<String> permisosName = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            permisosName.add(Manifest.permission.GET_ACCOUNTS);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permisosName.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permisosName.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permisosName.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (permisosName.size() == 0) {
            verificarLogin();
        } else {
            ActivityCompat.requestPermissions(this, permisosName.toArray(new String[permisosName.size()]), PERMISSIONS_REQUEST);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from starting the permission flow after the activity
        // is gone; dismissing the GPS dialog keeps its window from outliving the activity.
        super.onDestroy();
        if (splash != null) {
            splash.cancel();
        }

        if (alert != null) {
            alert.dismiss();
        }
    }

    /**
     * Requires the GPS provider to be on, otherwise offers the location settings screen; coming
     * back from that screen reaches onActivityResult, which calls this method again.
     */
    private void verificarLogin() {

        try {

            boolean enabledGPS = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!enabledGPS) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                builder.setMessage(R.string.no_gps)
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_boton_aceptar, new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, final int id) {

                                final Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(i, GPS_SETTINGS_REQUEST);
                            }
                        }).setNegativeButton(R.string.str_boton_cancelar, new DialogInterface.OnClickListener() {

                    public void onClick(final DialogInterface dialog, final int id) {

                        dialog.cancel();
                        alert.dismiss();
                    }
                });

                alert = builder.create();
                alert.show();

            } else {

                // Because the activity is passed in, AccountManager can show its own account
                // screens when no matching account exists. The callback receives the result, and
                // any exception there ends in finish().
                mAccountManager = AccountManager.get(SplashScreenActivity.this);
                mAccountManager.getAuthTokenByFeatures("com.fenvirel.app.taxi386.nmtaxicoordinador",
                        "com.fenvirel.app.taxi386.nmtaxicoordinador.tokentype", null, this, null, null, new AccountManagerCallback<Bundle>() {
                            @Override
                            public void run(AccountManagerFuture<Bundle> future) {
                                try {

                                    Bundle bnd = future.getResult();
                                    authToken = bnd.getString(AccountManager.KEY_AUTHTOKEN);

                                    cargaInfo();
                                } catch (AuthenticatorException e) {
                                    log(Log.DEBUG, e);
                                    finish();
                                } catch (Exception e) {
                                    log(Log.DEBUG, e);
                                    finish();
                                }
                            }
                        }, null);
            }


        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    private void cargaInfo() {

        // A null token or the literal "NOK" stops the flow here, with the activity still on the
        // splash.
        if (authToken != null && !authToken.equals("NOK")) {

            // getAccountsByType needs GET_ACCOUNTS; if that permission is no longer granted, the
            // method returns without going on.
            if (ActivityCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            accounts = mAccountManager.getAccountsByType("com.fenvirel.app.taxi386.nmtaxicoordinador");

            // Setup goes on only when exactly one account of this type exists; zero accounts, or
            // two or more, stop the flow here.
            if (accounts != null && accounts.length == 1) {

                // Marks the provider syncable for this account, turns on automatic sync and
                // schedules a periodic sync every SYNC_FREQUENCY seconds with empty extras. Adding
                // the same account, authority and extras again replaces the earlier period rather
                // than adding a second one.
                ContentResolver.setIsSyncable(accounts[0], "com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncProvider", 1);
                ContentResolver.setSyncAutomatically(accounts[0], "com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncProvider", true);
                ContentResolver.addPeriodicSync(
                        accounts[0],
                        "com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncProvider",
                        new Bundle(),
                        SYNC_FREQUENCY);

                try {

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    String densidadPantalla = "";
                    // Maps the exact density constant to a label stored in myPreferencia; any
                    // densityDpi value other than these six falls back to "MDPI".
                    switch (metrics.densityDpi) {
                        case DisplayMetrics.DENSITY_LOW:
                            densidadPantalla = "LDPI";
                            break;
                        case DisplayMetrics.DENSITY_MEDIUM:
                            densidadPantalla = "MDPI";
                            break;
                        case DisplayMetrics.DENSITY_HIGH:
                            densidadPantalla = "HDPI";
                            break;
                        case DisplayMetrics.DENSITY_XHIGH:
                            densidadPantalla = "XHDPI";
                            break;
                        case DisplayMetrics.DENSITY_XXHIGH:
                            densidadPantalla = "XXHDPI";
                            break;
                        case DisplayMetrics.DENSITY_XXXHIGH:
                            densidadPantalla = "XXXHDPI";
                            break;
                        default:
                            densidadPantalla = "MDPI";
                            break;
                    }

                    myPreferencia.setDensidadPantalla(densidadPantalla);

                    // validaDb opens the main screen, so an exception thrown earlier in this block
                    // keeps the user on the splash.
                    validaDb();

                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }
            }
        }
    }

    /**
     * Calls setExisteBaseDato(1) when getExisteBaseDato() returns 0, then opens PrincipalActivity.
     * CLEAR_TOP removes activities above an existing instance, and finish() drops the splash so
     * Back does not return to it.
     */
    private void validaDb() {

        if (myPreferencia.getExisteBaseDato() == 0) {

            try {

                myPreferencia.setExisteBaseDato(1);

            } catch (Exception e) {

                Utils.log(TAG, e);
            }
        }

        Intent intent = new Intent(mContext, PrincipalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Counts the granted entries and goes on only if every requested permission was granted.
        // For example, four asked and three granted gives 3 != 4 and shows the denial dialog. If
        // both arrays come back empty, 0 equals 0 and verificarLogin runs.
        if (requestCode == PERMISSIONS_REQUEST) {
            int conteo = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    conteo++;
                }
            }

            if (conteo == permissions.length) {
                verificarLogin();
            } else {
                activarPermisos();
            }
        }
    }

    /**
     * Non-cancelable dialog after a denial: its positive button runs validarPermisos again and its
     * negative button finishes the activity.
     */
    private void activarPermisos() {
        try {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setIcon(android.R.drawable.ic_dialog_alert);
            dialog.setTitle("Acceso denegado");
            dialog.setMessage("Señor usuario valide que todos los permisos de la aplicación " + getText(R.string.app_name) + " esten habilitados para poder continuar");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Activar permisos", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    validarPermisos();
                }
            });

            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();

        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent intent) {

        // resultCode is not checked; verificarLogin reads the GPS state again and shows the dialog
        // again if the provider is still off.
        if (requestCode == GPS_SETTINGS_REQUEST) {

            try {

                verificarLogin();

            } catch (Exception e) {

                log(Log.DEBUG, e);
            }
        }
    }

    private class GetParametros extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }
    }
}
