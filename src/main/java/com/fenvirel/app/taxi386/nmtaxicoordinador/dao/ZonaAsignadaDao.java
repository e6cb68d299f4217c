package com.fenvirel.app.taxi386.nmtaxicoordinador.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.PuntoZonaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ZonaAsignadaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

import java.util.ArrayList;

public class ZonaAsignadaDao extends GenericDao
{
    private static ZonaAsignadaDao mInstance = null;


    protected ZonaAsignadaDao(Context context)
    {
        super(context);
        mContext = context;

    }

    /**
     * Lazily creates one shared instance bound to the application context. The check is not
     * synchronized.
     */
    public static ZonaAsignadaDao getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ZonaAsignadaDao(context.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * Convert an assigned zone into a ContentValues.
     *
     * @param user cannot be null
     * @return the converted values
     */

    private ContentValues toContentValues(ZonaAsignadaBean user)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", user.getId());
        initialValues.put("nombre", user.getNombre());
        initialValues.put("codigo",user.getCodigo());
        initialValues.put("direccion", user.getDireccion());
        initialValues.put("valor", user.getValor());
        initialValues.put("version", user.getVersion());
        // The boolean is stored as an int, so that queries such as asignada = 1 can match.
        initialValues.put("asignada", Utils.toInt(user.isAsignada()));

        return initialValues;
    }




    /**
     * Clears the flag on every row, so no zone stays assigned.
     */
    public void desasignarZona()
    {
        try
        {
            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put("asignada", 0);
            ourDatabase.update("ZonaAsignada", dataToInsert, null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }






    public void deleteAllData()
    {
        try
        {
            ourDatabase.delete("ZonaAsignada", null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }




    /**
     * Acts as an upsert keyed on id. The result is an update count or a rowid, and a value of 0 or
     * less skips saving the points. When getPuntos is null, existing points are kept. When it is
     * an empty list, existing points are deleted.
     */
    public long insert(ZonaAsignadaBean zonaAsignadaBean)
    {
        long result = -1;
        try
        {
            ContentValues values = toContentValues(zonaAsignadaBean);

            if (existeBahiaBean(zonaAsignadaBean.getId()))
                result = ourDatabase.update("ZonaAsignada", values, "id=?", new String[]{String.valueOf(zonaAsignadaBean.getId())});
            else
                result = ourDatabase.insert("ZonaAsignada", null, values);

            if (result > 0 && zonaAsignadaBean.getPuntos() != null)
            {

                PuntoZonaDao puntoZonaDao = PuntoZonaDao.getInstance(mContext);
                // Old points are deleted before the bulk insert. The two steps are not in one
                // transaction, so if the insert fails the zone is left with no points.
                puntoZonaDao.deleteAllDataByBahiaId(zonaAsignadaBean.getId());
                puntoZonaDao.bulkInsert(zonaAsignadaBean.getPuntos(), zonaAsignadaBean.getId());
            }

        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return result;

    }


    public void insert(ArrayList<ZonaAsignadaBean> zonaAsignadaBeans)
    {
        for (ZonaAsignadaBean zonaAsignadaBean : zonaAsignadaBeans)
        {
            insert(zonaAsignadaBean);
        }

    }









    /**
     * Ids of 0 or less always count as missing, so such beans are always inserted again.
     */
    public boolean existeBahiaBean(long bahiaId)
    {
        boolean exist = false;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT id FROM ZonaAsignada WHERE id = ?", new String[]{String.valueOf(bahiaId)});
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {

                    if (cursor.getLong(cursor.getColumnIndex("id")) > 0)
                        exist = true;
                }

                if (!cursor.isClosed())
                    cursor.close();
            }
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return exist;
    }


    /**
     * Returns null when no row, or more than one row, has asignada = 1.
     */
    public ZonaAsignadaBean getZonaAsignada()
    {
        ZonaAsignadaBean bean = null;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT * FROM ZonaAsignada WHERE asignada = 1", null);
            bean = toEntity(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return bean;
    }



    public ArrayList<ZonaAsignadaBean> getAllBahiaBean()
    {
        ArrayList<ZonaAsignadaBean> bahiaBeans = null;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT * FROM ZonaAsignada", null);
            bahiaBeans = toListOfEntities(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return bahiaBeans;
    }


    @Override
    public ZonaAsignadaBean toEntity(Cursor cursor) {
        ZonaAsignadaBean bahiaBean;

        if (cursor != null) {
            ArrayList<ZonaAsignadaBean> listBahia = toListOfEntities(cursor);
            if (listBahia != null && listBahia.size() == 1)
                bahiaBean = listBahia.get(0);
            else
                return null;
        } else
            return null;

        return bahiaBean;
    }

    @Override
    public ArrayList<ZonaAsignadaBean> toListOfEntities(Cursor cursor) {

        ArrayList<ZonaAsignadaBean> listBahia = new ArrayList<>();
        if (cursor != null) {


            PuntoZonaDao puntoZonaDao = PuntoZonaDao.getInstance(mContext);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ZonaAsignadaBean bahiaBean = new ZonaAsignadaBean();

                bahiaBean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                bahiaBean.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                bahiaBean.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                bahiaBean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                bahiaBean.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                bahiaBean.setAsignada(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("asignada"))));

                // Points are loaded with a separate query for each zone row.
                ArrayList<PuntoZonaBean> puntos = puntoZonaDao.getAllPuntoZonaByZonaId(bahiaBean.getId());
                bahiaBean.setPuntos(puntos);
                listBahia.add(bahiaBean);
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        return listBahia;

    }
}
