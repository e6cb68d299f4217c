/*
 * Stand-in for the receipt printer and its maker's SDK, which is a device and is not served. It
 * prints nothing: it writes each thing it would print (text lines, the QR code's content, line
 * feeds) to the Android log under the tag "Impresora", so a run can read the whole ticket.
 */
package com.bixolon.printer;

import android.util.Log;

public class BixolonPrinterApi {

    public static final String TAG = "Impresora";
    private boolean abierta;

    public void connect() {
        abierta = true;
        Log.i(TAG, "[impresora abierta]");
    }

    public void disconnect() {
        abierta = false;
    }

    public void setSingleByteFont(int font) {
        verificar();
    }

    /** Prints one line; a text that ends in a line break ends the line there. */
    public void printText(String texto, int alineacion, int tamano) {
        verificar();
        Log.i(TAG, texto.endsWith("\n") ? texto.substring(0, texto.length() - 1) : texto);
    }

    public void lineFeed(int lineas, boolean esperarRespuesta) {
        verificar();
        for (int i = 0; i < lineas; i++) {
            Log.i(TAG, "");
        }
    }

    public void printQrCode(String datos, int alineacion, int modelo, int tamano, boolean esperarRespuesta) {
        verificar();
        Log.i(TAG, "[QR] " + datos);
    }

    private void verificar() {
        if (!abierta) {
            throw new IllegalStateException("La impresora no está abierta");
        }
    }
}
