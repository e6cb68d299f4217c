package com.fenvirel.app.taxi386.nmtaxicoordinador.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvirel.app.taxi386.nmtaxicoordinador.basedato.NMTaxiCoordinadorBaseDato;

/**
 * Base of the DAOs: holds the shared writable database.
 */
public abstract class GenericDao implements GenericActionDao {

    private static final String TAG = GenericDao.class.getSimpleName();
    protected SQLiteDatabase ourDatabase;
    protected Context mContext;

    protected GenericDao(Context context) {
        mContext = context;
        // The database comes from NMTaxiCoordinadorBaseDato.getInstance, and no DAO closes it.
        ourDatabase = NMTaxiCoordinadorBaseDato.getInstance(context).getMyWritableDatabase();
    }

    /**
     * Logs the exception at the given android.util.Log priority.
     */
    protected void log(int type, Exception e) {
        // Every DAO logs under the GenericDao tag, not under its own class name.
        Log.println(type, TAG, Log.getStackTraceString(e));
    }
}
