/*
 * Starts the app through its launcher intent with the Inicio helpers and follows each screen it
 * starts. Inicio.app prepares the server with device id "aparelho-inicio", launcher builds the
 * launch activity, and proxima waits for the next started screen and builds it. Each test changes
 * one input before the start, such as network state, server data or a running sync service, and
 * checks the splash screen's reaction.
 */
package br.com.pritelin.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.carga.SyncService_;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.login.LoginActivity_;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Dados;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void primeiroInicioSincronizaMostraAnuncioELevaNovoUsuarioAoLogin() throws Exception {
        Inicio.app();
        Inicio.launcher();
        // A first start syncs and then starts the opening ad.
        Activity anuncio = Inicio.proxima();
        assertEquals(SplashAnuncioActivity_.class, anuncio.getClass());
        // The sync filled the menu table and registered this device with the server.
        assertTrue(!MenuOrdenado.listAll(MenuOrdenado.class).isEmpty());
        assertTrue(Dados.get().lista("dispositivos").toString().contains("aparelho-inicio"));
        // the opening ad shows the synced image, then routes on
        assertTrue(((android.widget.ImageView) anuncio.findViewById(R.id.anuncio)).getDrawable() != null);
        // With no local user, the ad moves on to the login screen.
        assertEquals(LoginActivity_.class, Inicio.proxima().getClass());
    }

    @Test
    public void usuarioConectadoSemAnuncioVaiParaAPrincipal() throws Exception {
        // Inicio.principal clears the opening ads and saves a signed-in user before launching.
        assertEquals(MainActivity_.class, Inicio.principal().getClass());
    }

    @Test
    public void semConexaoAvisaEAoVoltarSincroniza() throws Exception {
        Application app = Inicio.app();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        // With no active network the splash shows the no-internet text and its sub-description.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Inicio.launcher();
        assertEquals(app.getString(R.string.textViewMainNotInternet),
                ((TextView) splash.findViewById(R.id.textViewSplashDescription)).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textViewSplashSubDescription).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(rede);
        // Restoring the network and broadcasting CONNECTIVITY_ACTION resumes the start, which
        // reaches the ad.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(SplashAnuncioActivity_.class, Inicio.proxima().getClass());
    }

    @Test
    public void erroDoServidorMostraPainelDeNovaTentativa() throws Exception {
        Inicio.app();
        // With the shopping id changed to "99" the sync fails, the retry panel appears and the
        // initial-sync flag stays false.
        Dados.get().objeto("shopping").addProperty("id", "99");
        Activity splash = Inicio.launcher();
        Esperar.ate(() -> splash.findViewById(R.id.containerServerError).getVisibility() == View.VISIBLE);
        assertFalse(new br.com.pritelin.preferences.SyncPrefs_(splash).syncInicialConcluido().get());

        // Putting the id back to "1" lets the retry complete and reach the ad.
        Dados.get().objeto("shopping").addProperty("id", "1");
        splash.findViewById(R.id.imageViewRetry).performClick();
        assertEquals(SplashAnuncioActivity_.class, Inicio.proxima().getClass());
    }

    @Test
    public void versaoAntigaPedeAtualizacaoEPermiteAdiar() throws Exception {
        Application app = Inicio.app();
        Inicio.launcher();
        // The two calls consume the ad and the login screen of a completed first start.
        Inicio.proxima();
        Inicio.proxima();
        // a later start while the sync service still runs goes straight to the version check
        Dados.get().objeto("shopping").addProperty("versaoApp", "5.3.0");
        ActivityManager.RunningServiceInfo servico = new ActivityManager.RunningServiceInfo();
        servico.service = new ComponentName(app, SyncService_.class);
        // Reports SyncService_ as running through the ActivityManager shadow, which sends this
        // start to the version check.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(servico));
        Inicio.launcher();
        Esperar.ate(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The update dialog quotes the server's versaoApp.
        assertTrue(dialogo.getContentView().getText().toString().contains("5.3.0"));

        // The negative button postpones the update, and the start goes on to login because no user
        // is saved.
        dialogo.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(LoginActivity_.class, Inicio.proxima().getClass());
    }
}
