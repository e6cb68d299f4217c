/*
 * Checks the splash screen on its own. On a fresh install it shows the version and then opens
 * LoginActivity. If it is closed early, it opens nothing.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.SplashScreenActivity;
import com.fenvirel.app.taxi386.nmtaxicoordinador.cuenta.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ArranqueTest extends PruebaBase {

    @Test
    public void unaInstalacionNuevaVaDelSplashAlLogin() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("Versión 1.0.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());

        // Advancing the main looper by five seconds lets any step the splash posted with a delay
        // run, without real time passing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void salirDelSplashAntesDeTiempoNoAbreOtraPantalla() {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Leaving the splash before its timer fires must cancel the pending step. Otherwise an
        // activity would still be started during the idle below.
        splash.pause().stop().destroy();

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
