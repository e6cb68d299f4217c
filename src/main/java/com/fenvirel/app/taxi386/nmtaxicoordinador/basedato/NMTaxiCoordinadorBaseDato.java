/*
 * Single shared SQLiteOpenHelper for the local database. getInstance creates it once, onCreate
 * builds four tables from the column names in NMTaxiCoordinadorContract, getMyWritableDatabase
 * hands out one cached writable handle, and close releases that handle. The helper, its handle and
 * the last context live in static fields, so getInstance must run before getMyWritableDatabase.
 * The nested interfaces hold name strings only: the table names used here and three groups of node
 * names.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.basedato;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvirel.app.taxi386.nmtaxicoordinador.basedato.NMTaxiCoordinadorContract.PuntosZonaColumn;
import com.fenvirel.app.taxi386.nmtaxicoordinador.basedato.NMTaxiCoordinadorContract.UserBeanColumn;
import com.fenvirel.app.taxi386.nmtaxicoordinador.basedato.NMTaxiCoordinadorContract.ZonaColumn;
import com.fenvirel.app.taxi386.nmtaxicoordinador.utils.Utils;

public class NMTaxiCoordinadorBaseDato extends SQLiteOpenHelper {
    private static final String TAG = NMTaxiCoordinadorBaseDato.class.getSimpleName();

    private static final int DATABASE_VERSION = 1;
    private static NMTaxiCoordinadorBaseDato mInstance;
    private static SQLiteDatabase myWritableDb;
    private static Context mContext;
    public static final String DATABASE_NAME = "NMTaxiCoordinador.db";

    private NMTaxiCoordinadorBaseDato(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        mContext = context;
    }

    /**
     * Only the first call constructs the helper, which keeps that first context; later calls only
     * overwrite the static mContext.
     */
    public static NMTaxiCoordinadorBaseDato getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NMTaxiCoordinadorBaseDato(context);
        }

        mContext = context;
        return mInstance;
    }

    /**
     * Runs when the database file does not exist yet. Zona and ZonaAsignada get the same column
     * set from ZonaColumn. If one statement throws, the statements after it are skipped, the error
     * is only logged and onCreate returns normally.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {

            db.execSQL("CREATE TABLE " + Tables.USER_BEAN + " ("
                    + UserBeanColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + UserBeanColumn.USER_ID + " INTEGER NOT NULL, "
                    + UserBeanColumn.NAME + " TEXT, "
                    + UserBeanColumn.LASTNAME + " TEXT, "
                    + UserBeanColumn.FULLNAME + " TEXT, "
                    + UserBeanColumn.NUMBERPHONE1 + " TEXT, "
                    + UserBeanColumn.NUMBERPHONE2 + " TEXT, "
                    + UserBeanColumn.USER + " TEXT, "
                    + UserBeanColumn.PASSWORD + " TEXT, "
                    + UserBeanColumn.EMAIL + " TEXT, "
                    + UserBeanColumn.REGISTRED + " INTEGER, "
                    + UserBeanColumn.ESTADO + " TEXT, "
                    + UserBeanColumn.ADDRESS + " TEXT, "
                    + UserBeanColumn.LATITUD + " DOUBLE, "
                    + UserBeanColumn.LONGITUD + " DOUBLE, "
                    + UserBeanColumn.IP + " TEXT, "
                    + UserBeanColumn.SOFTWARE + " TEXT, "
                    + UserBeanColumn.IMAGEN_PERFIL + " TEXT, "
                    + UserBeanColumn.EMPRESA_ID + " INTEGER, "
                    + UserBeanColumn.MOVIL + " TEXT, "
                    + UserBeanColumn.DISPOSITIVO_ID + " INTEGER, "
                    + UserBeanColumn.FECHA_SISTEMA + " TEXT, "
                    + UserBeanColumn.ELIMINADO + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + Tables.ZONA + " ("
                    + ZonaColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ZonaColumn.ZONA_ID + " INTEGER, "
                    + ZonaColumn.NOMBRE + " TEXT, "
                    + ZonaColumn.CODIGO + " TEXT, "
                    + ZonaColumn.DIRECCION + " TEXT, "
                    + ZonaColumn.VALOR + " TEXT, "
                    + ZonaColumn.ASIGNADA + " INTEGER, "
                    + ZonaColumn.VERSION + " INTEGER)");
            db.execSQL("CREATE TABLE " + Tables.ZONA_ASIGNADA + " ("
                    + ZonaColumn.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ZonaColumn.ZONA_ID + " INTEGER, "
                    + ZonaColumn.NOMBRE + " TEXT, "
                    + ZonaColumn.CODIGO + " TEXT, "
                    + ZonaColumn.DIRECCION + " TEXT, "
                    + ZonaColumn.VALOR + " TEXT, "
                    + ZonaColumn.ASIGNADA + " INTEGER, "
                    + ZonaColumn.VERSION + " INTEGER)");
            db.execSQL("CREATE TABLE " + Tables.PUNTO_ZONA + " ("
                    + PuntosZonaColumn.PUNTO_ZONA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + PuntosZonaColumn.ZONA_ID + " INTEGER NOT NULL, "
                    + PuntosZonaColumn.LATITUD + " REAL DEFAULT 0, "
                    + PuntosZonaColumn.LONGITUD + " REAL DEFAULT 0)");
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reuses the cached handle while it is open and otherwise asks mInstance again, so getInstance
     * must have been called first. On failure the error is logged and the previous value is
     * returned, which can be null or a closed handle.
     */
    public SQLiteDatabase getMyWritableDatabase() {
        if (myWritableDb == null || !myWritableDb.isOpen()) {
            try {

                myWritableDb = mInstance.getWritableDatabase();

            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        return myWritableDb;
    }

    /**
     * Closes the helper's database through super.close, then closes the cached handle and clears
     * it so the next getMyWritableDatabase opens a new one.
     */
    @Override
    public synchronized void close() {
        super.close();

        if (myWritableDb != null) {
            myWritableDb.close();
            myWritableDb = null;
        }
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws when the stored
     * version is higher than DATABASE_VERSION.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Node-name strings grouped by depth: top-level nodes, one first sub-level and second-level
     * names; no method in this class reads them.
     */
    public interface FireBaseNode {
        String EMPRESAS = "empresas";
        String CONDUCTORES = "conductores";
        String ALERTA = "alertas";
    }

    public interface FireBaseSubNodeLevel1 {
        String UBICACIONES = "ubicaciones";
    }

    public interface FireBaseSubNodeLevel2 {
        String ESTADO_DISPONIBLE = "disponible";
        String ESTADO_SUSPENDIDO = "suspendido";
        String ESTADO_OCUPADO = "ocupado";
        String ESTADO_BLOQUEADO = "bloqueado";
        String ESTADO_DESCONECTADO = "desconectado";
        String NO_ATENDIDAS = "noatendidas";
    }

    /**
     * Table names used by the CREATE TABLE statements in onCreate.
     */
    public interface Tables {
        String USER_BEAN = "User";
        String ZONA = "Zona";
        String ZONA_ASIGNADA = "ZonaAsignada";
        String PUNTO_ZONA = "PuntoZona";
    }
}
