package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.fenvirel.app.taxi386.nmtaxicoordinador.PruebaBase;
import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaAsignadaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.framework.adapter.TurnoAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JornadaTest extends PruebaBase {

    private static final int INICIO = 10, FIN = 90;
    private ActivityController<PrincipalActivity> controlador;
    private ServicioFragment servicio;
    private TurnoFragment turno;

    private void abrir() {
        controlador = principal();
        servicio = fragmento(controlador.get(), ServicioFragment.class);
        turno = fragmento(controlador.get(), TurnoFragment.class);
    }

    private SeekBar barra() {
        return servicio.getView().findViewById(R.id.btnEstadoMenuPrincipal);
    }

    /** Drags the shift bar and waits for the reply the screen shows. */
    private void arrastrarJornada(int hasta, String respuesta) {
        arrastrar(barra(), hasta);
        esperar(() -> respuesta.equals(ShadowToast.getTextOfLatestToast()));
    }

    private GridView lista() {
        return turno.getView().findViewById(R.id.listaTurno);
    }

    /** The drivers listed, by id, with their in-zone state. */
    private Map<Long, Boolean> turnos() {
        Map<Long, Boolean> turnos = new TreeMap<>();
        for (Turno t : ((TurnoAdapter) lista().getAdapter()).getDatos()) {
            turnos.put(t.getId(), t.inZona());
        }
        return turnos;
    }

    private void esperarTurnos(int cantidad) {
        esperar(() -> turnos().size() == cantidad);
    }

    private String movil() {
        return ((EditText) servicio.getView().findViewById(R.id.txtMovil)).getText().toString();
    }

    private void tocar(long id) {
        List<Turno> datos = ((TurnoAdapter) lista().getAdapter()).getDatos();
        for (int i = 0; i < datos.size(); i++) {
            if (datos.get(i).getId() == id) {
                lista().performItemClick(null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void iniciarLaJornadaGuardaLaZonaYListaLosConductoresDelRadio() {
        abrir();
        arrastrarJornada(FIN, "Jornada iniciada en la zona Centro");

        assertEquals(FIN, barra().getProgress());
        ZonaAsignadaBean zona = ZonaAsignadaDao.getInstance(app).getZonaAsignada();
        assertEquals("Centro", zona.getNombre());
        assertEquals(4, zona.getPuntos().size());
        MyPreferencia preferencia = MyPreferencia.getInstance(app);
        assertEquals(1, preferencia.getEstadoJornada());
        assertEquals(3.0f, preferencia.getRadio(), 0);
        assertEquals(4.61f, preferencia.getLatitud(), 0);
        assertEquals(-74.08f, preferencia.getLongitud(), 0);
        assertEquals("Jornada iniciada en la zona Centro", shadowOf(servicio.tts).getLastSpokenText());

        esperarTurnos(3);
        Map<Long, Boolean> esperados = new TreeMap<>();
        esperados.put(101L, true);
        esperados.put(102L, true);
        esperados.put(103L, false);
        assertEquals(esperados, turnos());
    }

    @Test
    public void siElServidorRechazaLaBarraVuelveAlEstadoGuardado() {
        // The phone holds the shift as on while the server has it off: ending it is refused.
        MyPreferencia.getInstance(app).setEstadoJornada(1);
        abrir();
        arrastrarJornada(INICIO, "La jornada no está iniciada");

        assertEquals(FIN, barra().getProgress());
        assertEquals(1, MyPreferencia.getInstance(app).getEstadoJornada());
    }

    @Test
    public void sinRespuestaLaJornadaSigueApagada() {
        abrir();
        servidor.detener();
        arrastrarJornada(FIN, "Sin respuesta del servidor");

        assertEquals(INICIO, barra().getProgress());
        assertEquals(0, MyPreferencia.getInstance(app).getEstadoJornada());
    }

    @Test
    public void unArrastreCortoNoEnviaNada() {
        abrir();
        barra().setProgress(INICIO);
        arrastrar(barra(), INICIO + 5);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(INICIO, barra().getProgress());
        assertTrue(servidor.recibidas("function/turnoCoordinador").isEmpty());
    }

    @Test
    public void terminarLaJornadaVaciaLaLista() {
        abrir();
        arrastrarJornada(FIN, "Jornada iniciada en la zona Centro");
        esperarTurnos(3);
        arrastrarJornada(INICIO, "Jornada finalizada");

        assertEquals(INICIO, barra().getProgress());
        assertTrue(turnos().isEmpty());
    }

    @Test
    public void tocarUnConductorEnLaZonaLoPoneEnServiciosYUnoFueraNo() {
        abrir();
        arrastrarJornada(FIN, "Jornada iniciada en la zona Centro");
        esperarTurnos(3);

        tocar(103);
        assertEquals("", movil());
        tocar(101);
        assertEquals("12 / ABC123", movil());
    }

    @Test
    public void unConductorQueSaleDelRadioSaleDeLaLista() {
        abrir();
        arrastrarJornada(FIN, "Jornada iniciada en la zona Centro");
        esperarTurnos(3);

        new GeoFire(FirebaseDatabase.getInstance().getReference().child("ubicaciones").child("1").child("disponible"))
                .setLocation("101", new GeoLocation(4.80, -74.08));
        esperarTurnos(2);
        assertFalse(turnos().containsKey(101L));
    }

    @Test
    public void trasPausarYVolverConLaJornadaIniciadaListaOtraVezYHabla() {
        abrir();
        arrastrarJornada(FIN, "Jornada iniciada en la zona Centro");
        esperarTurnos(3);

        controlador.pause().resume();
        esperarTurnos(3);
        arrastrarJornada(INICIO, "Jornada finalizada");
        assertEquals("Jornada finalizada", shadowOf(servicio.tts).getLastSpokenText());
    }

    @Test
    public void inZonaCuentaLosBordesSuperioresYNoLosInferiores() {
        BaseFragment fragmento = new BaseFragment();
        assertFalse(fragmento.inZona(new LatLng(1, 1)));

        ZonaAsignadaBean zona = new ZonaAsignadaBean();
        zona.setPuntos(new ArrayList<PuntoZonaBean>());
        fragmento.mUsuarioBean = new UsuarioBean();
        fragmento.mUsuarioBean.setZona(zona);
        assertFalse(fragmento.inZona(new LatLng(1, 1)));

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
        assertFalse(fragmento.inZona(new LatLng(0, 0)));
        assertFalse(fragmento.inZona(new LatLng(0, 2)));
        assertFalse(fragmento.inZona(new LatLng(2, 0)));
    }
}
