package br.com.pritelin.ui.splash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.Telas;

import com.google.gson.JsonArray;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;

/** Test glue: the launcher started as the system does, with the stand-in server up. */
public final class Inicio {

    private Inicio() {
    }

    public static Application app() throws Exception {
        Telas.servidorNovo("aparelho-inicio");
        return RuntimeEnvironment.getApplication();
    }

    /** The user the stand-in knows, saved as a sign-in saves it. */
    public static void entrar() {
        Usuario usuario = new Usuario();
        usuario.setNome("Maria");
        usuario.setSobrenome("Souza");
        usuario.setEmail("maria@exemplo.com.br");
        usuario.setCpf("52998224725");
        usuario.setIdUser(1L);
        usuario.save();
    }

    /** A signed-in user's start, with no opening ad, up to the main screen. */
    public static Activity principal() throws Exception {
        app();
        Dados.get().objeto("shopping").getAsJsonObject("anuncio").getAsJsonObject("shopping").add("abertura", new JsonArray());
        entrar();
        launcher();
        return proxima();
    }

    public static Activity launcher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return abrir(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Waits for the next screen the app starts and opens it. */
    public static Activity proxima() throws Exception {
        final Intent[] intent = new Intent[1];
        Esperar.ate(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null);
        return abrir(intent[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity abrir(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }
}
