/*
 * Keeps zones in the ZonaAsignada table, whose asignada column marks the assigned zone, together
 * with their points in PuntoZona. insert works as an upsert keyed by zone id:
 * existeZonaAsignadaBean chooses between update and insert, and after a successful write the
 * zone's points are replaced through PuntoZonaDao. Reads go through toListOfEntities, which runs
 * one more PuntoZonaDao query per zone to fill its points. UsuarioDao calls getZonaAsignada for
 * every user it reads, and desasignarZona clears the flag on every row.
 */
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
    /**
     * Shared instance, set by the first getInstance call.
     */
    private static ZonaAsignadaDao mInstance = null;


    protected ZonaAsignadaDao(Context context)
    {
        super(context);
        mContext = context;

    }

    /**
     * Built once from the application context; later calls return the same object and ignore their
     * argument.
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
     * @param zonaAsignada cannot be null
     * @return the converted values
     */

    private ContentValues toContentValues(ZonaAsignadaBean zonaAsignada)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", zonaAsignada.getId());
        initialValues.put("nombre", zonaAsignada.getNombre());
        initialValues.put("codigo",zonaAsignada.getCodigo());
        initialValues.put("direccion", zonaAsignada.getDireccion());
        initialValues.put("valor", zonaAsignada.getValor());
        initialValues.put("version", zonaAsignada.getVersion());
        // The flag is stored through Utils.toInt and read back through Utils.toBoolean, and
        // getZonaAsignada matches rows whose stored value is 1. version is written here, but
        // toListOfEntities does not read it back.
        initialValues.put("asignada", Utils.toInt(zonaAsignada.isAsignada()));

        return initialValues;
    }




    public void desasignarZona()
    {
        try
        {
            // With a null where clause every row gets asignada 0. Zones and points stay stored,
            // but getZonaAsignada then finds no row and returns null.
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
            // Removes every zone row; their points in PuntoZona are not deleted here.
            ourDatabase.delete("ZonaAsignada", null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }




    public long insert(ZonaAsignadaBean zonaAsignadaBean)
    {
        long result = -1;
        try
        {
            ContentValues values = toContentValues(zonaAsignadaBean);

            // update returns the number of matched rows and insert returns the new row id or -1,
            // so in both branches a result above 0 means the zone was written.
            if (existeZonaAsignadaBean(zonaAsignadaBean.getId()))
                result = ourDatabase.update("ZonaAsignada", values, "id=?", new String[]{String.valueOf(zonaAsignadaBean.getId())});
            else
                result = ourDatabase.insert("ZonaAsignada", null, values);

            // Points are replaced only after a successful write and only when the bean carries a
            // list. A null list leaves the stored points untouched, while an empty list clears
            // them. Example: zone 7 stored with 3 points and saved again with 4 updates 1 row,
            // deletes the 3 and bulk-inserts the 4.
            if (result > 0 && zonaAsignadaBean.getPuntos() != null)
            {

                PuntoZonaDao puntoZonaDao = PuntoZonaDao.getInstance(mContext);
                // PuntoZona rows are keyed by zonaId alone, so this also clears points that
                // ZonaDao stored for a zone with the same id.
                puntoZonaDao.deleteAllDataByZonaId(zonaAsignadaBean.getId());
                puntoZonaDao.bulkInsert(zonaAsignadaBean.getPuntos(), zonaAsignadaBean.getId());
            }

        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return result;

    }


    /**
     * Each zone is upserted separately with no shared transaction, and the per-zone results are
     * dropped.
     */
    public void insert(ArrayList<ZonaAsignadaBean> zonaAsignadaBeans)
    {
        for (ZonaAsignadaBean zonaAsignadaBean : zonaAsignadaBeans)
        {
            insert(zonaAsignadaBean);
        }

    }









    /**
     * Returns true only when a row is found and its id is above 0, so a zonaId of 0 or below gives
     * false even if such a row exists, and insert then takes the insert branch.
     */
    public boolean existeZonaAsignadaBean(long zonaId)
    {
        boolean exist = false;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT id FROM ZonaAsignada WHERE id = ?", new String[]{String.valueOf(zonaId)});
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {

                    if (cursor.getLong(cursor.getColumnIndex("id")) > 0)
                        exist = true;
                }

                // The cursor is closed whether or not a row was found.
                if (!cursor.isClosed())
                    cursor.close();
            }
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return exist;
    }


    public ZonaAsignadaBean getZonaAsignada()
    {
        ZonaAsignadaBean bean = null;
        Cursor cursor;
        try
        {
            // Only rows flagged asignada = 1 are read; toEntity returns null when none or more
            // than one is flagged.
            cursor = ourDatabase.rawQuery("SELECT * FROM ZonaAsignada WHERE asignada = 1", null);
            bean = toEntity(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return bean;
    }



    public ArrayList<ZonaAsignadaBean> getAllZonaAsignadaBean()
    {
        // Stays null only if the query throws; an empty table gives an empty list.
        ArrayList<ZonaAsignadaBean> zonaAsignadaBeans = null;
        Cursor cursor;
        try
        {
            cursor = ourDatabase.rawQuery("SELECT * FROM ZonaAsignada", null);
            zonaAsignadaBeans = toListOfEntities(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return zonaAsignadaBeans;
    }


    @Override
    public ZonaAsignadaBean toEntity(Cursor cursor) {
        ZonaAsignadaBean zonaAsignadaBean;

        if (cursor != null) {
            ArrayList<ZonaAsignadaBean> listZonaAsignada = toListOfEntities(cursor);
            // Exactly one row is required; any other count gives null.
            if (listZonaAsignada != null && listZonaAsignada.size() == 1)
                zonaAsignadaBean = listZonaAsignada.get(0);
            else
                return null;
        } else
            return null;

        return zonaAsignadaBean;
    }

    @Override
    public ArrayList<ZonaAsignadaBean> toListOfEntities(Cursor cursor) {

        ArrayList<ZonaAsignadaBean> listZonaAsignada = new ArrayList<>();
        if (cursor != null) {


            // Looked up once, then reused for each zone in the loop.
            PuntoZonaDao puntoZonaDao = PuntoZonaDao.getInstance(mContext);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ZonaAsignadaBean zonaAsignadaBean = new ZonaAsignadaBean();

                zonaAsignadaBean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                zonaAsignadaBean.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
                zonaAsignadaBean.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
                zonaAsignadaBean.setDireccion(cursor.getString(cursor.getColumnIndex("direccion")));
                zonaAsignadaBean.setValor(cursor.getString(cursor.getColumnIndex("valor")));
                zonaAsignadaBean.setAsignada(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("asignada"))));

                // One PuntoZona query per zone. If that query throws, puntos is null rather than
                // an empty list.
                ArrayList<PuntoZonaBean> puntos = puntoZonaDao.getAllPuntoZonaByZonaId(zonaAsignadaBean.getId());
                zonaAsignadaBean.setPuntos(puntos);
                listZonaAsignada.add(zonaAsignadaBean);
                cursor.moveToNext();
            }
            // Closing here means the caller's cursor cannot be reused.
            if (!cursor.isClosed())
                cursor.close();
        }

        return listZonaAsignada;

    }
}
