/*
 * Keeps a user profile in the User table and reads it back as a UsuarioBean. Writes go through
 * toContentValues, which also stamps the current date into fechaSistema. Reads go through
 * toListOfEntities, which attaches to each user the zone flagged as assigned by asking
 * ZonaAsignadaDao, which in turn loads that zone's points from PuntoZonaDao. getUserBean expects
 * the table to hold exactly one row and returns null when it holds none or several. Every method
 * catches its exceptions, hands them to log with Log.DEBUG, and returns its default value.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class UsuarioDao extends GenericDao
{
    /**
     * Shared instance, set by the first getInstance call.
     */
    private static UsuarioDao mInstance = null;

    protected UsuarioDao(Context context)
    {
        super(context);
        mContext = context;

    }

    /**
     * Built once from the application context; later calls return the same object whatever context
     * they pass.
     */
    public static UsuarioDao getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new UsuarioDao(context.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * Convert a user object into a ContentValues.
     *
     * @param user cannot be null
     * @return the converted values
     */

    private ContentValues toContentValues(UsuarioBean user)
    {

        // _id and registred are read back in toListOfEntities but not written here, so their
        // values are left to the table.
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", user.getId());
        initialValues.put("name", user.getName());
        initialValues.put("lastname", user.getLastname());
        initialValues.put("fullName", user.getFullName());
        initialValues.put("numberPhone1", user.getNumberPhone1());
        initialValues.put("numberPhone2", user.getNumberPhone2());
        initialValues.put("user", user.getUser());
        initialValues.put("email", user.getEmail());
        initialValues.put("estado", user.getEstado());
        initialValues.put("ip", user.getIp());
        initialValues.put("software", user.getSoftware());
        initialValues.put("imagenPerfil", user.getImagenPerfil());
        initialValues.put("empresaId", user.getEmpresaId());
        initialValues.put("movil", user.getMovil());
        initialValues.put("idDispositivo",user.getIdDispositivo());
        initialValues.put("address", user.getAddress());
        initialValues.put("latitud", user.getLatitud());
        initialValues.put("longitud", user.getLongitud());
        // Every insert or update overwrites fechaSistema with the current time formatted by
        // Utils.dateToString.
        initialValues.put("fechaSistema",Utils.dateToString(new Date()));

        return initialValues;
    }



    public void deleteAllData()
    {
        try
        {
            // A null where clause removes every stored user.
            ourDatabase.delete("User", null, null);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
    }


    public long insert(UsuarioBean bean)
    {
        // Stays -1 if conversion or the insert throws; otherwise it is the new row id, which
        // SQLite also reports as -1 on failure.
        long result = -1;
        try
        {
            ContentValues values = toContentValues(bean);
            result = ourDatabase.insert("User", null, values);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return result;

    }

    public long update(UsuarioBean bean)
    {
        // Holds the number of rows whose id matched, so 0 means no stored user had this id and
        // nothing changed; -1 means an exception was caught.
        long result = -1;
        try
        {
            ContentValues values = toContentValues(bean);
            result = ourDatabase.update("User", values, "id=?", new String[]{String.valueOf(bean.getId()) });
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return result;
    }

    /**
     * Writes only imagenPerfil for the matching id; it returns true whenever no exception is
     * thrown, even when no row matched.
     */
    public boolean cambiarImagenPerfil(UsuarioBean mUser)
    {
        boolean result = false;
        try
        {
            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put("imagenPerfil", mUser.getImagenPerfil());
            ourDatabase.update("User", dataToInsert, "id=?", new String[]{Long.toString(mUser.getId())});
            result = true;
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }
        return result;
    }



    public UsuarioBean getUserBean()
    {
        UsuarioBean bean = null;
        Cursor cursor;
        try
        {
            // Reads every row; toEntity then returns null unless exactly one user is stored.
            cursor = ourDatabase.rawQuery("SELECT * FROM User",null);
            bean = toEntity(cursor);
        } catch (Exception e)
        {
            log(Log.DEBUG, e);
        }

        return bean;
    }



    @Override
    public UsuarioBean toEntity(Cursor cursor) {
        UsuarioBean user;

        // Requires exactly one row, so a table with zero or two users yields null.
        if (cursor != null) {
           ArrayList<UsuarioBean> listUser = toListOfEntities(cursor);
            if (listUser != null && listUser.size() == 1)
                user = listUser.get(0);
            else
                return null;
        } else
            return null;

        return user;
    }

    @Override
    public ArrayList<UsuarioBean> toListOfEntities(Cursor cursor) {

        ArrayList<UsuarioBean> listData = new ArrayList<>();
        if (cursor != null) {

            // Looked up once before the loop rather than per row.
            ZonaAsignadaDao zonaAsignadaDao = ZonaAsignadaDao.getInstance(mContext);

            // An empty cursor leaves isAfterLast true after moveToFirst, giving an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                UsuarioBean usuario = new UsuarioBean();

                usuario.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                usuario.setId(cursor.getLong(cursor.getColumnIndex("id")));
                usuario.setName(cursor.getString(cursor.getColumnIndex("name")));
                usuario.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
                usuario.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                usuario.setNumberPhone1(cursor.getString(cursor.getColumnIndex("numberPhone1")));
                usuario.setNumberPhone2(cursor.getString(cursor.getColumnIndex("numberPhone2")));
                usuario.setUser(cursor.getString(cursor.getColumnIndex("user")));
                usuario.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                usuario.setRegistred(cursor.getLong(cursor.getColumnIndex("registred")));
                usuario.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                usuario.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                usuario.setSoftware(cursor.getString(cursor.getColumnIndex("software")));
                usuario.setImagenPerfil(cursor.getString(cursor.getColumnIndex("imagenPerfil")));
                usuario.setEmpresaId(cursor.getLong(cursor.getColumnIndex("empresaId")));
                usuario.setMovil(cursor.getString(cursor.getColumnIndex("movil")));
                usuario.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
                usuario.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
                usuario.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                // Each user row gets the same zone, the single ZonaAsignada row with asignada = 1,
                // or null if none or several are flagged. This runs another zone query, plus a
                // points query for each matching zone, for every user row.
                usuario.setZona(zonaAsignadaDao.getZonaAsignada());

                listData.add(usuario);
                cursor.moveToNext();
            }
            // Closing here means the caller's cursor is spent after conversion.
            if (!cursor.isClosed())
                cursor.close();
        }

        return listData;

    }
}
