/*
 * Reads the stored user through UsuarioDao and writes its full name, login, both phones, e-mail
 * and address into a single text view, one field per line.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.actividades;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.UsuarioDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;

/**
 * Shows the signed-in coordinator's data.
 */
public class MiPerfilActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_perfil);
        UsuarioBean usuario = UsuarioDao.getInstance(mContext).getUserBean();
        // With no user saved, as before any sign-in, the text view keeps whatever text the layout
        // gives it.
        if (usuario != null) {
            ((TextView) findViewById(R.id.txtPerfil)).setText(usuario.getFullName()
                    + "\nUsuario: " + usuario.getUser()
                    + "\nTeléfonos: " + usuario.getNumberPhone1() + " " + usuario.getNumberPhone2()
                    + "\nCorreo: " + usuario.getEmail()
                    + "\nDirección: " + usuario.getAddress());
        }
    }
}
