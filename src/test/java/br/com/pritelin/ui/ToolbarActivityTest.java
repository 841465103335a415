/*
 * Drives one screen through a forced background sync and then a lost connection, checking the sync
 * strip and the connection strip it shows. Telas.servidorNovo runs first. The forced-sync flag is
 * written before the activity is built, so it is already stored when the screen starts.
 */
package br.com.pritelin.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.carga.SyncService_;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.ui.perfil.IdiomaActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolbarActivityTest {

    @Test
    public void faixaDeConexaoESincronizacaoEmSegundoPlano() throws Exception {
        Telas.servidorNovo();
        Context app = RuntimeEnvironment.getApplication();
        // This must come before buildActivity. The assertions that follow expect the sync strip to
        // be visible and the sync service to be started as soon as setup() returns.
        new SyncPrefs_(app).forceSync().put(true);
        // setup() takes the activity through create, start and resume, so the views below are
        // already laid out.
        IdiomaActivity_ tela = Robolectric.buildActivity(IdiomaActivity_.class).setup().get();
        View sincronizando = tela.findViewById(R.id.containerSyncData);
        assertEquals(View.VISIBLE, sincronizando.getVisibility());
        assertEquals(tela.getString(R.string.loading_information), ((TextView) tela.findViewById(R.id.text_view_sync_title)).getText().toString());
        // peekNextStartedService reads the queued service intent without removing it. Only the
        // class name of its component is compared.
        assertEquals(SyncService_.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getComponent().getClassName());

        // the service runs the sync against the server and the strip goes away when it ends
        Telas.esperar(() -> sincronizando.getVisibility() == View.GONE);
        // A fresh SyncPrefs_ instance reads the stored value after the strip has gone.
        assertEquals(true, new SyncPrefs_(app).syncInicialConcluido().get());

        // the system reports the connection lost: the receiver tells the open screens
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The shadow network info is replaced before the broadcast, so anything that queries the
        // ConnectivityManager while handling it sees DISCONNECTED.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This is a wait rather than an assert, because the strip can be shown after the broadcast
        // call returns.
        Telas.esperar(() -> tela.findViewById(R.id.containerInternetStatus).getVisibility() == View.VISIBLE);
    }
}
