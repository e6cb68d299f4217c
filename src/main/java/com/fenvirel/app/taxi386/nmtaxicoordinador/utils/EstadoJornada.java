/*
 * Integer codes for the jornada state; MyPreferencia defaults to DESCONECTADO (0).
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.utils;

public interface EstadoJornada {

    final static int DESCONECTADO = 0;
    final static int CONECTADO = 1;
}
