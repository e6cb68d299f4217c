/*
 * Shows drivers near a configured point as a grid, fed live by a GeoFire query. onResume and a
 * CONECTADO workday state start the query through ejecutarTimer; onPause and DESCONECTADO stop it
 * through finalizarTimer, which also empties the adapter. GeoFire enter and move events each
 * trigger a one-time read of the driver's record from "conductores" before an insert or update in
 * the adapter, while exit events remove by id directly. geoQuery is shared state: non-null means
 * listening, and late read callbacks check it before touching the adapter. Tapping a driver inside
 * the zone hands its Turno to the host activity.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.framework.adapter.TurnoAdapter;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.BahiasBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ConductorBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;
import com.fenvirel.app.taxi386.nmtaxicoordinador.sync.NetworkUtilities;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.EstadoJornada;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryEventListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Timer;

public class TurnoFragment extends BaseFragment {

    private static final String TAG = TurnoFragment.class.getSimpleName();
    private View view;
    private static final String TAB_TITLE = "tab_title";
    private String title;
    private GridView listaTurno;
    private TurnoAdapter turnoAdapter;
    /**
     * Cancelled and reset to null by finalizarTimer.
     */
    private Timer t;


    /**
     * Non-null only while a query is live; finalizarTimer sets it to null, and the read callbacks
     * use that to drop results that arrive after stopping.
     */
    private GeoQuery geoQuery;
    /**
     * Rebuilt on every ejecutarTimer for the current company id and used by every driver read the
     * query triggers.
     */
    private DatabaseReference dbFireBaseConductor;

    public static TurnoFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString(TAB_TITLE, title);
        TurnoFragment tabFragment = new TurnoFragment();
        tabFragment.setArguments(args);
        return tabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString(TAB_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_turno, container, false);
        setContentView();
        return view;
    }

    private void setContentView(){

        listaTurno = view.findViewById(R.id.listaTurno);
        listaTurno.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Guards against taps before the adapter has data; position is the grid index and
                // matches the adapter's data index.
                if(turnoAdapter!=null && turnoAdapter.getDatos()!=null && turnoAdapter.getDatos().size()>0){
                    Turno turno = turnoAdapter.getDatos().get(position);

                    // Drivers outside the zone can be tapped but are not passed on.
                    if(turno.inZona()){
                        if(listenerToActivity!=null)listenerToActivity.onMovilSelectedFromTurno(turno);
                    }

                }

            }
        });


        // Created empty here so query events always have an adapter; onCreateView runs before
        // onResume, which starts the query.
        turnoAdapter = new TurnoAdapter(getContext(), new ArrayList<Turno>());
        listaTurno.setAdapter(turnoAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the query again when the shift is still on.
        onEstadoJornada(myPreferencia.getEstadoJornada());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the query and clears the list; onResume starts it again.
        finalizarTimer();
    }

    /**
     * Builds a GeoFire query on the company's "disponible" locations around the saved preference
     * point and radius. Each driver entering or moving inside it is read once from "conductores"
     * and pushed into the adapter. Calling this again replaces the query running before, so only
     * one stays live.
     */
    public void ejecutarTimer(){

        finalizarTimer();
        try{

            // lastLocation and getLastLocation are inherited from BaseFragment.
            lastLocation = getLastLocation();
            // Path is ubicaciones/<company id>/disponible; for company id 7 that is
            // ubicaciones/7/disponible, so only that company's available drivers are queried.
            DatabaseReference dbFireBase = FirebaseDatabase.getInstance().getReference().child("ubicaciones").child(String.valueOf(mUsuarioBean.getEmpresaId())).child("disponible");
            dbFireBaseConductor = FirebaseDatabase.getInstance().getReference().child("conductores").child(String.valueOf(mUsuarioBean.getEmpresaId()));
            GeoFire geoFire = new GeoFire(dbFireBase);
            // GeoFire takes this radius in kilometres; the float preferences are widened to double
            // for GeoLocation and queryAtLocation.
            float radio = myPreferencia.getRadio();
            float latitud = myPreferencia.getLatitud();
            float longitud = myPreferencia.getLongitud();
            GeoLocation geoLocation = new GeoLocation(latitud, longitud);
            geoQuery = geoFire.queryAtLocation(geoLocation, radio);
            geoQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onKeyEntered(final String key, final GeoLocation location) {

                    Utils.log(TAG + " onKeyEntered", key);

                    // A single read, not a lasting listener, so changes to the driver's record
                    // between location events are not seen.
                    dbFireBaseConductor.child(key).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    ConductorBean conductorBean = dataSnapshot.getValue(ConductorBean.class);
                                    // A read that ends after finalizarTimer adds nothing.
                                    if (conductorBean != null && geoQuery != null) {
                                        // The GeoFire key becomes the driver id, so keys are
                                        // expected to be numeric; a non-numeric key throws
                                        // NumberFormatException inside this callback.
                                        conductorBean.setId(Long.parseLong(key));

                                        // The position comes from the GeoFire event, not from the
                                        // driver record.
                                        Turno turno = new Turno(conductorBean.getId(), conductorBean, new LatLng(location.latitude, location.longitude));
                                        // inZona is worked out again on every enter and move, so
                                        // the tap filter follows the driver's latest position.
                                        turno.setInZona(inZona(turno.getLatLng()));

                                        turnoAdapter.insertChild(turno);
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            }
                    );
                }

                @Override
                public void onKeyExited(String key) {

                    Utils.log(TAG + " onKeyExited", key);
                    // Exits need no database read; the driver is removed by the id parsed from the
                    // key.
                    turnoAdapter.removerChild(Long.parseLong(key));
                }

                @Override
                public void onKeyMoved(final String key, final GeoLocation location) {

                    Utils.log(TAG + " onKeyMoved", key);
                    dbFireBaseConductor.child(key).addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    ConductorBean conductorBean = dataSnapshot.getValue(ConductorBean.class);
                                    if (conductorBean != null && geoQuery != null) {
                                        conductorBean.setId(Long.parseLong(key));
                                        Turno turno = new Turno(conductorBean.getId(), conductorBean, new LatLng(location.latitude, location.longitude));
                                        turno.setInZona(inZona(turno.getLatLng()));
                                        // Moves use actualizarChild instead of insertChild for the
                                        // driver already listed.
                                        turnoAdapter.actualizarChild(turno);
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            }
                    );
                }

                @Override
                public void onGeoQueryReady() {
                    Utils.log(TAG, "onGeoQueryReady");
                }

                @Override
                public void onGeoQueryError(DatabaseError error) {
                    Utils.log(TAG, "onGeoQueryError");
                }
            });

        }catch(Exception e){
            Utils.log(TAG, e);
        }
    }

    /**
     * Can be called any number of times: each step checks for null first. Emptying the adapter and
     * nulling geoQuery together make a stop visible at once, and any exception is only logged.
     */
    public void finalizarTimer(){
        try
        {
            if(t!=null){
                t.cancel();
                t = null;
            }


            if(turnoAdapter !=null)
                turnoAdapter.removerAll();

            if(geoQuery!=null) {
                // Detaching the listeners stops further enter, move and exit events from this
                // query.
                geoQuery.removeAllListeners();
                geoQuery = null;
            }
        }
        catch (Exception e){
            Utils.log(TAG,e);
        }
    }

    @Override
    public void onEstadoJornada(int estado) {
        // The base class handles the state first; this class then only starts or stops its own
        // query.
        super.onEstadoJornada(estado);

        // DESCONECTADO ends the workday and stops tracking, CONECTADO starts it; any other value is
        // ignored.
        switch (estado){
            case EstadoJornada.DESCONECTADO:
                finalizarTimer();
                break;
            case EstadoJornada.CONECTADO:
                ejecutarTimer();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the whole list with the bay's agents and refreshes the grid; a failure, such as a
     * null agent list, is logged and leaves the grid as it was.
     */
    private void setDatos(BahiasBean bahiasBean){
        try{

            if(turnoAdapter!=null){
                turnoAdapter.setDatos(bahiasBean.getAgentes());
                turnoAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            Utils.log(TAG, e);
        }
    }

    /**
     * Fetches the bays on a background thread through NetworkUtilities, and onPostExecute applies
     * the result on the UI thread.
     */
    private class GetBahia extends AsyncTask<Void, Void, ArrayList<BahiasBean>> {

        @Override
        protected ArrayList<BahiasBean> doInBackground(Void... objects) {
            return NetworkUtilities.getTurnoByZona(mUsuarioBean);
        }

        @Override
        protected void onPostExecute(ArrayList<BahiasBean> bahias) {
            super.onPostExecute(bahias);

            // A null result leaves the list untouched, whereas an empty list clears it.
            if(bahias!=null){

                try{

                    // Only the first bay is shown; any further bays in the result are ignored.
                    if(bahias.size()>0){
                        BahiasBean bahiasBean = bahias.get(0);
                        if(bahiasBean!=null)
                            setDatos(bahiasBean);
                    }else{
                        try{
                            if(turnoAdapter!=null){
                                turnoAdapter.setDatos(new ArrayList<>());
                                turnoAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            Utils.log(TAG, e);
                        }
                    }

                }catch (Exception e){
                    Utils.log(TAG, e);
                }
            }

        }
    }

}
