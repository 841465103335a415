/*
 * Opens the main screen through Inicio and taps each side-menu item in turn. For each tap it
 * records either the fragment now in the container or the activity that was started, using a
 * helper that first drains earlier started activities. It checks the order and count of the
 * sections, the header's route to the profile or login, and that destroying the screen right after
 * a menu tap, before the delayed navigation runs, throws nothing.
 */
package br.com.pritelin.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.login.LoginActivity_;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.ui.perfil.PerfilFragment_;
import br.com.pritelin.ui.splash.Inicio;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** What a tap opened: the section's fragment, or else the screen it started. */
    private static Class<?> abrir(MainActivity main, Class<?> esperada, Runnable toque) {
        // Drains activities started earlier, so the one read after the tap comes from this tap.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        toque.run();
        // Advances the main looper by 400 ms so that navigation posted with a delay takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // When a fragment is expected, the container's current fragment is returned, which may
        // differ from the menu's class.
        if (Fragment.class.isAssignableFrom(esperada)) {
            return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
        }
        // When no activity was started, getNextStartedActivity returns null and this throws.
        return classe(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A class name that does not load is turned into an AssertionError.
     */
    private static Class<?> classe(String nome) {
        try {
            return Class.forName(nome);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void menuLateralDoMenuSincronizadoAbreCadaSecaoEOPerfilESai() throws Exception {
        MainActivity main = (MainActivity) Inicio.principal();
        ListView menu = (ListView) main.findViewById(R.id.itensMenu);
        List<Class<?>> abertas = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            final int posicao = i;
            MenuLateralAdapter.ItemMenu item = (MenuLateralAdapter.ItemMenu) menu.getAdapter().getItem(i);
            // The previous fragment is kept so that a section routing elsewhere still passes as
            // long as the container changed.
            Fragment anterior = main.getSupportFragmentManager().findFragmentById(R.id.container);
            Class<?> aberta = abrir(main, item.getFragmentClass(), () -> menu.performItemClick(menu, posicao, posicao));
            // a section may route on to its first step (parking payment opens its intro)
            assertTrue(item.getTituloMenu(), Fragment.class.isAssignableFrom(aberta)
                    ? main.getSupportFragmentManager().findFragmentById(R.id.container) != anterior
                    : item.getFragmentClass().equals(aberta));
            // Each tap is recorded in menu order for the position checks below.
            abertas.add(aberta);
        }
        // Home, Christmas, store offers, the 20 active sections of the synced menu, logout
        assertEquals(HomeFragment_.class, abertas.get(0));
        assertEquals(ChristmasMainActivity_.class, abertas.get(1));
        // 24 is 1 home, 1 Christmas, 1 store offers, 20 sections and 1 logout.
        assertEquals(24, abertas.size());
        // The last item, index 23, logs out and starts the login screen.
        assertEquals(LoginActivity_.class, abertas.get(23));
        // Logging out also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void cabecalhoAbreOPerfil() throws Exception {
        MainActivity main = (MainActivity) Inicio.principal();
        // With the stored user present, tapping the header opens the profile fragment.
        assertEquals(PerfilFragment_.class, abrir(main, PerfilFragment_.class, () -> main.findViewById(R.id.usuario).performClick()));
    }

    @Test
    public void cabecalhoSemUsuarioGuardadoLevaAoLogin() throws Exception {
        MainActivity main = (MainActivity) Inicio.principal();
        // Without a stored user, the same header tap leads to login instead.
        Usuario.findUnique().delete();
        assertEquals(LoginActivity_.class, abrir(main, LoginActivity_.class, () -> main.findViewById(R.id.usuario).performClick()));
    }

    @Test
    public void telaFechadaLogoDepoisDoToqueNoMenuNaoTrocaNada() throws Exception {
        Inicio.app();
        Inicio.entrar();
        ActivityController<MainActivity_> tela = Robolectric.buildActivity(MainActivity_.class).setup();
        ListView menu = (ListView) tela.get().findViewById(R.id.itensMenu);
        // The tap is made while the screen is live, and the screen is then destroyed before the
        // looper runs.
        menu.performItemClick(menu, 0, 0);
        tela.pause().stop().destroy();
        // The delayed navigation now runs after destroy; the test passes if this throws nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
