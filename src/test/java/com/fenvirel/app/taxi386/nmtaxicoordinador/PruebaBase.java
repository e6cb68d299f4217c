package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import android.support.design.widget.TabLayout;

import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.basedato.NMTaxiCoordinadorBaseDato;
import com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta.LoginActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.PuntoZonaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.UsuarioDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaAsignadaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.ServicioFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.TurnoFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.framework.adapter.TurnoAdapter;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.NetworkUtilities;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncConstants;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.MyPreferencia;
import com.firebase.geofire.GeoFire;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import servidor.ServidorCoordinador;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs as a fresh install on a phone: the server stand-in on a free port of this machine
 * with the settings pointing at it, and Android's part played by Robolectric (permissions granted,
 * GPS on with a last known location inside the Centro zone, the account type registered).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCuentas.class, ShadowGeocoderCiudad.class})
public abstract class PruebaBase {

    // Credentials the server accepts for the coordinator account; every test that signs in uses
    // them.
    protected static final String USUARIO = "coordinador", PASSWORD = "clave123";
    protected NMTaxiCoordinadorApp app;
    protected ServidorCoordinador servidor;

    @Before
    public void prepararTelefono() throws Exception {
        // Robolectric makes a new Application per test, but the app's singletons live on: empty
        // them as a new process would have them.
        for (Class<?> clase : new Class<?>[]{UsuarioDao.class, ZonaDao.class, ZonaAsignadaDao.class, PuntoZonaDao.class}) {
            // A field missing under this name throws NoSuchFieldException, so renaming a
            // singleton's field fails every test here in setup.
            fijar(clase, "mInstance", null);
        }
        fijar(MyPreferencia.class, "ourInstance", null);
        fijar(NMTaxiCoordinadorBaseDato.class, "mInstance", null);
        // Cleared together with the instance, so no database handle from the previous test's
        // Application is carried over.
        fijar(NMTaxiCoordinadorBaseDato.class, "myWritableDb", null);
        // FirebaseDatabase keeps its own static instance; clearing it lets it be made again for
        // this Application.
        fijar(FirebaseDatabase.class, "instance", null);
        ((List<?>) leer(GeoFire.class, "consultas")).clear();

        app = (NMTaxiCoordinadorApp) RuntimeEnvironment.getApplication();
        servidor = new ServidorCoordinador();
        // NetworkUtilities holds the preferences in a static field; without this it would read the
        // port from a previous test's Application.
        fijar(NetworkUtilities.class, "pref", PreferenceManager.getDefaultSharedPreferences(app));
        // commit() rather than apply(), so the port is stored before any call reads it; "puerto"
        // is the key the settings screen edits.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("puerto", String.valueOf(servidor.getPuerto())).commit();

        // Granted before any screen is built, so the app's permission checks find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) app.getSystemService(app.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location ubicacion = new Location(LocationManager.GPS_PROVIDER);
        ubicacion.setLatitude(4.611);
        ubicacion.setLongitude(-74.081);
        // Every provider gets the same last location, so the app finds it whichever provider it
        // asks.
        for (String proveedor : locationManager.getAllProviders()) {
            shadowOf(locationManager).setLastKnownLocation(proveedor, ubicacion);
        }
        // Registers the app's account type with the account manager, so sign-in can add an account
        // of it.
        shadowOf(AccountManager.get(app)).addAuthenticator(SyncConstants.ACCOUNT_TYPE);
        // The city is static and outlives a test; each test starts from this value.
        ShadowGeocoderCiudad.ciudad = "Bogotá";
    }

    @After
    public void apagar() {
        // The next test clears the reference without closing it, so the database is closed here.
        NMTaxiCoordinadorBaseDato.getInstance(app).close();
        servidor.detener();
    }

    /** Runs the main thread until the condition holds, for the work of background threads. */
    protected static void esperar(BooleanSupplier condicion) {
        // Gives up after 10 seconds, polling every 20 ms; a condition that already holds returns
        // after one idle, without sleeping.
        long limite = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs what background threads have posted to the main thread, which the
            // condition usually depends on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            // Fails with "tiempo agotado" rather than hanging the run.
            assertTrue("tiempo agotado", System.currentTimeMillis() < limite);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in on the login screen as the user would; returns that screen. */
    protected LoginActivity ingresar(String usuario, String password) {
        // setup() takes the screen through create, start and resume, so its views exist for the
        // fields below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnIngresar)).performClick();
        // The click only starts the sign-in; callers wait on the returned screen, for example on
        // isFinishing, for it to end.
        return login;
    }

    /** Signs the coordinator in and opens the main screen. */
    protected ActivityController<PrincipalActivity> principal() {
        final LoginActivity login = ingresar(USUARIO, PASSWORD);
        // The main screen is built only once the login screen has finished.
        esperar(login::isFinishing);
        return Robolectric.buildActivity(PrincipalActivity.class).setup();
    }

    /** Drags the Servicios tab's shift bar and waits for the reply the screen shows. */
    protected static void arrastrarJornada(Activity principal, int hasta, String respuesta) {
        ServicioFragment servicio = fragmento(principal, ServicioFragment.class);
        arrastrar(servicio.getView().findViewById(R.id.btnEstadoMenuPrincipal), hasta);
        // Only the latest toast is compared, so a matching toast left from an earlier step also
        // ends the wait.
        esperar(() -> respuesta.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the shift and waits for the three drivers within the zone's radius. */
    protected static void iniciarJornada(Activity principal) {
        // 90 is the progress the bar is dragged to, one step at a time from where it stands.
        arrastrarJornada(principal, 90, "Jornada iniciada en la zona Centro");
        // Waits for exactly three rows; any other count times out.
        esperar(() -> turnos(principal).size() == 3);
    }

    /** A tap on the tab at that position of the main screen's tab bar. */
    protected static void abrirPestana(Activity principal, int posicion) {
        ((TabLayout) principal.findViewById(R.id.tabLayout)).getTabAt(posicion).select();
        // Idling lets the selected tab's fragment settle before callers look it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Turnos tab's list. */
    protected static GridView listaTurnos(Activity principal) {
        // The fragment must already be added; fragmento returns null otherwise and this throws.
        return fragmento(principal, TurnoFragment.class).getView().findViewById(R.id.listaTurno);
    }

    protected static List<Turno> turnos(Activity principal) {
        return ((TurnoAdapter) listaTurnos(principal).getAdapter()).getDatos();
    }

    /** A tap on the driver's row of the Turnos tab. */
    protected static void tocarTurno(Activity principal, long id) {
        // Clicks every row with that id; an id not in the list clicks nothing and reports nothing.
        for (int i = 0; i < turnos(principal).size(); i++) {
            if (turnos(principal).get(i).getId() == id) {
                // A null view with the position is enough for the list's item listener.
                listaTurnos(principal).performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drag of the bar's thumb from one end to the other, as the framework reports it. */
    protected static void arrastrar(SeekBar barra, int hasta) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(barra).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(barra);
        // One unit per call toward the target, so the listener sees each value in between; if the
        // target is the current progress, only start and stop are reported.
        int paso = hasta > barra.getProgress() ? 1 : -1;
        for (int progreso = barra.getProgress(); progreso != hasta; progreso += paso) {
            barra.setProgress(progreso + paso);
        }
        listener.onStopTrackingTouch(barra);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T fragmento(Activity actividad, Class<T> clase) {
        // Only works on PrincipalActivity; the first fragment of the class wins.
        for (Object fragmento : ((PrincipalActivity) actividad).getSupportFragmentManager().getFragments()) {
            if (clase.isInstance(fragmento)) {
                return (T) fragmento;
            }
        }
        // null when no fragment of that class has been added.
        return null;
    }

    private static Object leer(Class<?> clase, String campo) throws Exception {
        Field field = clase.getDeclaredField(campo);
        field.setAccessible(true);
        // Static fields only: a null receiver throws NullPointerException for an instance field.
        return field.get(null);
    }

    private static void fijar(Class<?> clase, String campo, Object valor) throws Exception {
        Field field = clase.getDeclaredField(campo);
        field.setAccessible(true);
        // Static fields only, as in leer.
        field.set(null, valor);
    }
}
