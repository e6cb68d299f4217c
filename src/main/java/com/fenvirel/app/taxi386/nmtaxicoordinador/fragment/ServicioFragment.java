/*
 * Lets an operator start or end a work shift with a slide bar, and fill in and send a taxi service
 * ticket (origin, destination, fare, vehicle, zone). setContentView wires every view once the
 * layout is inflated. A long enough slide runs SetInicioJornada or SetFinJornada, and each reply
 * passes through mostrarMensajeRespuesta to setEstadoBotonJornada, which moves the bar, saves the
 * state and tells the activity. The print button runs imprimirTicket, which checks the fields and
 * sends SetServicioInToServer; on success the activity gets the ticket data, and
 * onImprimirTicketFinished clears the form and turns the button back on. The inherited
 * mUsuarioBean, myPreferencia, mContext and listenerToActivity are shared by all these steps, and
 * a turn from onMovilSelectedFromTurno is needed before any ticket can be sent.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaAsignadaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ServicioRequest;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ServicioResponse;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ZonaAsignadaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ZonaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.NetworkUtilities;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.EstadoJornada;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicioFragment extends BaseFragment {
    private static final String TAG = ServicioFragment.class.getSimpleName();

    private static final String TAB_TITLE = "tab_title";

    private String title;
    private View view;

    private SeekBar botonEstadoJornada;
    private EditText txtOrigen, txtDestino, txtMovil;
    private EditText txtValor;
    private AutoCompleteTextView txtZona;
    private ZonaBean zonaSeleccionada;
    private ImageButton btnImprimir;


    /**
     * imprimirTicket fills these from the form, and SetServicioInToServer.onPostExecute reads them
     * later to hand to the activity, so they hold the values that were sent, not the current text.
     */
    private String origen, destino, valor, movil, zonaAsignada;
    private LinearLayout layoutPadre;
    /**
     * progresoInicial and progresoFinal keep the bar between 10 and 90. During one drag,
     * startProgrees counts upward changes minus downward ones, and endProgrees holds the last
     * progress seen. The initializer covers only endProgrees; the constructor sets all four.
     */
    private int progresoInicial, progresoFinal, startProgrees, endProgrees = 0;
    private Turno mTurnoSeleccionado;

    /**
     * The bar limits are set here because every instance, including one made by newInstance, goes
     * through this constructor.
     */
    public ServicioFragment() {
        progresoInicial = 10;
        progresoFinal = 90;
        startProgrees = 0;
        endProgrees = 0;
    }

    /**
     * @param title title of the tab
     * @return A new instance of fragment ServicioFragment.
     */
    public static ServicioFragment newInstance(String title) {
        // The title goes into the arguments bundle and onCreate reads it back from there.
        ServicioFragment fragment = new ServicioFragment();
        Bundle args = new Bundle();
        args.putString(TAB_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance; without arguments, getArguments returns null
        // and this line throws.
        title = getArguments().getString(TAB_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it and kept in a field, so setContentView can
        // find its children.
        view = inflater.inflate(R.layout.fragment_servicio, container, false);
        setContentView();
        return view;
    }


    private void setContentView() {
        botonEstadoJornada = view.findViewById(R.id.btnEstadoMenuPrincipal);
        botonEstadoJornada.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int progresoInicialTouch;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each callback counts as one step. For example, after the reset in
                // onStartTrackingTouch, changes 10→20→30→40 give startProgrees 3 and endProgrees
                // 40. The count is in callbacks, not in progress units.
                if (progress > endProgrees) {
                    endProgrees = progress;
                    startProgrees++;
                } else {
                    endProgrees = progress;
                    startProgrees--;
                }
                // The clamping setProgress calls this method again with 10 or 90, which adds one
                // more step to the count.
                if (progress < progresoInicial) {
                    seekBar.setProgress(progresoInicial);
                } else if (progress > progresoFinal) {
                    seekBar.setProgress(progresoFinal);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Where the drag began decides the request: below 50 the bar was at the
                // disconnected end (10), so the slide means start; otherwise it means end.
                progresoInicialTouch = seekBar.getProgress();
                endProgrees = 0;
                startProgrees = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int jornadaActual = myPreferencia.getEstadoJornada();

                // More than 10 net steps counts as a real slide. A tap or a short drag only snaps
                // the bar back to the saved state. After a real slide the bar stays where it was
                // released until the reply is handled.
                if (Math.abs(startProgrees) > 10) {
                    if (progresoInicialTouch < 50) {
                        new SetInicioJornada().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new SetFinJornada().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    setEstadoBotonJornada(jornadaActual);
                }
            }
        });

        layoutPadre = view.findViewById(R.id.layoutPadre);

        txtOrigen = view.findViewById(R.id.txtOrigen);
        txtDestino = view.findViewById(R.id.txtDestino);
        // The cursor starts in the destination field, since origin is prefilled below.
        txtDestino.requestFocus();
        txtValor = view.findViewById(R.id.txtValor);
        // Adds grouping separators to the fare as it is typed.
        txtValor.addTextChangedListener(onTextChangedListener());
        txtMovil = view.findViewById(R.id.txtMovil);
        // Plate letters are made upper case as they are typed.
        txtMovil.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        txtZona = view.findViewById(R.id.txtZona);

        btnImprimir = view.findViewById(R.id.btnImprimir);
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imprimirTicket();
            }
        });

        // The origin is prefilled only when a user is loaded; otherwise it stays empty and
        // imprimirTicket asks for it.
        if (mUsuarioBean != null) {
            origen = mUsuarioBean.getAddress();
            txtOrigen.setText(origen);
        }

        // When the stored zone list is empty or null, the dropdown shows the default names from
        // resources. Picking one of those leaves zonaSeleccionada null and sets zonaAsignada to an
        // error text, and imprimirTicket then asks for the zone.
        final ArrayList<ZonaBean> listaZona = ZonaDao.getInstance(mContext).getAllZonaBean();
        if (listaZona != null && listaZona.size() > 0) {
            ArrayList<String> lista = new ArrayList<>();
            for (ZonaBean zonaBean: listaZona) {
                lista.add(zonaBean.getNombre());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_dropdown_item, lista);
            txtZona.setAdapter(adapter);
        } else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.lista_zona_default, R.layout.simple_spinner_dropdown_item);
            txtZona.setAdapter(adapter);
        }
        // Suggestions appear after two typed characters; imgHideKeyBoard opens the dropdown
        // without typing.
        txtZona.setThreshold(2);

        txtZona.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // With either error text zonaSeleccionada stays null, which the zona check in
                    // imprimirTicket rejects.
                    if (listaZona != null && listaZona.size() > 0) {
                        // position refers to the filtered dropdown, so the zone is looked up by name
                        Object nombre = parent.getItemAtPosition(position);
                        // Reset before the search, so a name with no match leaves null instead of
                        // the zone picked earlier.
                        zonaSeleccionada = null;
                        for (ZonaBean zonaBean : listaZona) {
                            if (nombre != null && nombre.equals(zonaBean.getNombre())) {
                                zonaSeleccionada = zonaBean;
                                break;
                            }
                        }
                        if (zonaSeleccionada != null) {
                            zonaAsignada = zonaSeleccionada.getNombre();

                            // The zone's fare goes into txtValor, so the fare watcher formats it
                            // like typed text.
                            valor = zonaSeleccionada.getValor();
                            txtValor.setText(valor);

                        } else {
                            zonaAsignada = "Error en obtener la zona, la zona no se encuentra en memoria";
                        }
                    } else {
                        zonaAsignada = "Error en obtener la zona, lista vacia en memoria";
                    }
                    txtZona.clearFocus();
                    ocultarTeclado();
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
            }
        });

        // Closes the keyboard and opens the zone dropdown.
        ImageView imgHideKeyBoard = view.findViewById(R.id.imgHideKeyBoard);
        imgHideKeyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtZona != null) {
                    ocultarTeclado();
                    txtZona.showDropDown();
                }
            }
        });

        // The bar starts from the saved shift state. This call also saves that state again and
        // reports it to the activity.
        setEstadoBotonJornada(myPreferencia.getEstadoJornada());
    }

    /**
     * The token comes from txtZona, but the window is the same for all fields, so the keyboard
     * closes whichever field has focus.
     */
    private void ocultarTeclado() {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(txtZona.getWindowToken(), 0);
        }
    }

    /**
     * The checks run in order and the first failure shows its Snackbar and stops. A missing turn
     * shows the same message as an empty vehicle field. Destination is optional. valor is sent as
     * the formatted text, so a typed 15000 goes out as "15,000" in a locale that groups with
     * commas.
     */
    private void imprimirTicket() {
        origen = txtOrigen.getText().toString().trim();
        destino = txtDestino.getText().toString().trim();
        valor = txtValor.getText().toString().trim();
        movil = txtMovil.getText().toString().trim();

        if(mTurnoSeleccionado == null) {
            Snackbar.make(layoutPadre, getText(R.string.str_error_movil), Snackbar.LENGTH_LONG).show();
        } else if (origen == null || origen.isEmpty()) {
            Snackbar.make(layoutPadre, getText(R.string.str_error_origen), Snackbar.LENGTH_LONG).show();
        } else if (valor == null || valor.isEmpty()) {
            Snackbar.make(layoutPadre, getText(R.string.str_error_valor), Snackbar.LENGTH_LONG).show();
        } else if (movil == null || movil.isEmpty()) {
            Snackbar.make(layoutPadre, getText(R.string.str_error_movil), Snackbar.LENGTH_LONG).show();
        } else if (zonaAsignada == null || zonaAsignada.isEmpty() || zonaSeleccionada == null) {
            Snackbar.make(layoutPadre, getText(R.string.str_error_zona), Snackbar.LENGTH_LONG).show();
        } else {
            try {
                ServicioRequest request = new ServicioRequest();
                request.setOperadorId(mUsuarioBean.getId());

                // The driver id comes from the selected turn, while the plate is whatever txtMovil
                // holds, which may have been edited after the turn filled it.
                request.setTaxistaId(mTurnoSeleccionado.taxistaId());
                request.setTaxistaPlaca(movil);

                if(destino!= null && !destino.isEmpty()) {
                    request.setDestinoDireccion(destino);
                } else {
                    // With no destination typed, the selected zone's name is sent as the
                    // destination.
                    request.setDestinoDireccion(zonaSeleccionada.getNombre());
                }

                request.setBahiaDestinoId(zonaSeleccionada.getZonaId());
                request.setValor(valor);

                // The thread pool executor lets this run alongside a shift request. onPreExecute
                // disables the button so a second tap can't send again.
                new SetServicioInToServer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }

    @Override
    public void onImprimirTicketFinished(boolean todoOk) {
        super.onImprimirTicketFinished(todoOk);

        // Fields are cleared only after a successful print, so a failed attempt can be sent again
        // without retyping. txtOrigen is kept for the next ticket; the zone must be chosen again.
        if(todoOk) {
            txtDestino.setText(null);
            txtZona.setText(null);
            zonaSeleccionada = null;
            zonaAsignada = null;
            txtValor.setText(null);
            txtMovil.setText(null);
        }
        btnImprimir.setEnabled(true);
        btnImprimir.setClickable(true);
    }

    @Override
    public void onMovilSelectedFromTurno(Turno turno) {
        super.onMovilSelectedFromTurno(turno);
        // A null turn clears the selection but leaves the txtMovil text, and imprimirTicket then
        // refuses to send.
        mTurnoSeleccionado = turno;

        if(mTurnoSeleccionado != null) {
            txtMovil.setText(mTurnoSeleccionado.getDatosToTicket());
        }
    }


    private TextWatcher onTextChangedListener() {
        return new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The watcher is removed while the text is rewritten so setText doesn't call it
                // again, and it is added back afterwards even when parsing fails.
                txtValor.removeTextChangedListener(this);
                try {
                    // The grouping separators already shown are taken out so the number parses
                    // again as each digit is typed: "1,500" plus a "0" comes out as "15,000".
                    String originalString = s.toString().replace(String.valueOf(new DecimalFormatSymbols().getGroupingSeparator()), "");

                    // Empty text, a decimal point, any non-digit or a number past the long range
                    // throws here, and the field keeps what was typed. Clearing the field
                    // therefore leaves it empty.
                    Long longval2 = Long.parseLong(originalString);

                    // A long has no fraction, so the result is a whole number with grouping. This
                    // pattern and the DecimalFormatSymbols above both use the default locale, so
                    // the separator removed is the one that was added.
                    DecimalFormat formatter = new DecimalFormat("#,###.###");
                    String formattedString = formatter.format(longval2);

                    txtValor.setText(formattedString);
                    // setText puts the caret at the start, so it is moved back to the end for the
                    // next digit.
                    txtValor.setSelection(txtValor.getText().length());
                    // to place the cursor at the end of text
                } catch (NumberFormatException nfe) {

                    nfe.printStackTrace();
                }

                txtValor.addTextChangedListener(this);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };

    }

    /**
     * setProgress here triggers onProgressChanged, which only updates the drag counters and clamps
     * to the same limits.
     */
    private void setEstadoBotonJornada(int estado) {
        // Only CONECTADO (shift started) and DESCONECTADO (shift ended) change the bar. Any other
        // value is still saved and passed on to the activity.
        if (estado == EstadoJornada.CONECTADO) {
            botonEstadoJornada.setBackgroundResource(R.drawable.conectado);
            botonEstadoJornada.setProgress(progresoFinal);
        } else if (estado == EstadoJornada.DESCONECTADO) {
            botonEstadoJornada.setBackgroundResource(R.drawable.desconectado);
            botonEstadoJornada.setProgress(progresoInicial);
        }

        myPreferencia.setEstadoJornada(estado);
        if (listenerToActivity != null) {
            listenerToActivity.onEstadoJornada(estado);
        }
    }

    /**
     * Any reply is shown in a Toast and passed to leerTexto. If the reply has no mensaje, a fixed
     * text is used instead. A reply with no "success" key makes getBoolean throw; the outer catch
     * only logs it, so the bar stays where the drag left it.
     */
    private void mostrarMensajeRespuesta(JSONObject message, int estado) {
        try {
            if (message != null) {
                String mensaje = "El servidor no mandó ningún mensaje";
                if (message.has("mensaje")) {
                    mensaje = message.getString("mensaje");
                }
                Toast.makeText(mContext, mensaje, Toast.LENGTH_SHORT).show();
                leerTexto(mensaje);

                if (message.getBoolean("success")) {
                    // Only start-of-shift replies that carry a "zona" object change the assigned
                    // zone. The old assignment is cleared before the new one is inserted. The
                    // user's zone changes only when the insert returns a positive value, but
                    // radius and coordinates are saved either way. Any parse or database error is
                    // logged and the shift state is still applied.
                    if (estado == EstadoJornada.CONECTADO && message.has("zona")) {
                        try {
                            JSONObject jsonZona = message.getJSONObject("zona");

                            ZonaAsignadaBean zonaAsignadaBean = new GsonBuilder().setDateFormat("dd-MM-yyyy h:mm:ss a")
                                    .disableHtmlEscaping()
                                    .serializeNulls()
                                    .create()
                                    .fromJson(jsonZona.toString(), ZonaAsignadaBean.class);

                            zonaAsignadaBean.setAsignada(true);

                            ZonaAsignadaDao zonaAsignadaDao = ZonaAsignadaDao.getInstance(mContext);
                            zonaAsignadaDao.desasignarZona();
                            if (zonaAsignadaDao.insert(zonaAsignadaBean) > 0) {
                                mUsuarioBean.setZona(zonaAsignadaBean);
                            }

                            myPreferencia.setRadio(zonaAsignadaBean.getRadio());
                            myPreferencia.setLatitud(zonaAsignadaBean.getLatitud());
                            myPreferencia.setLongitud(zonaAsignadaBean.getLongitud());
                        } catch (JSONException e) {
                            log(Log.DEBUG, e);
                        } catch (Exception e) {
                            log(Log.DEBUG, e);
                        }
                    }
                    // On success the requested state is shown and saved. On failure, at 407, the
                    // saved state is restored, which undoes the slide.
                    setEstadoBotonJornada(estado);
                    myPreferencia.setEstadoJornada(estado);
                } else {
                    setEstadoBotonJornada(myPreferencia.getEstadoJornada());
                }
            } else {
                // A null reply also happens when no user was loaded, since the shift tasks skip
                // the request then.
                setEstadoBotonJornada(myPreferencia.getEstadoJornada());
                Toast.makeText(mContext, "Sin respuesta del servidor", Toast.LENGTH_SHORT).show();
                leerTexto("Sin respuesta del servidor");
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }
    }


    /**
     * Shows a dialog the user cannot cancel while the start request runs, then gives the reply to
     * mostrarMensajeRespuesta as CONECTADO. When there is no user the result is null and is handled
     * as no server response.
     */
    private class SetInicioJornada extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setCancelable(false);
            pDialog.setMessage(getString(R.string.cargando));
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // lastLocation is read on the background thread, at the moment the task runs.
            return (mUsuarioBean != null)? NetworkUtilities.setInicioJornada(mUsuarioBean, lastLocation) : null;
        }

        @Override
        protected void onPostExecute(JSONObject message) {
            super.onPostExecute(message);
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
            mostrarMensajeRespuesta(message, EstadoJornada.CONECTADO);
        }
    }






    /**
     * Works like SetInicioJornada but sends no location and reports the reply as DESCONECTADO.
     */
    private class SetFinJornada extends AsyncTask<Void, Void, JSONObject> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setCancelable(false);
            pDialog.setMessage(getString(R.string.cargando));
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return (mUsuarioBean != null)? NetworkUtilities.setFinJornada(mUsuarioBean) : null;
        }

        @Override
        protected void onPostExecute(JSONObject message) {
            super.onPostExecute(message);
            try {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                log(Log.DEBUG, e);
            }
            mostrarMensajeRespuesta(message, EstadoJornada.DESCONECTADO);
        }
    }

    /**
     * Sends the ticket while a dialog that can't be cancelled is shown and the print button is
     * off. On success, the saved form fields and the response go to the activity, and the button
     * stays off until onImprimirTicketFinished is called. A rejection shows the server's
     * observation, no reply shows a generic error, and both turn the button back on right away.
     */
    private class SetServicioInToServer extends AsyncTask<ServicioRequest, Void, ServicioResponse> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btnImprimir.setEnabled(false);
            btnImprimir.setClickable(false);
            try {
                pDialog = new ProgressDialog(mContext);
                pDialog.setMessage(getString(R.string.creando_servicio));
                pDialog.setCancelable(false);
                pDialog.show();
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        @Override
        protected ServicioResponse doInBackground(ServicioRequest... params) {
            // imprimirTicket always passes exactly one request.
            return NetworkUtilities.setServicioInToServer(params[0]);
        }

        @Override
        protected void onPostExecute(ServicioResponse response) {
            super.onPostExecute(response);

            if (response != null) {
                if(response.isSuccess()) {
                    // Without a listener nothing is printed and the button stays disabled.
                    if (listenerToActivity != null) {
                        listenerToActivity.onImprimirTicket(layoutPadre, btnImprimir, origen, destino, valor, movil, zonaAsignada, response);
                    }
                } else {
                    Snackbar.make(layoutPadre, response.getObservacion(), Snackbar.LENGTH_LONG).show();
                    onImprimirTicketFinished(false);
                }

            } else {
                Snackbar.make(layoutPadre, getText(R.string.str_error_generate_servicio), Snackbar.LENGTH_LONG).show();
                onImprimirTicketFinished(false);
            }

            // The catch also covers the case where onPreExecute failed to build the dialog and
            // pDialog is still null.
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }
    }

}
