/*
 * Robolectric test of the trends section's tabbed pager. It opens the fragment, checks the current
 * tab's title and loads two tabs' grids. Then it opens a trend's detail, toggles it as a favourite
 * in local storage and checks the link sent through the share chooser. The grade helper switches
 * the pager and then polls every page view the pager holds, finding the wanted grid by its content
 * rather than by its index.
 */
package br.com.pritelin.ui.tendencias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.agenda.Secao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TendenciasTest {

    /** The page grid whose first trend (row 0 is the ad) has the title. */
    private static RecyclerView grade(TendenciasFragment f, int aba, String titulo) {
        // Switching the tab starts the load of that page; the grid is then looked for among the
        // pager's child views, whose order need not follow tab order.
        f.conteudo.setCurrentItem(aba);
        // A one-slot array lets the polling lambda store the match, because a lambda can only
        // capture effectively final locals.
        RecyclerView[] grade = new RecyclerView[1];
        Esperar.ate(() -> {
            for (int i = 0; i < f.conteudo.getChildCount(); i++) {
                RecyclerView g = (RecyclerView) f.conteudo.getChildAt(i).findViewById(R.id.gridTendencias);
                // Position 1 is read because position 0 holds the ad; requiring more than one
                // child also keeps getChildAt(1) from returning null before the trends are bound.
                if (g.getChildCount() > 1 && titulo.equals(((TextView) g.getChildAt(1).findViewById(R.id.titulo)).getText().toString())) {
                    grade[0] = g;
                }
            }
            return grade[0] != null;
        });
        return grade[0];
    }

    @Test
    public void abasDetalheFavoritoECompartilhar() throws Exception {
        Secao.preparar();
        TendenciasFragment f = Secao.abrir(TendenciasFragment_.class);
        assertEquals("Beleza", f.conteudo.getAdapter().getPageTitle(f.conteudo.getCurrentItem()));
        grade(f, 0, "Tons terrosos");
        // The tab-1 grid is kept because its first trend is the one opened in the detail below.
        RecyclerView beleza = grade(f, 1, "Pele iluminada");

        beleza.getChildAt(1).performClick();
        TendenciasDetalhesActivity detalhe = Secao.proxima(TendenciasDetalhesActivity_.class);
        Esperar.ate(() -> detalhe.conteudo.getHtml() != null);
        assertEquals("Beleza", detalhe.getSupportActionBar().getTitle());

        // The first tap on the favourite item saves content 50 locally with its title, and the
        // second tap removes it, so the toggle is checked in both directions through
        // Conteudo.findById.
        shadowOf(detalhe).clickMenuItem(R.id.favorito);
        assertEquals("Pele iluminada", Conteudo.findById(50L).getTitulo());
        shadowOf(detalhe).clickMenuItem(R.id.favorito);
        assertNull(Conteudo.findById(50L));

        // Sharing goes through a chooser, so the actual send intent is the one wrapped in
        // EXTRA_INTENT, and its text is the content's web link ending in the same id 50.
        shadowOf(detalhe).clickMenuItem(R.id.compartilhar);
        Intent escolha = Secao.proximoIntent();
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(envio);
        assertEquals("https://app.mall.example/app.web/conteudo/50", envio.getStringExtra(Intent.EXTRA_TEXT));
    }
}
