/*
 * Keeps zones in the Zona table and their points in PuntoZona. insert is an upsert keyed by zone
 * id: existeZonaBean chooses between update and insert, and a successful write replaces the zone's
 * points through PuntoZonaDao. On reads, toListOfEntities fills only the zone columns and loads
 * neither points nor version, getAllZonaBean sorts by nombre, and getZonaBean returns a zone only
 * when the table holds exactly one row. Because PuntoZona rows are keyed by zone id alone, points
 * written here share storage with ZonaAsignadaDao zones of the same id.
 */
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
    /**
     * Shared instance, set by the first getInstance call.
     */
    private static ZonaDao mInstance = null;


    protected ZonaDao(Context context)
    {
        super(context);
        mContext = context;

    }

    /**
     * Built once from the application context; later calls return that object whatever context
     * they pass.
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
     * @param zona cannot be null
     * @return the converted values
     */

    private ContentValues toContentValues(ZonaBean zona)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", zona.getId());
        initialValues.put("nombre", zona.getNombre());
        initialValues.put("codigo",zona.getCodigo());
        initialValues.put("direccion", zona.getDireccion());
        initialValues.put("valor", zona.getValor());
        initialValues.put("version", zona.getVersion());
        // The flag goes through Utils.toInt and is read back with Utils.toBoolean. version is
        // stored here but not read back by toListOfEntities.
        initialValues.put("asignada", Utils.toInt(zona.isAsignada()));

        return initialValues;
    }




    public void desasignarZona()
    {
        try
        {
            ContentValues dataToInsert = new ContentValues();
            // A null where clause sets asignada to 0 on every Zona row at once; no row is deleted.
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
            // Deletes every zone but leaves their rows in PuntoZona.
            ourDatabase.delete("Zona", null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }




    public long insert(ZonaBean zonaBean)
    {
        long result = -1;
        try
        {
            ContentValues values = toContentValues(zonaBean);

            // A true result sends the zone to update, which returns the matched row count;
            // otherwise insert returns the new row id or -1. Either way, a value above 0 means the
            // zone was written.
            if (existeZonaBean(zonaBean.getId()))
                result = ourDatabase.update("Zona", values, "id=?", new String[]{String.valueOf(zonaBean.getId())});
            else
                result = ourDatabase.insert("Zona", null, values);

            // A null puntos list keeps the stored points, while an empty list removes them all.
            // Example: zone 3 with 5 stored points saved with 2 ends with those 2.
            if (result > 0 && zonaBean.getPuntos() != null)
            {

                PuntoZonaDao puntoZonaDao = PuntoZonaDao.getInstance(mContext);
                // This delete matches zonaId only, so it also removes points saved for a
                // ZonaAsignada zone that has the same id.
                puntoZonaDao.deleteAllDataByZonaId(zonaBean.getId());
                puntoZonaDao.bulkInsert(zonaBean.getPuntos(), zonaBean.getId());
            }

        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return result;

    }


    /**
     * Zones are upserted one by one without a shared transaction, and their results are ignored.
     */
    public void insert(ArrayList<ZonaBean> zonaBeans)
    {
        for (ZonaBean zonaBean : zonaBeans)
        {
            insert(zonaBean);
        }

    }









    public boolean existeZonaBean(long zonaId)
    {
        boolean exist = false;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT id FROM Zona WHERE id = ?", new String[]{String.valueOf(zonaId)});
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {

                    // Only a row whose id is above 0 counts, so an id of 0 or below reads as
                    // absent and leads insert to the insert branch.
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


    public ZonaBean getZonaBean()
    {
        ZonaBean bean = null;
        Cursor cursor;
        try
        {
            // No filter is applied, so toEntity yields a zone only when Zona holds exactly one
            // row, and null otherwise.
            cursor = ourDatabase.rawQuery("SELECT * FROM Zona", null);
            bean = toEntity(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return bean;
    }



    public ArrayList<ZonaBean> getAllZonaBean()
    {
        ArrayList<ZonaBean> zonaBeans = null;
        Cursor cursor;
        try
        {
            // Sorted by nombre; the result stays null only if the query throws.
            cursor = ourDatabase.rawQuery("SELECT * FROM Zona ORDER BY nombre", null);
            zonaBeans = toListOfEntities(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return zonaBeans;
    }


    @Override
    public ZonaBean toEntity(Cursor cursor) {
        ZonaBean zonaBean;

        // Any row count other than one gives null.
        if (cursor != null) {
            ArrayList<ZonaBean> listZona = toListOfEntities(cursor);
            if (listZona != null && listZona.size() == 1)
                zonaBean = listZona.get(0);
            else
                return null;
        } else
            return null;

        return zonaBean;
    }

    @Override
    public ArrayList<ZonaBean> toListOfEntities(Cursor cursor) {

        ArrayList<ZonaBean> listZona = new ArrayList<>();
        if (cursor != null) {

            // On an empty cursor the loop is skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ZonaBean zonaBean = new ZonaBean();

                // Both id and zonaId hold the server id from the "id" column, as toContentValues
                // writes it, so a zone saved again updates its own row.
                zonaBean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                zonaBean.setZonaId(cursor.getLong(cursor.getColumnIndex("id")));
                zonaBean.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                zonaBean.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                zonaBean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                zonaBean.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                // puntos is never set here, so zones read through this DAO do not carry their
                // stored points.
                zonaBean.setAsignada(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("asignada"))));



                listZona.add(zonaBean);
                cursor.moveToNext();
            }
            // The cursor is closed after conversion, so the caller cannot reuse it.
            if (!cursor.isClosed())
                cursor.close();
        }

        return listZona;

    }
}
