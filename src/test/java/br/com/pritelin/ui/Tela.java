package br.com.pritelin.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.carga.Sync;
import br.com.pritelin.carga.Sync_;
import br.com.pritelin.host.Esperar;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Host glue for the screen tests: the first sync against the stand-in, the section host, started screens. */
public final class Tela {

    private Tela() {
    }

    /** The first sync against the stand-in, with the data it holds now. */
    public static void sincronizar() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-teste");
        // the first use creates the database, slowly under Robolectric (Sugar loads every domain class)
        Loja.listAll(Loja.class);
        final boolean[] fim = new boolean[2];
        Sync_.getInstance_(app).syncInicial(new Sync.SyncListener() {
            @Override
            public void onSyncFailed() {
                fim[0] = true;
            }

            @Override
            public void onSyncFinished() {
                fim[0] = fim[1] = true;
            }
        });
        for (int i = 0; i < 3 && !fim[0]; i++) {
            try {
                Esperar.ate(() -> fim[0]);
            } catch (AssertionError lento) {
                // a loaded machine can take more than one wait
            }
        }
        assertTrue(fim[1]);
    }

    /** The first sync and its picture step, which saves the stores and films again, both over. */
    public static void sincronizarComImagens() throws Exception {
        sincronizar();
        sincronizarImagens();
    }

    /** The sync's picture step, over. */
    public static void sincronizarImagens() {
        boolean[] imagens = new boolean[1];
        Sync_.getInstance_(RuntimeEnvironment.getApplication()).syncImages(new Sync.SyncListener() {
            @Override
            public void onSyncFailed() {
            }

            @Override
            public void onSyncFinished() {
                imagens[0] = true;
            }
        });
        Esperar.ate(() -> imagens[0]);
    }

    /**
     * Hosts a section in a plain activity with the app's theme, as MainActivity's container does
     * (MainActivity itself starts a new sync on resume, which rewrites the tables while the screen loads).
     */
    public static <F extends Fragment> F abrir(Class<F> fragmento) throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        host.setup();
        F f = fragmento.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        Esperar.ate(() -> f.getView() != null);
        return f;
    }

    /** Builds the next activity the app started, with the intent it was given. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A proxima(Class<A> classe) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && classe.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Names of the stores a directory list shows (the quick-return adapter adds one blank row). */
    public static List<String> nomes(ListView lista) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount() - 1; i++) {
            nomes.add(((Loja) lista.getAdapter().getItem(i)).getName());
        }
        return nomes;
    }
}
