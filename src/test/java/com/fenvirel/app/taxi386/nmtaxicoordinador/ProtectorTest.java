/*
 * Checks the screen saver. After three minutes without a touch, the main screen opens
 * ProtectorPantallaActivity unless the preference turns it off. The saver shows the city of the
 * last location and finishes when paused, and each tab of the main screen's pager brings up its
 * own fragment.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.PrincipalActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.ProtectorPantallaActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.BuscarFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.ChatFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.HistorialFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.ServicioFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.SistemaFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.fragment.TurnoFragment;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.MyPreferencia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProtectorTest extends PruebaBase {

    /**
     * Three minutes of looper time with no touch events; the first two tests rely on the main
     * screen's idle timeout being no longer than this.
     */
    private static final Duration SIN_TOCAR = Duration.ofMinutes(3);

    @Test
    public void sinTocarLaPantallaPrincipalAbreElProtector() {
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(SIN_TOCAR);

        assertEquals(ProtectorPantallaActivity.class.getName(),
                shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conElProtectorApagadoNoLoAbre() {
        // The flag is stored before the activity exists, so it is already off whenever the main
        // screen checks it.
        MyPreferencia.getInstance(app).setProtectorPantallaActivado(false);
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(SIN_TOCAR);

        assertNull(shadowOf(principal).getNextStartedActivity());
    }

    @Test
    public void elProtectorMuestraLaCiudadDeLaUltimaUbicacionYTerminaAlPausarse() {
        ActivityController<ProtectorPantallaActivity> protector = Robolectric.buildActivity(ProtectorPantallaActivity.class).setup();
        TextView txtCity = protector.get().findViewById(R.id.txtCity);
        // The city text may be set only after the screen opens, so the test waits until it reads
        // Bogotá.
        esperar(() -> "Bogotá".equals(txtCity.getText().toString()));

        // Pausing alone is enough for the saver to finish itself.
        protector.pause();
        assertTrue(protector.get().isFinishing());
    }

    @Test
    public void cadaPestanaAbreSuFragmento() {
        PrincipalActivity principal = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
        ViewPager viewPager = principal.findViewById(R.id.viewPager);
        Class<?>[] fragmentos = {ServicioFragment.class, TurnoFragment.class, ChatFragment.class,
                SistemaFragment.class, HistorialFragment.class, BuscarFragment.class};
        // Going from the last tab back to the first means every tab, tab 0 included, is reached by
        // switching from its neighbour, except the first one opened.
        for (int i = fragmentos.length - 1; i >= 0; i--) {
            abrirPestana(principal, i);
            assertEquals(i, viewPager.getCurrentItem());
            // getView is not null only once the fragment has been created and given its view, so
            // this shows the tab really opened it.
            assertNotNull(((android.support.v4.app.Fragment) fragmento(principal, fragmentos[i])).getView());
        }
    }
}
