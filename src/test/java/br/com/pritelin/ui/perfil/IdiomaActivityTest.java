/*
 * Checks that picking English on IdiomaActivity_ stores "en" in IdiomaPrefs_, that confirming the
 * dialog restarts the same screen, and that the restarted screen applies the stored language. The
 * test changes the JVM-wide default Locale, so the @After method resets it to pt-BR for the tests
 * that follow.
 */
package br.com.pritelin.ui.perfil;

import static br.com.pritelin.ui.Telas.clicar;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import br.com.pritelin.R;
import br.com.pritelin.preferences.IdiomaPrefs_;
import br.com.pritelin.ui.Telas;

import com.afollestad.materialdialogs.DialogAction;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdiomaActivityTest {

    @After
    public void voltarAoPortugues() {
        Locale.setDefault(new Locale("pt", "BR"));
    }

    @Test
    public void escolheInglesEReabreATela() {
        IdiomaActivity_ tela = Telas.abrir(IdiomaActivity_.class, null);
        clicar(tela, R.id.linguage1);
        // The choice is stored on the click, before the dialog is confirmed.
        assertEquals("en", new IdiomaPrefs_(tela).idioma().get());
        // The positive button starts IdiomaActivity_ again; Telas.proxima returns that started
        // intent.
        Telas.dialogo(null).getActionButton(DialogAction.POSITIVE).performClick();
        Intent reaberta = Telas.proxima(tela);
        assertEquals(IdiomaActivity_.class.getName(), reaberta.getComponent().getClassName());

        // every screen restores the saved language when it opens
        Locale.setDefault(new Locale("pt", "BR"));
        // The default is pt-BR again here, so an English configuration can only come from the
        // stored preference.
        IdiomaActivity_ nova = Telas.abrir(IdiomaActivity_.class, reaberta);
        assertEquals("en", nova.getResources().getConfiguration().locale.getLanguage());
        assertEquals(R.id.linguage1, ((android.widget.RadioGroup) nova.findViewById(R.id.radioLinguage)).getCheckedRadioButtonId());
        // The other option's label is shown in English too.
        assertEquals("Portuguese", ((android.widget.TextView) nova.findViewById(R.id.linguage2)).getText().toString());
    }
}
