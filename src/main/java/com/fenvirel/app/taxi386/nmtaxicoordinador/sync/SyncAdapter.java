/*
 * On each sync run it takes the stored user, asks the server for every zone using that user's
 * data, and saves the returned list through ZonaDao. Any outcome short of a successful reply with
 * a list is counted in the SyncResult and nothing is saved.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.UsuarioDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.dao.ZonaDao;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.RespuestaWebServicesAllZona;
import com.fenvirel.app.taxi386.nmtaxicoordinador.modelo.UsuarioBean;

/**
 * Brings the zones and their fare values from the server into ZonaDao.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                              SyncResult syncResult) {
        UsuarioBean usuarioBean = UsuarioDao.getInstance(getContext()).getUserBean();
        // Before any sign-in there is no user to send, so the run ends with no error counted and
        // nothing saved.
        if (usuarioBean == null) {
            return;
        }
        RespuestaWebServicesAllZona respuesta = NetworkUtilities.getAllZona(usuarioBean);
        if (respuesta != null && respuesta.isSuccess() && respuesta.getZonas() != null) {
            ZonaDao.getInstance(getContext()).insert(respuesta.getZonas());
        } else {
            // A counted IO exception marks the run as a soft error, which lets the sync manager
            // retry it later.
            syncResult.stats.numIoExceptions++;
        }
    }
}
