/*
 * Feeds a list view with one row per Turno, taken from a list shared with the caller and changed
 * in place. getView inflates turno_item only when it gets no recycled view. It keeps the row's
 * child views in a TurnoHolder stored as the view's tag, writes the ConductorBean's pl and mv
 * values, and picks an in-zone or out-of-zone border from Turno.inZona. insertChild,
 * actualizarChild, removerChild and removerAll edit that list and call notifyDataSetChanged so the
 * view redraws. The first three match entries by Turno.getId.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.framework.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvirel.app.taxi386.nmtaxicoordinador.R;
import com.fenvirel.app.taxi386.nmtaxicoordinador.framework.TurnoHolder;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.Turno;

import java.util.ArrayList;
import java.util.List;

public class TurnoAdapter extends BaseAdapter {
    private static final String TAG = "TurnoAdapter";

    private long miTurno;

    private Context mContext;

    /**
     * The constructor replaces this with its argument. getCount treats a null list as empty, but
     * the other methods expect a non-null list.
     */
    private List<Turno> datos = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so edits made here show up in the caller's list
     * and the reverse.
     */
    public TurnoAdapter(Context mContext, List<Turno> datos) {
        this.mContext = mContext;
        this.datos = datos;
    }

    /**
     * @see BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return datos == null ? 0 : datos.size();
    }

    /**
     * Obtenemos el item de la posición recibida por parametros
     *
     * @param position
     * @return devuelve el turno de esa posición
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return datos.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TurnoHolder holder;

        /**
         * Comprobamos si existe una vista previa y sino es asi, inflamos una nueva
         */
        if (convertView == null) {


            convertView = LayoutInflater.from(mContext).inflate(R.layout.turno_item, parent, false);

            holder = new TurnoHolder();

            holder.fondoTurnoItem = convertView.findViewById(R.id.fondoTurnoItem);

            holder.txtTurno = convertView.findViewById(R.id.txtTurno);
            holder.txtMovil = convertView.findViewById(R.id.txtMovil);

            // Storing the holder in the tag lets a recycled view skip the findViewById lookups the
            // next time it is bound.
            convertView.setTag(holder);
        } else {
            holder = (TurnoHolder) convertView.getTag();
        }

        // The Turno needs a non-null ConductorBean: txtTurno shows its pl and txtMovil shows its
        // mv.
        Turno turno = datos.get(position);
        holder.txtTurno.setText(turno.getConductorBean().getPl());
        holder.txtMovil.setText(turno.getConductorBean().getMv());

        if (turno.inZona()) {
            // Views gained setBackground at API 16 (JELLY_BEAN); older devices get the same
            // drawable through setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.fondoTurnoItem.setBackground(mContext.getResources().getDrawable(R.drawable.border_turnos_in_zona));

            } else {
                holder.fondoTurnoItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_turnos_in_zona));
            }

        } else {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.fondoTurnoItem.setBackground(mContext.getResources().getDrawable(R.drawable.border_turnos_out_zona));
            } else {
                holder.fondoTurnoItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.border_turnos_out_zona));
            }
        }


        return convertView;
    }

    public List<Turno> getDatos() {
        return datos;
    }

    public void setDatos(List<Turno> datos) {
        this.datos = datos;
    }


    /**
     * Adds the entry only when no entry has the same id, then redraws. With ids [3, 7], inserting
     * id 7 changes nothing and fires no redraw.
     */
    public void insertChild(Turno turno) {
        if (getIndex(turno) < 0) {
            datos.add(turno);

            notifyDataSetChanged();
        }
    }


    /**
     * Replaces the entry with the same id at its old index, which keeps the list order, or appends
     * when none matches. With ids [3, 7, 9], updating id 7 swaps index 1. It redraws in both
     * cases.
     */
    public void actualizarChild(Turno turno) {
        int index = getIndex(turno);
        if (index >= 0) {
            datos.remove(index);
            datos.add(index, turno);
        } else {
            datos.add(turno);
        }
        notifyDataSetChanged();
    }


    private int getIndex(Turno turno) {

        for (int i = 0; i < datos.size(); i++) {

            Turno auxTurno = datos.get(i);

            if (turno.getId() == auxTurno.getId()) {
                return i;
            }
        }


        return -1;
    }

    /**
     * Removes only the first entry whose Turno id equals the argument. Breaking right after the
     * removal also stops the loop from reading shifted indexes. Nothing is redrawn when no entry
     * matches.
     */
    public void removerChild(long conductor_id) {

        for (int i = 0; i < datos.size(); i++) {

            Turno auxTurno = datos.get(i);

            if (conductor_id == auxTurno.getId()) {
                datos.remove(i);
                notifyDataSetChanged();

                break;
            }


        }

    }


    public void removerAll() {
        // Redraws only when there was something to clear; a null or empty list is left as it is.
        if (datos != null && datos.size() > 0) {

            datos.clear();
            notifyDataSetChanged();


        }
    }


}
