package com.fenvirel.app.taxi386.nmtaxicoordinador.actividades;

import android.os.Bundle;

import com.bixolon.printer.BixolonPrinterApi;

/**
 * Activity that holds the receipt printer and the ticket's data: opens the printer when created
 * and closes it when destroyed.
 */
public class BaseImpresoraActivity extends BaseActionBarActivity {

    /** Characters in half of a printed line. */
    private static final int MEDIA_LINEA = 21;
    protected BixolonPrinterApi bixolonPrinterApi;
    protected String origen, destino, valor, movil, zonaAsignada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bixolonPrinterApi = new BixolonPrinterApi();
        // Every creation opens a new connection, including a re-creation after rotation. onDestroy
        // closes it, so each instance owns one connection.
        bixolonPrinterApi.connect();
    }

    @Override
    protected void onDestroy() {
        bixolonPrinterApi.disconnect();
        super.onDestroy();
    }

    protected void printText(String texto, int alineacion, int tamano) {
        bixolonPrinterApi.printText(texto, alineacion, tamano);
    }

    /**
     * Prints the label in the left half of the line and the value after it.
     */
    protected void printTextTwoColumns(String etiqueta, int alineacion, String valor, int tamano) {
        // The label is padded to 21 characters and the value follows, so "Origen:" (7) gets 14
        // spaces. A label of 21 or more characters is not cut, and it pushes the value right.
        printText(String.format("%-" + MEDIA_LINEA + "s%s", etiqueta, valor), alineacion, tamano);
    }
}
