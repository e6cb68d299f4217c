/*
 * Exercises NetworkUtilities' server calls directly against the ServidorCoordinador that
 * PruebaBase starts, using no screen except the preferences one. The tests check that a port
 * changed in the settings is the one the next call uses, that saved user data comes back on a
 * later login, that the profile photo is downloaded from the address the server replies with, and
 * that bahías come back with their agents. Each test also sends the user with id 99, whom the
 * server does not know, and checks how the call reports that: success false, or null.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.preference.EditTextPreference;

import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrefenciaActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.BahiasBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.NetworkUtilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import servidor.ServidorCoordinador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RedTest extends PruebaBase {

    /**
     * Only the id is set; 99 is the id the server has no record of, so every call made with this
     * user takes its failure path.
     */
    private static UsuarioBean desconocido() {
        UsuarioBean usuario = new UsuarioBean();
        usuario.setId(99);
        return usuario;
    }

    @Test
    public void elPuertoCambiadoEnLaConfiguracionEsElQueUsaLaSiguienteLlamada() throws Exception {
        assertTrue(NetworkUtilities.authenticate(USUARIO, PASSWORD, null).isSuccess());
        ServidorCoordinador otro = new ServidorCoordinador();
        try {
            // Setting the text through the screen's EditTextPreference writes the "puerto" key in
            // the same default SharedPreferences that PruebaBase handed to NetworkUtilities.
            PrefenciaActivity preferencias = Robolectric.buildActivity(PrefenciaActivity.class).setup().get();
            ((EditTextPreference) preferencias.findPreference("puerto")).setText(String.valueOf(otro.getPuerto()));

            assertTrue(NetworkUtilities.authenticate(USUARIO, PASSWORD, null).isSuccess());
            // One login reaches each server: the first went to the original port, the second only
            // to the new one, so the port is read on each call rather than kept from the first.
            assertEquals(1, servidor.recibidas("user/loginClienteEdificio").size());
            assertEquals(1, otro.recibidas("user/loginClienteEdificio").size());
        } finally {
            // Stopped in finally so a failed assertion does not leave the second server running.
            otro.detener();
        }
    }

    @Test
    public void setUserBeanGuardaLosDatosDelUsuarioOLosRechaza() throws Exception {
        // The user that authenticate returns is changed and sent back whole, so the next login
        // must return the new phone.
        UsuarioBean usuario = NetworkUtilities.authenticate(USUARIO, PASSWORD, null);
        usuario.setNumberPhone1("3110000000");
        JSONObject respuesta = NetworkUtilities.setUserBean(usuario);

        assertTrue(respuesta.getBoolean("success"));
        assertEquals("3110000000", NetworkUtilities.authenticate(USUARIO, PASSWORD, null).getNumberPhone1());
        assertFalse(NetworkUtilities.setUserBean(desconocido()).getBoolean("success"));
    }

    @Test
    public void laFotoDelUsuarioSeDescargaDeLaDireccionQueDaElServidor() throws Exception {
        UsuarioBean usuario = new UsuarioBean();
        usuario.setId(7);
        JSONObject respuesta = NetworkUtilities.getFotoUsuario(usuario);
        // The address is taken as the server gives it; "perfil.png" is the file name the photo is
        // saved under, inside the "fotoPerfil" external files directory.
        NetworkUtilities.getAndSaveImagenPerfil(respuesta.getString("imagenPerfil"), "perfil.png");

        File foto = new File(app.getExternalFilesDir("fotoPerfil"), "perfil.png");
        // Compared byte for byte with the stub image, read from a path relative to the working
        // directory of the test run.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/imagenes/ana.png")), Files.readAllBytes(foto.toPath()));
        assertFalse(NetworkUtilities.getFotoUsuario(desconocido()).getBoolean("success"));
    }

    @Test
    public void getTurnoByZonaTraeLasBahiasDelCoordinadorConSusTurnos() {
        UsuarioBean usuario = new UsuarioBean();
        usuario.setId(7);
        ArrayList<BahiasBean> bahias = NetworkUtilities.getTurnoByZona(usuario);

        assertEquals(1, bahias.size());
        assertEquals("Bahía Centro", bahias.get(0).getNombre());
        assertEquals(2, bahias.get(0).getAgentes().size());
        assertEquals("12 / ABC123", bahias.get(0).getAgentes().get(0).getDatosToTicket());
        // For an unknown user this call returns null rather than an empty list.
        assertNull(NetworkUtilities.getTurnoByZona(desconocido()));
    }
}
