/*
 * Robolectric test of the tutorial settings and of the tutorial launch from the main screen.
 * Turning on "always show" is written to TutorialPrefs_, and the tutorial opened from settings
 * returns RESULT_OK when closed. With the home tutorial already marked as shown, the main screen's
 * notification bell still launches the tutorial with the home image. Before every test, entrar
 * calls Telas.servidorNovo and Telas.maria, so each test starts from the state they set up.
 */
package br.com.pritelin.ui.tutorial;

import static br.com.pritelin.ui.Telas.clicar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import br.com.pritelin.R;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.Telas;
import br.com.pritelin.ui.perfil.ConfigTutorialActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void entrar() throws Exception {
        Telas.servidorNovo();
        Telas.maria();
    }

    /** The main screen's bell tapped once the screen is up. */
    private MainActivity_ abrirNotificacoes() {
        // The looper is idled after creating the activity so its startup work has run before the
        // bell is tapped, and again after the tap so the launch it posts is recorded.
        MainActivity_ tela = Telas.abrir(MainActivity_.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        clicar(tela, R.id.notification);
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    @Test
    public void perfilPedeSempreMostrarEVeOTutorial() {
        ConfigTutorialActivity_ config = Telas.abrir(ConfigTutorialActivity_.class, null);
        clicar(config, R.id.changeTutorial);
        assertTrue(new TutorialPrefs_(config).sempreExibirTutorial().get());
        clicar(config, R.id.visualizarTutorial);
        // Telas.proxima(config) supplies the intent config started, so the tutorial is built the
        // way the settings screen launched it.
        Activity tutorial = Telas.abrir(TutorialActivity_.class, Telas.proxima(config));
        clicar(tutorial, R.id.fechar);
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).getResultCode());

        // Marking the home tutorial as already shown checks that the sempreExibirTutorial flag set
        // above still makes the bell open the tutorial.
        new TutorialPrefs_(config).tutorialHomeExibido().put(true);
        Intent aberta = shadowOf(abrirNotificacoes()).getNextStartedActivityForResult().intent;
        assertEquals(TutorialActivity_.class.getName(), aberta.getComponent().getClassName());
        // The default 0 makes the assertion fail if the imageRes extra is missing.
        assertEquals(R.drawable.home_tutorial, aberta.getIntExtra("imageRes", 0));
    }
}
