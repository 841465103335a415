/*
 * Builds the main screen through Inicio and checks the home carousel, a section button, and
 * search. The carousel must hold the campaign plus the highlights, with taps opening the Christmas
 * screen or an external link. The search list is read by gathering every TextView in each row and
 * waiting for the expected texts to come and go as the query changes.
 */
package br.com.pritelin.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.cinema.CinemaFragment_;
import br.com.pritelin.ui.splash.Inicio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void carrosselComCampanhaEDestaquesEBotaoAbreSecao() throws Exception {
        // Inicio.principal supplies a main screen with the synced data the assertions count on.
        MainActivity main = (MainActivity) Inicio.principal();
        ViewPager carrossel = (ViewPager) main.findViewById(R.id.carrossel);
        // the current Christmas campaign first, then the three synced highlights
        assertEquals(4, carrossel.getAdapter().getCount());
        ((View) carrossel.getAdapter().instantiateItem(carrossel, 0)).performClick();
        // Page 0, the campaign, starts the Christmas activity.
        assertEquals(ChristmasMainActivity_.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ((View) carrossel.getAdapter().instantiateItem(carrossel, 3)).performClick();
        // Page 3, the last highlight, opens a link, read from the started intent's data.
        Intent externo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://blog.shopping.example", externo.getDataString());

        main.findViewById(R.id.btnCinema).performClick();
        // Running the main looper lets the fragment change triggered by the button take effect
        // before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CinemaFragment_);
    }

    /** The texts the results list shows, row by row. */
    private static String resultados(StickyListHeadersListView lista) {
        // Texts are joined in row order with '|' after each; a row with texts A and B adds "A|B|".
        StringBuilder textos = new StringBuilder();
        BuscaHomeAdapter adapter = (BuscaHomeAdapter) lista.getAdapter();
        // With no adapter yet the loop never runs, and an empty string is returned.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time.
            textos(adapter.getView(i, null, lista), textos);
        }
        return textos.toString();
    }

    /**
     * Walks the tree depth-first; a TextView, or any subclass such as a Button, adds its text,
     * while other leaf views add nothing.
     */
    private static void textos(View view, StringBuilder textos) {
        if (view instanceof TextView) {
            textos.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }

    @Test
    public void buscaTrazConteudosDoServidorEDadosLocais() throws Exception {
        MainActivity main = (MainActivity) Inicio.principal();
        StickyListHeadersListView lista = (StickyListHeadersListView) main.findViewById(R.id.resultadosBusca);
        EditText texto = (EditText) main.findViewById(R.id.busca).findViewById(R.id.text);
        texto.setText("feira");
        // Results arrive after the text changes, so each check waits instead of reading once.
        Esperar.ate(() -> resultados(lista).contains("Feira de artesanato"));
        // the synced stores and films are searched by name on the device
        texto.setText("aurora");
        // The old result must also be gone, so stale rows from the previous query cannot satisfy
        // the wait.
        Esperar.ate(() -> resultados(lista).contains("Moda Aurora") && !resultados(lista).contains("Feira de artesanato"));
        texto.setText("baleia");
        Esperar.ate(() -> resultados(lista).contains("A viagem da baleia") && !resultados(lista).contains("Moda Aurora"));
    }
}
