/*
 * Runs the sign-in flow against the test server: good, wrong, empty and unanswered logins, a
 * second start with the account present, and a sync that fills the zone list the service form
 * offers. Each test checks what is left in the database, in the account manager and in the next
 * activity started.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.database.Cursor;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.SplashScreenActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.basedato.NMTaxiCoordinadorBaseDato;
import com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta.LoginActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.UsuarioDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.ServicioFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ZonaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncAdapter;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncConstants;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CuentaTest extends PruebaBase {

    /**
     * Only accounts of this app's type count, so accounts of other types are ignored.
     */
    private Account[] cuentas() {
        return AccountManager.get(app).getAccountsByType(SyncConstants.ACCOUNT_TYPE);
    }

    @Test
    public void conBuenasCredencialesGuardaElUsuarioYLaCuentaYAbreLaPrincipal() {
        // The default locale is switched to Spanish (Colombia) only for the sign-in and restored
        // in finally. The stored date is therefore written under that locale, while later tests
        // still see the usual default.
        Locale idioma = Locale.getDefault();
        Locale.setDefault(new Locale("es", "CO"));
        LoginActivity login;
        try {
            login = ingresar(USUARIO, PASSWORD);
            esperar(login::isFinishing);
        } finally {
            Locale.setDefault(idioma);
        }
        // Reads the raw column from the User table to show that Utils.toDate can parse the stored
        // date, even though a different locale wrote it.
        Cursor fila = NMTaxiCoordinadorBaseDato.getInstance(app).getMyWritableDatabase().rawQuery("SELECT fechaSistema FROM User", null);
        fila.moveToFirst();
        assertNotNull(Utils.toDate(fila.getString(0)));
        fila.close();

        assertEquals("Ana", UsuarioDao.getInstance(app).getUserBean().getName());
        assertEquals(1, cuentas().length);
        assertEquals(PASSWORD, AccountManager.get(app).peekAuthToken(cuentas()[0], SyncConstants.AUTHTOKEN_TYPE));
        assertEquals(PrincipalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conMalasCredencialesMuestraElMensajeDelServidorYNoAgregaCuenta() {
        ingresar(USUARIO, "otra");
        // The toast appears only after the background request returns, so the test waits for it
        // instead of idling once.
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cuentas().length);
        assertNull(UsuarioDao.getInstance(app).getUserBean());
    }

    @Test
    public void conUnCampoVacioNoEnviaNada() {
        ingresar(USUARIO, "");
        // A single idle is enough because the empty field is refused before any background work
        // starts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ingrese el usuario y la contraseña", ShadowToast.getTextOfLatestToast());
        // Nothing reached the login path on the server, which shows the check runs before any
        // request is made.
        assertTrue(servidor.recibidas("user/loginClienteEdificio").isEmpty());
    }

    @Test
    public void sinRespuestaDelServidorLoDice() {
        servidor.detener();
        ingresar(USUARIO, PASSWORD);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Sin respuesta del servidor", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cuentas().length);
    }

    @Test
    public void unSegundoArranqueConLaCuentaVaDelSplashALaPrincipal() {
        // A first sign-in leaves a stored user and an account behind; with them present, the
        // splash must open the main screen and finish itself.
        esperar(ingresar(USUARIO, PASSWORD)::isFinishing);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(PrincipalActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laSincronizacionTraeLasZonasYElegirUnaPoneSuValor() {
        esperar(ingresar(USUARIO, PASSWORD)::isFinishing);
        // onPerformSync is called directly on the test thread instead of through the sync manager.
        // The account, authority and empty SyncResult only fill its parameters.
        new SyncAdapter(app, true).onPerformSync(cuentas()[0], new Bundle(), SyncConstants.AUTHORITY, null, new SyncResult());

        ArrayList<ZonaBean> zonas = ZonaDao.getInstance(app).getAllZonaBean();
        assertEquals(3, zonas.size());
        assertEquals("Aeropuerto", zonas.get(0).getNombre());
        assertEquals(3, zonas.get(0).getZonaId());

        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        ServicioFragment servicio = fragmento(principal, ServicioFragment.class);
        AutoCompleteTextView txtZona = servicio.getView().findViewById(R.id.txtZona);
        ListAdapter lista = txtZona.getAdapter();
        assertEquals(3, lista.getCount());
        assertEquals("Centro", lista.getItem(1));

        // Showing the drop-down and idling lays out its list, so an item can then be selected and
        // completed the way a tap would.
        txtZona.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        txtZona.setListSelection(1);
        txtZona.performCompletion();
        // Choosing Centro fills the value field with its fare, written with a comma as the
        // thousands separator.
        assertEquals("8,000", ((EditText) servicio.getView().findViewById(R.id.txtValor)).getText().toString());

        // saved again as read, each zone keeps its one row, also one whose row and server ids differ
        ZonaBean sur = new ZonaBean();
        sur.setId(50);
        sur.setNombre("Sur");
        ZonaDao.getInstance(app).insert(sur);
        ZonaDao.getInstance(app).insert(ZonaDao.getInstance(app).getAllZonaBean());
        // The three synced zones plus Sur make four, so inserting the whole list again added no
        // rows.
        assertEquals(4, ZonaDao.getInstance(app).getAllZonaBean().size());
    }
}
