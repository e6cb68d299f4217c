/*
 * Stores and reads the latitude and longitude points of zones in the PuntoZona table, where each
 * point is tied to its zone by the zonaId column. Callers take the one shared instance from
 * getInstance. They write points one at a time with insert, or all together in a single
 * transaction with bulkInsert. getAllPuntoZonaByZonaId reads a zone's points back, turning the
 * query cursor into beans with toListOfEntities. ZonaDao and ZonaAsignadaDao replace a zone's
 * points by calling deleteAllDataByZonaId and then bulkInsert with the same zone id.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.PuntoZonaBean;

import java.util.ArrayList;
import java.util.List;

public class PuntoZonaDao extends GenericDao
{
    /**
     * Shared instance, created on the first getInstance call and kept in this static field
     * afterwards.
     */
    private static PuntoZonaDao mInstance = null;


    protected PuntoZonaDao(Context context)
    {
        super(context);
        mContext = context;

    }

    /**
     * The first call builds the instance from the application context, so no shorter-lived context
     * is held; later calls return that instance and ignore the argument.
     */
    public static PuntoZonaDao getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new PuntoZonaDao(context.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * Convert a zone point into a ContentValues.
     *
     * @param puntoZona cannot be null
     * @return the converted values
     */

    private ContentValues toContentValues(PuntoZonaBean puntoZona)
    {
        // Only latitud and longitud are set and no zonaId, so bulkInsert is the write path that
        // links points to a zone.
        ContentValues initialValues = new ContentValues();

        initialValues.put("latitud", puntoZona.getLatitud());
        initialValues.put("longitud",puntoZona.getLongitud());

        return initialValues;
    }



    public void deleteAllData()
    {
        try
        {
            // A null where clause removes every point of every zone.
            ourDatabase.delete("PuntoZona", null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }



    /**
     * Removes every point whose zonaId matches.
     */
    public void deleteAllDataByZonaId(long zonaId)
    {
        try
        {
            ourDatabase.delete("PuntoZona", "zonaId = ?", new String[]{String.valueOf(zonaId)});
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }


    public long insert(PuntoZonaBean puntoZonaBean)
    {
        // Stays -1 if conversion or the insert throws; otherwise it is the row id returned by
        // SQLiteDatabase.insert, which is itself -1 when the insert fails.
        long result = -1;
        try
        {
            ContentValues values = toContentValues(puntoZonaBean);
            result = ourDatabase.insert("PuntoZona", null, values);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);

        }
        return result;

    }


    /**
     * Each point is inserted on its own with no shared transaction, and the per-row results are
     * dropped.
     */
    public void insert(ArrayList<PuntoZonaBean> puntos)
    {
        for (PuntoZonaBean puntoZonaBean : puntos)
        {
            insert(puntoZonaBean);
        }

    }


    public int bulkInsert(ArrayList<PuntoZonaBean> puntos, long zonaId)
    {
        int count =0;
        try
        {
            // All rows share one transaction: if any statement throws, setTransactionSuccessful is
            // skipped and endTransaction in the finally block rolls back every row of this call.
            ourDatabase.beginTransaction();
            // insert or replace lets a row that conflicts with a uniqueness constraint of the
            // table overwrite the old row instead of failing.
            String query = "insert or replace into PuntoZona (zonaId,latitud,longitud) values(?,?,?)";
            // Compiled once and re-bound for each point, which avoids parsing the SQL per row.
            SQLiteStatement statement = ourDatabase.compileStatement(query);

            String zonaIdString = String.valueOf(zonaId);

            for (PuntoZonaBean mPunto : puntos)
            {

                statement.bindString(1, zonaIdString);
                // Coordinates are bound as their String.valueOf text, so a latitude of 4.5 is sent
                // as "4.5".
                statement.bindString(2, String.valueOf(mPunto.getLatitud()));
                statement.bindString(3, String.valueOf(mPunto.getLongitud()));

                statement.execute();
                // Counts each executed statement, so an empty list returns 0.
                count++;
            }
            statement.close();
            ourDatabase.setTransactionSuccessful();

        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        } finally
        {
            ourDatabase.endTransaction();
        }
        return  count;
    }



    public ArrayList<PuntoZonaBean> getAllPuntoZonaByZonaId(long zonaId)
    {
        // Stays null only if the query throws; a zone with no stored points gives an empty list.
        ArrayList<PuntoZonaBean> listData = null;
        try
        {
            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM PuntoZona WHERE zonaId=?", new String[]{String.valueOf(zonaId)});
            listData = toListOfEntities(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return listData;
    }


    @Override
    public PuntoZonaBean toEntity(Cursor cursor) {
        // Converts the whole cursor and keeps its first point, returning null for a null or empty
        // cursor; unlike the other DAOs here, several rows are accepted.
        PuntoZonaBean puntoZonaBean;

        if (cursor != null) {
            List<PuntoZonaBean> listData = toListOfEntities(cursor);
            if (listData != null && listData.size() > 0)
                puntoZonaBean = listData.get(0);
            else
                return null;
        } else
            return null;

        return puntoZonaBean;
    }

    @Override
    public ArrayList<PuntoZonaBean> toListOfEntities(Cursor cursor) {

        ArrayList<PuntoZonaBean> listData = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop is skipped
            // and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PuntoZonaBean puntoZonaBean = new PuntoZonaBean();

                // Only the coordinates are copied into the bean; the row's zonaId is not read.
                puntoZonaBean.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                puntoZonaBean.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));


                listData.add(puntoZonaBean);
                cursor.moveToNext();
            }
            // The cursor is closed here, so callers cannot reuse it after conversion.
            if (!cursor.isClosed())
                cursor.close();
        }

        return listData;

    }
}
