package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenvirel.app.taxi386.nmtaxicoordinador.PruebaBase;
import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaAsignadaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.PuntoZonaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ZonaAsignadaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.MyPreferencia;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JornadaTest extends PruebaBase {

    /**
     * The two bar positions the tests treat as the shift being off and on; a drag must reach one
     * of them to count.
     */
    private static final int INICIO = 10, FIN = 90;
    private ActivityController<PrincipalActivity> controlador;
    /**
     * Re-read after every new activity, such as after recreate(), because the fragment instance of
     * an older activity no longer shows on screen.
     */
    private ServicioFragment servicio;

    private void abrir() {
        controlador = principal();
        servicio = fragmento(controlador.get(), ServicioFragment.class);
    }

    private SeekBar barra() {
        return servicio.getView().findViewById(R.id.btnEstadoMenuPrincipal);
    }

    /** The drivers listed, by id, with their in-zone state. */
    private Map<Long, Boolean> turnos() {
        // Keyed by driver id, so a driver listed twice counts once and the later entry's state
        // wins.
        Map<Long, Boolean> turnos = new TreeMap<>();
        for (Turno t : turnos(controlador.get())) {
            turnos.put(t.getId(), t.inZona());
        }
        return turnos;
    }

    private void arrastrarJornada(int hasta, String respuesta) {
        arrastrarJornada(controlador.get(), hasta, respuesta);
    }

    /** The drivers' own GeoFire, where they report their positions. */
    private static GeoFire disponibles() {
        return new GeoFire(FirebaseDatabase.getInstance().getReference().child("ubicaciones").child("1").child("disponible"));
    }

    private String movil() {
        return ((EditText) servicio.getView().findViewById(R.id.txtMovil)).getText().toString();
    }

    @Test
    public void iniciarLaJornadaGuardaLaZonaYListaLosConductoresDelRadio() {
        abrir();
        arrastrarJornada(FIN, "Jornada iniciada en la zona Centro");

        // The bar stays at FIN only when the server accepted the start, because the server answers
        // with "Jornada iniciada en la zona " followed by the zone's name.
        assertEquals(FIN, barra().getProgress());
        ZonaAsignadaBean zona = ZonaAsignadaDao.getInstance(app).getZonaAsignada();
        assertEquals("Centro", zona.getNombre());
        assertEquals(4, zona.getPuntos().size());
        MyPreferencia preferencia = MyPreferencia.getInstance(app);
        assertEquals(1, preferencia.getEstadoJornada());
        // Radius and centre come back from the preferences as floats, so they are compared exactly
        // with float literals.
        assertEquals(3.0f, preferencia.getRadio(), 0);
        assertEquals(4.61f, preferencia.getLatitud(), 0);
        assertEquals(-74.08f, preferencia.getLongitud(), 0);
        assertEquals("Jornada iniciada en la zona Centro", shadowOf(servicio.tts).getLastSpokenText());

        // Drivers arrive later, through GeoQuery events that are posted to the main looper, so the
        // test waits until all three are listed before comparing.
        esperar(() -> turnos().size() == 3);
        Map<Long, Boolean> esperados = new TreeMap<>();
        esperados.put(101L, true);
        esperados.put(102L, true);
        // Driver 103 is listed but has false as its in-zone state, that is, inside the query's
        // radius but outside the zone's points.
        esperados.put(103L, false);
        assertEquals(esperados, turnos());
    }

    @Test
    public void siElServidorRechazaLaBarraVuelveAlEstadoGuardado() {
        // The phone holds the shift as on while the server has it off: ending it is refused.
        MyPreferencia.getInstance(app).setEstadoJornada(1);
        abrir();
        // The server's set of coordinators on shift starts empty, so a request to end the shift
        // gets the refusal "La jornada no está iniciada".
        arrastrarJornada(INICIO, "La jornada no está iniciada");

        // After the refusal the bar goes back to FIN, the state saved on the phone, and not to
        // INICIO, where the drag left it.
        assertEquals(FIN, barra().getProgress());
        assertEquals(1, MyPreferencia.getInstance(app).getEstadoJornada());
    }

    @Test
    public void sinRespuestaLaJornadaSigueApagada() {
        abrir();
        // With the server stopped, the start request gets no answer, so the bar returns to INICIO
        // and the saved state stays 0.
        servidor.detener();
        arrastrarJornada(FIN, "Sin respuesta del servidor");

        assertEquals(INICIO, barra().getProgress());
        assertEquals(0, MyPreferencia.getInstance(app).getEstadoJornada());
    }

    @Test
    public void unArrastreCortoNoEnviaNada() {
        abrir();
        barra().setProgress(INICIO);
        // A drag from 10 to 15 stops short of FIN.
        arrastrar(barra(), INICIO + 5);
        // Runs the work posted to the main thread before checking that nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(INICIO, barra().getProgress());
        // The server records the body of every request it gets, so an empty list proves that no
        // start or end request was made.
        assertTrue(servidor.recibidas("function/turnoCoordinador").isEmpty());
    }

    @Test
    public void terminarLaJornadaVaciaLaLista() {
        abrir();
        iniciarJornada(controlador.get());
        arrastrarJornada(INICIO, "Jornada finalizada");

        assertEquals(INICIO, barra().getProgress());
        // Once the shift ends, the list is empty right away, with no wait.
        assertTrue(turnos().isEmpty());
    }

    @Test
    public void tocarUnConductorEnLaZonaLoPoneEnServiciosYUnoFueraNo() {
        abrir();
        iniciarJornada(controlador.get());

        tocarTurno(controlador.get(), 103);
        // Tapping driver 103, who is outside the zone, leaves the mobile field empty.
        assertEquals("", movil());
        tocarTurno(controlador.get(), 101);
        // Driver 101 is in the zone, so tapping it fills the field with its number and plate.
        assertEquals("12 / ABC123", movil());
    }

    @Test
    public void unConductorQueSaleDelRadioSaleDeLaLista() {
        abrir();
        iniciarJornada(controlador.get());

        // Latitude 4.80 is 0.19 degrees north of the saved centre (4.61, -74.08), about 0.19 ×
        // π/180 × 6371 ≈ 21 km, well beyond the radius of 3, so the query reports the key as
        // exited.
        disponibles().setLocation("101", new GeoLocation(4.80, -74.08));
        esperar(() -> turnos().size() == 2);
        assertFalse(turnos().containsKey(101L));
    }

    @Test
    public void siLaJornadaSeAnunciaDosVecesAlTerminarlaNoSigueALosConductores() {
        abrir();
        iniciarJornada(controlador.get());
        // the Servicios tab tells the state again each time it builds its view
        controlador.get().onEstadoJornada(1);
        esperar(() -> turnos().size() == 3);
        arrastrarJornada(INICIO, "Jornada finalizada");

        // The point (4.606, -74.076) is about 0.6 km from the centre, inside the radius, so any
        // query still listening would add driver 102 again.
        disponibles().setLocation("102", new GeoLocation(4.606, -74.076));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(turnos().isEmpty());
    }

    @Test
    public void trasPausarYVolverConLaJornadaIniciadaListaOtraVezYHabla() {
        abrir();
        iniciarJornada(controlador.get());

        // Pausing and resuming must rebuild the list, and the fragment's text-to-speech must still
        // speak the end message.
        controlador.pause().resume();
        esperar(() -> turnos().size() == 3);
        arrastrarJornada(INICIO, "Jornada finalizada");
        assertEquals("Jornada finalizada", shadowOf(servicio.tts).getLastSpokenText());
    }

    @Test
    public void trasGirarLaPantallaLaJornadaYElMovilLleganALasPestanasQueSeVen() {
        // recreate() destroys and rebuilds the activity, as a screen rotation does, so the
        // fragment is fetched again from the new activity.
        controlador = principal().recreate();
        servicio = fragmento(controlador.get(), ServicioFragment.class);
        iniciarJornada(controlador.get());

        tocarTurno(controlador.get(), 101);
        assertEquals("12 / ABC123", movil());
    }

    @Test
    public void inZonaCuentaLosBordesSuperioresYNoLosInferiores() {
        BaseFragment fragmento = new BaseFragment();
        // A fragment with no user, and so no zone, puts no point in the zone.
        assertFalse(fragmento.inZona(new LatLng(1, 1)));

        ZonaAsignadaBean zona = new ZonaAsignadaBean();
        zona.setPuntos(new ArrayList<PuntoZonaBean>());
        fragmento.mUsuarioBean = new UsuarioBean();
        fragmento.mUsuarioBean.setZona(zona);
        // A zone with no points also contains nothing.
        assertFalse(fragmento.inZona(new LatLng(1, 1)));

        // An axis-aligned square from (0, 0) to (2, 2) in latitude and longitude.
        double[][] cuadrado = {{0, 0}, {0, 2}, {2, 2}, {2, 0}};
        for (double[] vertice : cuadrado) {
            PuntoZonaBean punto = new PuntoZonaBean();
            punto.setLatitud(vertice[0]);
            punto.setLongitud(vertice[1]);
            zona.getPuntos().add(punto);
        }
        assertTrue(fragmento.inZona(new LatLng(1, 1)));
        assertFalse(fragmento.inZona(new LatLng(3, 1)));
        assertFalse(fragmento.inZona(new LatLng(1, -1)));
        // edges: the upper latitude and longitude count as inside, the lower ones as outside
        assertTrue(fragmento.inZona(new LatLng(2, 1)));
        assertTrue(fragmento.inZona(new LatLng(1, 2)));
        assertFalse(fragmento.inZona(new LatLng(0, 1)));
        assertFalse(fragmento.inZona(new LatLng(1, 0)));
        // corners
        assertTrue(fragmento.inZona(new LatLng(2, 2)));
        // Only the corner (2, 2) passes, because each of the other corners has a lower edge in at
        // least one coordinate.
        assertFalse(fragmento.inZona(new LatLng(0, 0)));
        assertFalse(fragmento.inZona(new LatLng(0, 2)));
        assertFalse(fragmento.inZona(new LatLng(2, 0)));
    }
}
