/*
 * Shows a NavigationView menu for this tab and sends each tapped item to the profile screen, the
 * preferences screen, the store listing of this package or a sign-out flow. Sign-out looks up the
 * app's accounts, asks for confirmation naming the first one, tells the host activity the workday
 * is DESCONECTADO, then removes that account, clears its password, stops MqttService if it is
 * running and opens login. The account manager and account array are kept in fields because the
 * dialog and removal callbacks read them later.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.MiPerfilActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrefenciaActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta.LoginActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.servicio.MqttService;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.EstadoJornada;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

public class SistemaFragment extends BaseFragment{

    private static final String TAG = SistemaFragment.class.getSimpleName();

    private View view;
    private static final String TAB_TITLE = "tab_title";
    private String title;
    private NavigationView navview;
    private AccountManager mAccountManager;
    private Account[] accounts;

    /**
     * Puts the title in the arguments bundle rather than a field, because the framework restores
     * arguments when it recreates the fragment; onCreate reads it back from there.
     */
    public static SistemaFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(TAB_TITLE, title);
        SistemaFragment tabFragment = new SistemaFragment();
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the fragment came from newInstance; with no arguments set, getArguments()
        // returns null and this line throws.
        title = getArguments().getString(TAB_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.view = inflater.inflate(R.layout.fragment_sistema, container, false);
        // Must run after view is assigned, since setContentView looks up the navigation view
        // through it.
        setContentView();
        return view;
    }

    private void setContentView(){

        navview = view.findViewById(R.id.navview);

        setupNavigationDrawerContent();
    }

    private void setupNavigationDrawerContent() {
        navview.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        switch (id) {
                            case R.id.perfil:
                                // mContext is inherited from BaseFragment and is used for every
                                // Intent, dialog and string in this listener.
                                Intent in = new Intent(mContext, MiPerfilActivity.class);
                                startActivity(in);
                                break;
                            case R.id.action_configuracion:
                                Intent intPreferencia = new Intent(mContext, PrefenciaActivity.class);
                                startActivity(intPreferencia);
                                break;
                            case R.id.action_calificar_app:
                                // A market: URI built from this app's package name, so the listing
                                // shown is always this app's own.
                                Intent intCalificar = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
                                startActivity(intCalificar);
                                break;
                            case R.id.action_cerra_session:

                                mAccountManager = AccountManager.get(mContext);
                                // Returns only accounts whose type equals this string, so it must
                                // match the type the app's authenticator registers; no matching
                                // account gives an empty array.
                                accounts = mAccountManager.getAccountsByType("com.fenvirel.app.taxi386.nmtaxicoordinador");
                                // With no account found, no dialog is shown and the toast below
                                // asks the user to restart the app.
                                if(accounts != null && accounts.length > 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    builder.setIcon(android.R.drawable.ic_menu_set_as);
                                    builder.setTitle(mContext.getString(R.string.cerrar_sesion));
                                    // The message is the localized prompt, a space, the first
                                    // account's name and a question mark; the first account is
                                    // also the one removed.
                                    builder.setMessage(mContext.getString(R.string.dialogo_cerrar_sesion) + " " + accounts[0].name + "?");
                                    builder.setPositiveButton(mContext.getString(R.string.boton_positivo), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // DESCONECTADO is sent to the host activity before the
                                            // account is removed, so listeners stop their own work
                                            // even if the removal then fails.
                                            if(listenerToActivity!=null) listenerToActivity.onEstadoJornada(EstadoJornada.DESCONECTADO);

                                            // removeAccountExplicitly exists from API 22
                                            // (LOLLIPOP_MR1) and answers synchronously; older
                                            // devices take the callback branch below.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                                                // Password clearing, service stop and login run only
                                                // when removal returns true; on false the dialog
                                                // closes with the host already told DESCONECTADO.
                                                if(mAccountManager.removeAccountExplicitly(accounts[0])){
                                                mAccountManager.clearPassword(accounts[0]);

                                                // Checked first so stopService is called only when
                                                // MqttService is actually running.
                                                if(Utils.isMyServiceRunning(mContext, MqttService.class))
                                                    mContext.stopService(new Intent(mContext, MqttService.class));

                                                    mostrarLogin();
                                                }
                                            } else {
                                                // The callback is posted through a Handler created
                                                // on the calling thread, so it runs on the UI
                                                // thread, where starting activities is allowed.
                                                mAccountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
                                                    @Override
                                                    public void run(AccountManagerFuture<Boolean> future) {

                                                        // The callback does not read the future's result, so
                                                        // cleanup and the move to login happen whether or
                                                        // not removal succeeded.
                                                        mAccountManager.clearPassword(accounts[0]);
                                                        if (Utils.isMyServiceRunning(mContext, MqttService.class))
                                                            mContext.stopService(new Intent(mContext, MqttService.class));

                                                        mostrarLogin();
                                                    }
                                                }, new Handler());
                                            }
                                        }
                                    });
                                    // A null listener simply closes the dialog; nothing is
                                    // changed.
                                    builder.setNegativeButton(mContext.getString(R.string.boton_negativo), null);
                                    builder.show();
                                }else{
                                    Toast.makeText(mContext,"No es posible realizar esta operación en este momento, cierre y abra la aplicación",Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                        // Returning false leaves the tapped item unmarked, so no menu entry stays
                        // highlighted after its screen opens.
                        return false;
                    }
                });
    }

    /**
     * Opens login in a new, cleared task (FLAG_ACTIVITY_CLEAR_TASK only works with
     * FLAG_ACTIVITY_NEW_TASK) and finishes the current activity, so Back cannot
     * return into the signed-out session. Any failure, such as a detached fragment with a null
     * activity, is only logged.
     */
    private void mostrarLogin(){
        try{
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }catch (Exception e){
            Utils.log(TAG, e);
        }
    }
}
