/*
 * Opens the style guide, checks that the first category's subcategory becomes the first page and
 * its theme a row, opens that theme's details to read its HTML, and then switches to the second
 * category.
 */
package br.com.pritelin.ui.guiaestilo;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.agenda.Secao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuiaDeEstiloTest {

    @Test
    public void arvoreDeCategoriasEDetalhe() throws Exception {
        Secao.preparar();
        GuiaDeEstiloFragment f = Secao.abrir(GuiaDeEstiloFragment_.class);
        // MULHER first, its subcategory as the page, its theme as the row
        assertEquals("TRABALHO", f.conteudo.getAdapter().getPageTitle(0));
        // The pager's first child is the first page's RecyclerView.
        RecyclerView lista = (RecyclerView) f.conteudo.getChildAt(0);
        // Rows bind after layout, so the test waits for the single theme row.
        Esperar.ate(() -> lista.getChildCount() == 1);
        View tema = lista.getChildAt(0);
        assertEquals("CLÁSSICO PARA O TRABALHO", ((TextView) tema.findViewById(R.id.titulo)).getText().toString());

        tema.performClick();
        // Secao.proxima returns the details screen the row tap started.
        GuiaDeEstiloDetalhesActivity detalhe = Secao.proxima(GuiaDeEstiloDetalhesActivity_.class);
        // The HTML is read only after the progress bar is gone, once the content has loaded.
        Esperar.ate(() -> detalhe.progressBar.getVisibility() == View.GONE);
        assertEquals("<p>Camisa branca, calça reta e sapato baixo.</p>", detalhe.conteudo.getHtml());

        // HOMEM
        f.menu.getChildAt(1).performClick();
        // Tapping the second menu entry rebuilds the pages, so the first title changes.
        assertEquals("FIM DE SEMANA", f.conteudo.getAdapter().getPageTitle(0));
    }
}
