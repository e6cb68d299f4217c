/*
 * Drives the Servicios tab end to end. abrir signs in, runs the sync adapter once to bring the
 * zones, stores one zone the server lacks and opens the main screen. A service is then built by
 * starting the shift, tapping a driver in Turnos, choosing a zone and pressing print. Each outcome
 * is read three ways: the snackbar text found by walking the window's views, the ticket lines
 * logged under the "Impresora" tag, and the requests the server recorded.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.accounts.AccountManager;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinterApi;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.BaseImpresoraActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.ServicioFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ZonaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncAdapter;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.SyncConstants;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicioTest extends PruebaBase {

    private PrincipalActivity principal;
    private View servicio;

    /** Signs in, brings the zones (plus one the server no longer has) and opens the main screen. */
    private void abrir() {
        // The sign-in must finish first, because the sync below takes the account it created.
        esperar(ingresar(USUARIO, PASSWORD)::isFinishing);
        // Calling onPerformSync directly, with the app's first account and the app's authority,
        // fills the local zone table from the server without going through the framework's
        // scheduler.
        new SyncAdapter(app, true).onPerformSync(AccountManager.get(app).getAccountsByType(SyncConstants.ACCOUNT_TYPE)[0],
                new Bundle(), SyncConstants.AUTHORITY, null, new SyncResult());
        // Zone 50 "Sur" exists only locally, so choosing it sends a zone the server rejects, as
        // siElServidorRechazaMuestraSuObservacionYNoImprime expects.
        ZonaBean borrada = new ZonaBean();
        borrada.setId(50);
        borrada.setNombre("Sur");
        borrada.setValor("9000");
        ZonaDao.getInstance(app).insert(borrada);
        // The screen is built only after the sync and the insert, so its zone list holds all four
        // zones.
        principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        servicio = fragmento(principal, ServicioFragment.class).getView();
    }

    /**
     * The result is cast to EditText; txtZona, an AutoCompleteTextView, also passes through here.
     */
    private EditText campo(int id) {
        return servicio.findViewById(id);
    }

    /** Chooses the zone from the list: Aeropuerto, Centro, Norte, Sur. */
    private void elegirZona(int posicion) {
        AutoCompleteTextView txtZona = servicio.findViewById(R.id.txtZona);
        // Idling after showDropDown lets the list fill before a position is chosen;
        // performCompletion then applies the chosen item as a tap would.
        txtZona.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        txtZona.setListSelection(posicion);
        txtZona.performCompletion();
    }

    /** Starts the shift and fills a service for driver 101 to the Centro zone, destination typed. */
    private void pedirAlCentro() {
        iniciarJornada(principal);
        tocarTurno(principal, 101);
        // Position 1 is Centro in the order Aeropuerto, Centro, Norte, Sur.
        elegirZona(1);
        campo(R.id.txtDestino).setText("Hospital San José");
    }

    /** Taps the print button and waits for it to come back; returns the message shown, if any. */
    private String imprimir() {
        View boton = servicio.findViewById(R.id.btnImprimir);
        boton.performClick();
        // Waiting for the button to be enabled again means the print attempt has finished; the
        // extra second of idling then lets a delayed snackbar appear.
        esperar(boton::isEnabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> mensajes = new ArrayList<>();
        mensajes(principal.getWindow().getDecorView(), mensajes);
        // The last snackbar found in depth-first order is taken as the current message; null means
        // none was shown.
        return mensajes.isEmpty() ? null : mensajes.get(mensajes.size() - 1);
    }

    private static void mensajes(View vista, List<String> mensajes) {
        // Matched by the design library's snackbar_text id; anything else that is a ViewGroup is
        // searched child by child.
        if (vista.getId() == android.support.design.R.id.snackbar_text) {
            mensajes.add(((TextView) vista).getText().toString());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                mensajes(((ViewGroup) vista).getChildAt(i), mensajes);
            }
        }
    }

    private static List<String> ticket() {
        List<String> lineas = new ArrayList<>();
        // Each log entry under "Impresora" is one ticket line, kept in the order it was logged,
        // counting every entry logged so far.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Impresora")) {
            lineas.add(item.msg);
        }
        return lineas;
    }

    /** The value of the ticket's line with the label. */
    private static String renglon(List<String> ticket, String etiqueta) {
        // The first line that starts with the label wins; for example "VALOR:   8,000" with label
        // "VALOR:" gives "8,000". Null when no line matches.
        for (String linea : ticket) {
            if (linea.startsWith(etiqueta)) {
                return linea.substring(etiqueta.length()).trim();
            }
        }
        return null;
    }

    @Test
    public void unServicioCompletoSeCreaEnElServidorYSeImprimeSuTicket() {
        abrir();
        pedirAlCentro();
        // No snackbar at all is the success case.
        assertEquals(null, imprimir());

        JsonObject peticion = servidor.recibidas("service/crearServicioCoordinador").get(0);
        assertEquals(7, peticion.get("operadorId").getAsLong());
        assertEquals(101, peticion.get("taxistaId").getAsLong());
        assertEquals("12 / ABC123", peticion.get("taxistaPlaca").getAsString());
        assertEquals("Hospital San José", peticion.get("destinoDireccion").getAsString());
        assertEquals(1, peticion.get("bahiaDestinoId").getAsLong());
        // The value was never typed: it is filled in once Centro is chosen, and it is sent as text
        // with its grouping comma.
        assertEquals("8,000", peticion.get("valor").getAsString());

        // The ticket is printed on another thread, so the test waits until all 19 lines have been
        // logged.
        esperar(() -> ticket().size() == 19);
        List<String> ticket = ticket();
        assertEquals("1001", renglon(ticket, "# SERVICIO:"));
        assertEquals("Calle 10 # 5-20", renglon(ticket, "ORIGEN:"));
        assertEquals("Hospital San José", renglon(ticket, "DESTINO:"));
        assertEquals("Centro", renglon(ticket, "ZONA ASIGNADA:"));
        assertEquals("12 / ABC123", renglon(ticket, "MOVIL:"));
        assertEquals("8,000", renglon(ticket, "VALOR:"));
        assertTrue(ticket.contains("Servicio 1001 hacia Hospital San José (Centro) en el móvil 12 / ABC123 por $8,000"));
        // The QR payload uses the port of the same local server that received the request.
        assertEquals("http://localhost:" + servidor.getPuerto() + "/coordinador/servicio/1001", renglon(ticket, "[QR]"));

        // After a successful print, all four fields are emptied.
        for (int id : new int[]{R.id.txtDestino, R.id.txtZona, R.id.txtValor, R.id.txtMovil}) {
            assertEquals("", campo(id).getText().toString());
        }

        // the next ticket asks for its own zone
        tocarTurno(principal, 102);
        campo(R.id.txtValor).setText("5000");
        // Tapping driver 102 fills the móvil again but not the zone, so print asks for the zone
        // and no second request is sent.
        assertEquals("Seleccione la zona", imprimir());
        assertEquals(1, servidor.recibidas("service/crearServicioCoordinador").size());
    }

    @Test
    public void siLaImpresoraFallaNoDaElTicketPorHechoYConservaLosCampos() throws Exception {
        abrir();
        // The activity's printer is reached through BaseImpresoraActivity's private field and
        // disconnected before the service is filled.
        Field impresora = BaseImpresoraActivity.class.getDeclaredField("bixolonPrinterApi");
        impresora.setAccessible(true);
        ((BixolonPrinterApi) impresora.get(principal)).disconnect();
        pedirAlCentro();
        imprimir();

        // The service is still created once on the server, while the destination and zone stay in
        // their fields.
        assertEquals(1, servidor.recibidas("service/crearServicioCoordinador").size());
        assertEquals("Hospital San José", campo(R.id.txtDestino).getText().toString());
        assertEquals("Centro", campo(R.id.txtZona).getText().toString());
    }

    @Test
    public void unaZonaDeLaListaPorDefectoNoSeEnviaYSePideLaZona() {
        // This test skips abrir, so no sync runs and the zone list is whatever the screen offers
        // without the server's zones; its first entry must not be accepted as a zone.
        esperar(ingresar(USUARIO, PASSWORD)::isFinishing);
        principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        servicio = fragmento(principal, ServicioFragment.class).getView();
        iniciarJornada(principal);
        tocarTurno(principal, 101);
        elegirZona(0);
        campo(R.id.txtValor).setText("5000");

        assertEquals("Seleccione la zona", imprimir());
        assertTrue(servidor.recibidas("service/crearServicioCoordinador").isEmpty());
    }

    @Test
    public void cadaCampoQueFaltaTieneSuMensajeEnOrdenYNoSeEnviaNada() {
        abrir();
        iniciarJornada(principal);
        // With no driver tapped, the móvil message comes first.
        assertEquals("Seleccione un móvil de los turnos", imprimir());

        tocarTurno(principal, 101);
        // The origin was filled when the driver was tapped, so it is cleared here to reach its
        // message.
        campo(R.id.txtOrigen).setText("");
        assertEquals("Ingrese el origen", imprimir());

        campo(R.id.txtOrigen).setText("Calle 10 # 5-20");
        assertEquals("Ingrese el valor", imprimir());

        campo(R.id.txtValor).setText("5000");
        campo(R.id.txtMovil).setText("");
        // Clearing the móvil text brings back the móvil message even after a driver was tapped.
        assertEquals("Seleccione un móvil de los turnos", imprimir());

        campo(R.id.txtMovil).setText("12 / ABC123");
        assertEquals("Seleccione la zona", imprimir());
        assertTrue(servidor.recibidas("service/crearServicioCoordinador").isEmpty());
    }

    @Test
    public void siElServidorRechazaMuestraSuObservacionYNoImprime() {
        abrir();
        iniciarJornada(principal);
        tocarTurno(principal, 101);
        // Position 3 is the local-only zone Sur; the server's observación is shown as the message.
        elegirZona(3);

        assertEquals("Zona de destino desconocida", imprimir());
        assertEquals(1, servidor.recibidas("service/crearServicioCoordinador").size());
        // No ticket line was logged, so nothing was printed.
        assertEquals(null, renglon(ticket(), "# SERVICIO:"));
    }

    @Test
    public void elValorAgrupaLosMilesMientrasSeEscribe() {
        abrir();
        EditText txtValor = campo(R.id.txtValor);
        // Digits are appended one at a time so the field's formatting runs after each one, as it
        // would while typing.
        for (char digito : "125000".toCharArray()) {
            txtValor.append(String.valueOf(digito));
        }
        assertEquals("125,000", txtValor.getText().toString());
    }
}
