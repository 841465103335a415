/*
 * Opens TeatroFragment_ through Secao and checks that the list holds only the two theatre shows,
 * with "O pequeno príncipe" first. It then opens the second show's details, waits for the schedule
 * button and reads the HTML content.
 */
package br.com.pritelin.ui.teatro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.agenda.Secao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeatroTest {

    @Test
    public void espetaculosEDetalheComAgendar() throws Exception {
        Secao.preparar();
        TeatroFragment f = Secao.abrir(TeatroFragment_.class);
        // The adapter is set only after loading, so it is polled for.
        Esperar.ate(() -> f.listTeatro.getAdapter() != null);
        TeatroAdapter adapter = (TeatroAdapter) f.listTeatro.getAdapter();
        // only the shows marked as theatre
        assertEquals(2, adapter.getDataCount());
        assertEquals("O pequeno príncipe", adapter.getItem(0).getTitulo());

        // Position 1 opens the second show.
        f.listTeatro.performItemClick(null, 1, 1);
        TeatroDetalhesActivity detalhe = Secao.proxima(TeatroDetalhesActivity_.class);
        // The schedule button becomes visible only after the details finish loading.
        Esperar.ate(() -> detalhe.agendar.getVisibility() == View.VISIBLE);
        // The content's HTML is passed through with its tags unchanged.
        assertEquals("<p>Classificação 16 anos.</p>", detalhe.conteudo.getHtml());
    }
}
