package com.fenvirel.app.taxi386.nmtaxicoordinador;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.actividades.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: the app started from its launcher as Android starts it, Robolectric playing
 * the phone and the server stand-in running (see PruebaBase). It prints each screen it reaches,
 * with the texts it shows. Run it with: mvn -q test -Dtest=Arranque
 */
public class Arranque extends PruebaBase {

    @Test
    public void arrancar() throws Exception {
        Activity pantalla = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        mostrar(pantalla);
        // Waits at most ten simulated seconds, one at a time. peek leaves the intent in place for
        // getNextStartedActivity below.
        for (int i = 0; i < 10 && shadowOf(pantalla).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
        // If no screen was started within those ten seconds, siguiente is null and this line
        // throws.
        Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class);
        mostrar(Robolectric.buildActivity(clase, siguiente).setup().get());
    }

    private static void mostrar(Activity pantalla) {
        System.out.println("== " + pantalla.getClass().getSimpleName());
        // Starting at the decor view covers the whole window, not only the content layout.
        textos(pantalla.getWindow().getDecorView());
    }

    private static void textos(View vista) {
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos(((ViewGroup) vista).getChildAt(i));
            }
        } else if (vista instanceof TextView && vista.isShown()) {
            TextView texto = (TextView) vista;
            // An empty field prints its hint in brackets, so input boxes still show up in the
            // output.
            System.out.println("   " + (texto.length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
        }
    }
}
