package br.com.pritelin.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Tela;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Host glue for the content screens: the first sync, a signed-in user, sections in MainActivity_, started screens. */
public final class Secao {

    private Secao() {
    }

    /** The first sync against the stand-in (menu, style guide) and a signed-in user. */
    public static void preparar() throws Exception {
        Tela.sincronizar();
        Usuario usuario = new Usuario();
        usuario.setNome("Maria");
        usuario.setEmail("maria@exemplo.com.br");
        usuario.save();
    }

    /** Opens a section as the drawer does: MainActivity_ with fragmentClazz and titulo. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F abrir(Class<F> fragmento) {
        Intent intent = MainActivity_.intent(RuntimeEnvironment.getApplication()).fragmentClazz(fragmento).titulo("Seção").get();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        Esperar.ate(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return (F) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The next activity the app started, built with its intent. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A proxima(Class<A> classe) {
        Intent intent = proximoIntent();
        assertEquals(classe.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The next activity intent, skipping the coach marks a first visit opens. */
    public static Intent proximoIntent() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(intent != null);
        } while (intent.getComponent() != null && intent.getComponent().getClassName().contains(".tutorial."));
        return intent;
    }
}
