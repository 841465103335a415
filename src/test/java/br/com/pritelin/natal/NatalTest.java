/*
 * Drives the Christmas campaign screens under Robolectric against StubServer: onboarding and
 * terms, the character list, unlocking a character when the camera reports a target, sharing a
 * photo, flipping a character card and stepping through the story. Before each test, a user with a
 * fixed CPF is saved and the device id is set; the server's unlocked list is read by that CPF.
 * Screens are chained by taking the next started intent from the application shadow and building
 * that activity with it. Esperar.ate waits for the work the screens finish later.
 */
package br.com.pritelin.natal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.campaign.Campaign;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;
import br.com.pritelin.natal.model.Character;
import br.com.pritelin.natal.preferences.ChristmasPreferences_;
import br.com.pritelin.natal.ui.camera.SharePictureActivity_;
import br.com.pritelin.natal.ui.camera.TakePictureActivity_;
import br.com.pritelin.natal.ui.character_details.CharacterDetailsActivity_;
import br.com.pritelin.natal.ui.character_details.CharacterDetailsBackFragment;
import br.com.pritelin.natal.ui.character_details.CharacterDetailsFrontFragment;
import br.com.pritelin.natal.ui.character_details.CharacterDisabledFragment;
import br.com.pritelin.natal.ui.home.AdventureHistoryActivity_;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.natal.ui.onboading.OnbordingActivity_;
import br.com.pritelin.natal.ui.terms.TermAgreementActivity_;
import br.com.pritelin.toolbox.DatabaseRecord;

import com.google.gson.JsonPrimitive;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Dados;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NatalTest {

    /**
     * Must match the saved user's CPF, because the server's unlocked names are looked up under
     * this key.
     */
    private static final String CPF = "52998224725";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servidor() throws Exception {
        StubServer.start();
    }

    @Before
    public void entrar() {
        // The same value is passed to getCharacters in the unlock test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aparelho-natal");
        Usuario usuario = new Usuario();
        usuario.setNome("Maria");
        usuario.setEmail("maria@exemplo.com.br");
        usuario.setCpf(CPF);
        usuario.save();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T proxima(Class<T> classe) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    private boolean desbloqueadoNoServidor(String nome) {
        // True when the name is in the array for CPF under natal.desbloqueados; a missing array
        // for that CPF makes contains throw.
        return Dados.get().objeto("natal").getAsJsonObject("desbloqueados").getAsJsonArray(CPF).contains(new JsonPrimitive(nome));
    }

    @Test
    public void termosSeguramAAventuraAteOAceite() {
        // Terms are not yet accepted, so home starts onboarding for a result, and a cancelled
        // result finishes home.
        ChristmasMainActivity_ home = Robolectric.buildActivity(ChristmasMainActivity_.class).setup().get();
        Intent onboarding = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(OnbordingActivity_.class.getName(), onboarding.getComponent().getClassName());
        shadowOf(home).receiveResult(onboarding, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());

        OnbordingActivity_ tela = Robolectric.buildActivity(OnbordingActivity_.class, onboarding).setup().get();
        // Skip moves the carousel to its last page, index 2, where the terms link appears.
        tela.findViewById(R.id.text_view_onboarding_skip).performClick();
        Esperar.ate(() -> tela.findViewById(R.id.text_view_terms_suffix) != null);
        assertEquals(2, ((ViewPager) tela.findViewById(R.id.carrossel)).getCurrentItem());
        tela.findViewById(R.id.text_view_terms_suffix).performClick();
        TermAgreementActivity_ termos = proxima(TermAgreementActivity_.class);
        // Opening the terms screen does not set the preference; only the agree button does, and it
        // then starts home again.
        assertFalse(new ChristmasPreferences_(app).alreadyAcceptedTerms().get());

        termos.findViewById(R.id.button_terms_agreement).performClick();
        assertTrue(new ChristmasPreferences_(app).alreadyAcceptedTerms().get());
        proxima(ChristmasMainActivity_.class);
    }

    @Test
    public void homeMostraOsCincoPersonagensBloqueadosEDesbloqueados() {
        // Accepting the terms first keeps home from starting onboarding, as the previous test
        // shows it does otherwise.
        new ChristmasPreferences_(app).alreadyAcceptedTerms().put(true);
        ChristmasMainActivity_ home = Robolectric.buildActivity(ChristmasMainActivity_.class).setup().get();
        RecyclerView personagens = (RecyclerView) home.findViewById(R.id.recycler_view_characters);
        // The adapter is set later, once the characters are loaded.
        Esperar.ate(() -> personagens.getAdapter() != null);
        assertEquals(5, personagens.getAdapter().getItemCount());
        // lipe enabled and mestra locked show both card states among the five.
        assertTrue(Character.getCharacterByName("lipe").isEnabled());
        assertFalse(Character.getCharacterByName("mestra").isEnabled());

        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would be null.
        personagens.measure(0, 0);
        personagens.layout(0, 0, 1080, 1920);
        personagens.getChildAt(0).performClick();
        proxima(CharacterDetailsActivity_.class);
    }

    @Test
    public void alvoEncontradoDesbloqueiaNoServidorEVoltaNaLeitura() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is unused; the call comes before the camera screen is built, and the lookups
        // by name further down expect these characters.
        Character.getAllCharacters();
        TakePictureActivity_ camera = Robolectric.buildActivity(TakePictureActivity_.class).setup().get();
        // The content view's first child is the UnityPlayer, through which the test reports a
        // recognized target.
        UnityPlayer unity = (UnityPlayer) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);

        // The target Babi_H must unlock babi in the server's list for this CPF.
        unity.targetFound("Babi_H");
        assertTrue(desbloqueadoNoServidor("babi"));

        // Local characters are deleted so that only the fetch decides the flags: babi comes back
        // enabled, and rene, never found, stays locked.
        DatabaseRecord.deleteAll(Character.class);
        PritelinServiceMapper_.getInstance_(app).getCharacters("aparelho-natal");
        assertTrue(Character.getCharacterByName("babi").isEnabled());
        assertFalse(Character.getCharacterByName("rene").isEnabled());
    }

    @Test
    public void fotoCompartilhadaComAHashtag() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TakePictureActivity_ camera = Robolectric.buildActivity(TakePictureActivity_.class).setup().get();
        ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0).performClick();

        // The click on the player view takes the photo and opens the share screen.
        SharePictureActivity_ foto = proxima(SharePictureActivity_.class);
        foto.findViewById(R.id.img_share).performClick();
        // Sharing goes through a chooser, so the actual send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent compartilhar = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("#PortaisMagicos", compartilhar.getStringExtra(Intent.EXTRA_TEXT));
        // The stream Uri must point at a photo file that was really written.
        assertTrue(new File(((Uri) compartilhar.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
    }

    @Test
    public void cartaViraDeFrenteParaTrasSoSeDesbloqueada() {
        // Enabled in memory only and handed over in the intent, so no save is needed.
        Character lipe = Character.getAllCharacters().get(0);
        lipe.setEnabled(true);
        CharacterDetailsActivity_ carta = Robolectric.buildActivity(CharacterDetailsActivity_.class,
                CharacterDetailsActivity_.intent(app).character(lipe).get()).setup().get();
        assertEquals("LIPE", ((TextView) carta.findViewById(R.id.text_view_character_title)).getText().toString());
        carta.findViewById(R.id.container).performClick();
        // Each tap on the container swaps the front and back fragments; the swap finishes later,
        // hence the waits.
        Esperar.ate(() -> carta.getFragmentManager().findFragmentById(R.id.container) instanceof CharacterDetailsBackFragment);
        carta.findViewById(R.id.container).performClick();
        Esperar.ate(() -> carta.getFragmentManager().findFragmentById(R.id.container) instanceof CharacterDetailsFrontFragment);

        CharacterDetailsActivity_ bloqueada = Robolectric.buildActivity(CharacterDetailsActivity_.class,
                CharacterDetailsActivity_.intent(app).character(Character.getCharacterByName("mestra")).get()).setup().get();
        // For a locked character a tap shows the disabled fragment instead of the back.
        bloqueada.findViewById(R.id.container).performClick();
        Esperar.ate(() -> true);
        assertTrue(bloqueada.getFragmentManager().findFragmentById(R.id.container) instanceof CharacterDisabledFragment);
    }

    @Test
    public void historiaAvancaAteOFinalComOVideoNaPrimeiraParte() {
        // A campaign whose range spans any current run makes the video container visible on the
        // first page.
        Campaign campanha = new Campaign();
        campanha.setBeginDate("2000-01-01T00:00:00-0300");
        campanha.setEndDate("2099-01-01T00:00:00-0300");
        campanha.setUrlVideo("https://www.youtube.com/watch?v=abcdefghijk");
        campanha.save();
        AdventureHistoryActivity_ historia = Robolectric.buildActivity(AdventureHistoryActivity_.class).setup().get();
        assertEquals(View.VISIBLE, historia.findViewById(R.id.container_video_of_history).getVisibility());

        // Seven taps go from page 0 to the last page, 7, where the next button is hidden.
        for (int i = 0; i < 7; i++) {
            historia.findViewById(R.id.button_next).performClick();
        }
        ViewPager paginas = (ViewPager) historia.findViewById(R.id.carousel);
        assertEquals(7, paginas.getCurrentItem());
        assertEquals(View.GONE, historia.findViewById(R.id.button_next).getVisibility());
        Esperar.ate(() -> paginas.getChildCount() > 0);
        View ultima = null;
        // Scans the pager's children for a visible lets-play button and keeps the last one found;
        // if none is visible, ultima stays null and the click throws.
        for (int i = 0; i < paginas.getChildCount(); i++) {
            View botao = paginas.getChildAt(i).findViewById(R.id.button_lets_play);
            ultima = botao.getVisibility() == View.VISIBLE ? botao : ultima;
        }
        ultima.performClick();
        // The button ends the story screen.
        assertTrue(historia.isFinishing());
    }
}
