package com.fenvirel.app.taxi386.nmtaxicoordinador.interfaces;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ServicioResponse;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;

/**
 * Callbacks a fragment uses to pass turno selection, jornada state and ticket printing to its
 * activity.
 */
public interface OnFragmentToActivityListener {


    public void onEstadoJornada(int estado);


    public void onMovilSelectedFromTurno(Turno turno);


    /**
     * Asks the activity to print a ticket for a service the server created;
     * onImprimirTicketFinished reports the outcome.
     */
    public void onImprimirTicket(LinearLayout llDatosTicket, ImageButton btnImprimir, String origen, String destino, String valor, String movil, String zonaAsignada, final ServicioResponse servicioResponse);


    public void onImprimirTicketFinished(boolean isSuccess);
}
