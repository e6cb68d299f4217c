/*
 * Tests the items of the Sistema tab's menu: the profile screen, rating the app, and closing the
 * session when it is confirmed, cancelled or attempted without an account. menu opens the tab,
 * taps one item and returns the screen that the tap started, and cuentas counts the accounts of
 * the app's type. Every test except the last signs in through principal, which creates the one
 * account that closing the session removes.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.MiPerfilActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta.LoginActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.SistemaFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SistemaTest extends PruebaBase {

    /** Opens the Sistema tab and taps the item of its menu; returns the next screen asked for. */
    private static Intent menu(PrincipalActivity principal, int item) {
        // Tab 3 is Sistema; abrirPestana idles the main looper, so the fragment's view exists
        // before it is searched.
        abrirPestana(principal, 3);
        NavigationView navview = fragmento(principal, SistemaFragment.class).getView().findViewById(R.id.navview);
        // getNextStartedActivity removes the intent it returns, so this loop empties the queue and
        // the intent returned at the end can only come from the tap.
        while (shadowOf(principal).getNextStartedActivity() != null) {
            // the screens opened before
        }
        // performIdentifierAction runs the menu's item handler as a tap would.
        navview.getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the item starts no screen; closing the session shows a dialog instead.
        return shadowOf(principal).getNextStartedActivity();
    }

    private int cuentas() {
        return AccountManager.get(app).getAccountsByType(SyncConstants.ACCOUNT_TYPE).length;
    }

    @Test
    public void perfilMuestraLosDatosDelUsuario() {
        Intent perfil = menu(principal().get(), R.id.perfil);
        // The profile screen is built from the intent the menu started, so any extras it carries
        // reach the screen.
        MiPerfilActivity actividad = Robolectric.buildActivity(MiPerfilActivity.class, perfil).setup().get();

        // Name first, then labelled lines joined by newlines, with both phones on one line
        // separated by a space.
        assertEquals("Ana Pérez\nUsuario: coordinador\nTeléfonos: 3001234567 6015550100\nCorreo: ana@example.com"
                + "\nDirección: Calle 10 # 5-20", ((TextView) actividad.findViewById(R.id.txtPerfil)).getText().toString());
    }

    @Test
    public void calificarAbreLaTiendaEnLaPaginaDeLaApp() {
        Intent tienda = menu(principal().get(), R.id.action_calificar_app);

        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals(Uri.parse("market://details?id=com.fenvirel.app.taxi386.nmtaxicoordinador"), tienda.getData());
    }

    @Test
    public void cerrarSesionConfirmadoQuitaLaCuentaYMuestraElLogin() {
        PrincipalActivity principal = principal().get();
        // The menu item only asks for confirmation; nothing is started before the answer.
        assertNull(menu(principal, R.id.action_cerra_session));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming removes the account.
        assertEquals(0, cuentas());
        Intent login = shadowOf(principal).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int nuevaTareaVacia = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both flags are present while ignoring any other flags the intent
        // carries.
        assertEquals(nuevaTareaVacia, login.getFlags() & nuevaTareaVacia);
        assertTrue(principal.isFinishing());
    }

    @Test
    public void cerrarSesionCanceladoConservaLaCuenta() {
        PrincipalActivity principal = principal().get();
        menu(principal, R.id.action_cerra_session);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The account created by the sign-in is kept.
        assertEquals(1, cuentas());
        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void sinCuentaNoSePuedeCerrarSesion() {
        // Built without signing in, so no account exists.
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        menu(principal, R.id.action_cerra_session);

        // No confirmation dialog is shown at all; a toast explains instead.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No es posible realizar esta operación en este momento, cierre y abra la aplicación",
                ShadowToast.getTextOfLatestToast());
    }
}
