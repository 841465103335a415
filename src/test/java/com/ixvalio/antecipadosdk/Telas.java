package com.ixvalio.antecipadosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixvalio.antecipadosdk.Activity.ANHomeActivity;
import com.ixvalio.antecipadosdk.App.ANApplication;
import com.ixvalio.antecipadosdk.PreConfig.ANToken;
import com.ixvalio.antecipadosdk.PreConfig.AntecipadoResultListener;
import com.ixvalio.antecipadosdk.PreConfig.LoadUserActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Test glue for the SDK's screens: starts the SDK as the mall app does (builder, LoadUserActivity,
 * ANHomeActivity) against the stand-in server, and waits for what the screens load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ANApplication.class)
public abstract class Telas implements AntecipadoResultListener {

    public ANToken sucesso;
    public Integer codigoErro;
    private final List<ActivityController<?>> telas = new ArrayList<>();

    @Before
    public void servidor() throws Exception {
        StubServer.start();
        stubserver.Dados.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
    }

    /** The screens a test opened are closed at its end, before the next test's data is loaded. */
    @After
    public void fecharTelas() {
        // answers still on their way land while their screens are alive
        long fim = System.currentTimeMillis() + 500;
        esperar(() -> System.currentTimeMillis() > fim);
        for (ActivityController<?> tela : telas) {
            tela.pause().stop().destroy();
        }
    }

    @Override
    public void AntecipadoSuccess(ANToken token) {
        sucesso = token;
    }

    @Override
    public void AntecipadoError(int code, String msg) {
        codigoErro = code;
    }

    /** The SDK started by its builder (with a person token, or none), as far as the screen it opens. */
    protected Activity iniciar(String token) {
        Activity app = mostrar(Robolectric.buildActivity(Activity.class));
        Antecipado.Builder sdk = new Antecipado.Builder(app)
                .setApplicationId(app.getString(R.string.antecipado_app_key))
                .setApplicationSecret(app.getString(R.string.antecipado_app_secret));
        if (token != null) {
            ANToken anToken = new ANToken(this, token);
            anToken.setDomain("br.com.pritelin");
            sdk.setPreAccount(anToken);
        }
        sdk.build().start();
        Intent inicio = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadUserActivity.class.getName(), inicio.getComponent().getClassName());
        LoadUserActivity carga = mostrar(Robolectric.buildActivity(LoadUserActivity.class, inicio));
        esperar(() -> carga.isFinishing());
        Intent proxima = shadowOf(carga).getNextStartedActivity();
        return proxima == null ? carga : abrir(proxima);
    }

    /** Maria (profile complete, in campaign 1) on the SDK's home, campaigns loaded. */
    protected ANHomeActivity home() {
        ANHomeActivity home = (ANHomeActivity) iniciar("tok-maria-7f3a");
        RecyclerView lista = (RecyclerView) home.findViewById(R.id.recyclerview_campaign_list);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        return home;
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T abrir(Intent intent) {
        try {
            Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return mostrar(Robolectric.buildActivity(classe, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T extends Activity> T mostrar(ActivityController<T> tela) {
        telas.add(tela);
        return tela.setup().get();
    }

    /** The screen as the system brings it back after ending the app's process in the background. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T restaurar(T tela) {
        Bundle estado = new Bundle();
        for (ActivityController<?> antiga : telas) {
            if (antiga.get() == tela) {
                antiga.saveInstanceState(estado).pause().stop().destroy();
                telas.remove(antiga);
                break;
            }
        }
        ActivityController<T> nova = Robolectric.buildActivity((Class<T>) tela.getClass(), tela.getIntent());
        telas.add(nova);
        return nova.setup(estado).get();
    }

    /** Waits for the next screen the given one opens, and shows it. */
    protected <T extends Activity> T proxima(Activity de) {
        Intent[] achada = new Intent[1];
        esperar(() -> {
            for (Intent i = shadowOf(de).getNextStartedActivity(); achada[0] == null && i != null;
                    i = shadowOf(de).getNextStartedActivity()) {
                // a permission request (location, asked by the home) is no screen of the SDK
                achada[0] = i.getComponent() == null ? null : i;
            }
            return achada[0] != null;
        });
        return abrir(achada[0]);
    }

    /** Runs the main looper (and its delayed posts) until the condition holds. */
    protected void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 30000;
        while (!condicao.getAsBoolean() && System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("a tela não chegou ao estado esperado", condicao.getAsBoolean());
    }
}
