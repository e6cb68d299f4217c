package com.fenvirel.app.taxi386.nmtaxicoordinador.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.ZonaBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

import java.util.ArrayList;

public class ZonaDao extends GenericDao
{
    private static ZonaDao mInstance = null;


    protected ZonaDao(Context context)
    {
        super(context);
        mContext = context;

    }

    /**
     * Lazily creates one shared instance bound to the application context. The check is not
     * synchronized.
     */
    public static ZonaDao getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ZonaDao(context.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * Convert a zone into a ContentValues.
     *
     * @param user cannot be null
     * @return the converted values
     */

    private ContentValues toContentValues(ZonaBean user)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", user.getId());
        initialValues.put("nombre", user.getNombre());
        initialValues.put("codigo",user.getCodigo());
        initialValues.put("direccion", user.getDireccion());
        initialValues.put("valor", user.getValor());
        initialValues.put("version", user.getVersion());
        initialValues.put("asignada", Utils.toInt(user.isAsignada()));

        return initialValues;
    }




    public void desasignarZona()
    {
        try
        {
            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put("asignada", 0);
            ourDatabase.update("Zona", dataToInsert, null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }






    public void deleteAllData()
    {
        try
        {
            ourDatabase.delete("Zona", null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }




    /**
     * Acts as an upsert on the Zona table, keyed on id. Points are replaced with the same rules as
     * in ZonaAsignadaDao.insert.
     */
    public long insert(ZonaBean zonaAsignadaBean)
    {
        long result = -1;
        try
        {
            ContentValues values = toContentValues(zonaAsignadaBean);

            if (existeBahiaBean(zonaAsignadaBean.getId()))
                result = ourDatabase.update("Zona", values, "id=?", new String[]{String.valueOf(zonaAsignadaBean.getId())});
            else
                result = ourDatabase.insert("Zona", null, values);

            // Zona and ZonaAsignada share the PuntoZona table, keyed only by zonaId, so matching
            // ids overwrite each other's points.
            if (result > 0 && zonaAsignadaBean.getPuntos() != null)
            {

                PuntoZonaDao puntoZonaDao = PuntoZonaDao.getInstance(mContext);
                puntoZonaDao.deleteAllDataByBahiaId(zonaAsignadaBean.getId());
                puntoZonaDao.bulkInsert(zonaAsignadaBean.getPuntos(), zonaAsignadaBean.getId());
            }

        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return result;

    }


    public void insert(ArrayList<ZonaBean> zonaAsignadaBeans)
    {
        for (ZonaBean zonaAsignadaBean : zonaAsignadaBeans)
        {
            insert(zonaAsignadaBean);
        }

    }









    public boolean existeBahiaBean(long bahiaId)
    {
        boolean exist = false;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT id FROM Zona WHERE id = ?", new String[]{String.valueOf(bahiaId)});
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
     * Returns null unless Zona holds exactly one row.
     */
    public ZonaBean getBahiaBean()
    {
        ZonaBean bean = null;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT * FROM Zona", null);
            bean = toEntity(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return bean;
    }



    public ArrayList<ZonaBean> getAllBahiaBean()
    {
        ArrayList<ZonaBean> bahiaBeans = null;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT * FROM Zona ORDER BY nombre", null);
            bahiaBeans = toListOfEntities(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return bahiaBeans;
    }


    @Override
    public ZonaBean toEntity(Cursor cursor) {
        ZonaBean bahiaBean;

        if (cursor != null) {
            ArrayList<ZonaBean> listBahia = toListOfEntities(cursor);
            if (listBahia != null && listBahia.size() == 1)
                bahiaBean = listBahia.get(0);
            else
                return null;
        } else
            return null;

        return bahiaBean;
    }

    @Override
    public ArrayList<ZonaBean> toListOfEntities(Cursor cursor) {

        ArrayList<ZonaBean> listBahia = new ArrayList<>();
        if (cursor != null) {

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ZonaBean bahiaBean = new ZonaBean();

                // Both id and zonaId hold the server id from the "id" column, as toContentValues
                // writes it, so a zone saved again updates its own row.
                bahiaBean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                bahiaBean.setZonaId(cursor.getLong(cursor.getColumnIndex("id")));
                bahiaBean.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                bahiaBean.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                bahiaBean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                bahiaBean.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                bahiaBean.setAsignada(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("asignada"))));



                listBahia.add(bahiaBean);
                cursor.moveToNext();
            }
            if (!cursor.isClosed())
                cursor.close();
        }

        return listBahia;

    }
}
