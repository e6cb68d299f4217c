/*
 * Takes the user and password from the form and, when both are filled, sends them to the server on
 * a background AsyncTask. Back on the main thread the reply decides what happens next. No reply or
 * a failed reply shows a toast. Success replaces the stored user, adds the account with the
 * password as its token, opens PrincipalActivity and closes this screen.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.BaseActionBarActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.UsuarioDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.NetworkUtilities;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncConstants;

/**
 * Signs the coordinator in: stores the user, adds the account with its token and opens the main
 * screen.
 */
public class LoginActivity extends BaseActionBarActivity {

    private EditText txtUsuario, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        txtUsuario = findViewById(R.id.txtUsuario);
        txtPassword = findViewById(R.id.txtPassword);
        findViewById(R.id.btnIngresar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ingresar();
            }
        });
    }

    /**
     * The user name is trimmed but the password is kept exactly as typed, so spaces in a password
     * count.
     */
    private void ingresar() {
        String usuario = txtUsuario.getText().toString().trim();
        String password = txtPassword.getText().toString();
        if (usuario.isEmpty() || password.isEmpty()) {
            Toast.makeText(mContext, "Ingrese el usuario y la contraseña", Toast.LENGTH_SHORT).show();
        } else {
            // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            new Autenticar().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, usuario, password);
        }
    }

    private class Autenticar extends AsyncTask<String, Void, UsuarioBean> {
        private String usuario, password;

        @Override
        protected UsuarioBean doInBackground(String... params) {
            // Kept in fields because onPostExecute needs them to create the account and only
            // receives the result.
            usuario = params[0];
            password = params[1];
            return NetworkUtilities.authenticate(usuario, password, null);
        }

        @Override
        protected void onPostExecute(UsuarioBean usuarioBean) {
            // A null result is reported as no answer from the server. A result with success false
            // shows the server's own message as it is.
            if (usuarioBean == null) {
                Toast.makeText(mContext, "Sin respuesta del servidor", Toast.LENGTH_SHORT).show();
            } else if (!usuarioBean.isSuccess()) {
                Toast.makeText(mContext, usuarioBean.getMensaje(), Toast.LENGTH_SHORT).show();
            } else {
                UsuarioDao usuarioDao = UsuarioDao.getInstance(mContext);
                // Clearing the table before inserting keeps an earlier coordinator's row from
                // staying next to the new one.
                usuarioDao.deleteAllData();
                usuarioDao.insert(usuarioBean);

                Account account = new Account(usuario, SyncConstants.ACCOUNT_TYPE);
                AccountManager accountManager = AccountManager.get(mContext);
                // The typed password is saved both as the account's password and as its
                // AUTHTOKEN_TYPE token, which is what Authenticator.getAuthToken later returns.
                accountManager.addAccountExplicitly(account, password, null);
                accountManager.setAuthToken(account, SyncConstants.AUTHTOKEN_TYPE, password);

                startActivity(new Intent(mContext, PrincipalActivity.class));
                // finish removes the login screen, so Back from the main screen does not return to
                // it.
                finish();
            }
        }
    }
}
