/*
 * Exercises the product showcase section end to end. It loads the list, filters it by category and
 * then by store, opens a product's detail screen, and opens the image carousel from a second
 * thumbnail. Secao.preparar syncs and saves a user. Secao.abrir then hosts the fragment in
 * MainActivity_, and Secao.proxima builds whichever activity the app started next. Each check
 * reads f.lvProdutos.getAdapter() again inside Esperar.ate instead of keeping one adapter
 * reference.
 */
package br.com.pritelin.ui.adora;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import br.com.pritelin.bean.adora.Adora;
import br.com.pritelin.bean.adora.filtros.Categorias;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.integration.bean.conteudo.ImagemBase64;
import br.com.pritelin.ui.agenda.Secao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdoraTest {

    /**
     * Casts the adapter item at position i to Adora. The adapter must hold Adora items for this to
     * work.
     */
    private static Adora produto(ListView lista, int i) {
        return (Adora) lista.getAdapter().getItem(i);
    }

    @Test
    public void vitrineComFiltrosDetalheECarrossel() throws Exception {
        Secao.preparar();
        AdoraFragment f = Secao.abrir(AdoraFragment_.class);
        // The filter clicks below run only once the list and both filter controls are shown.
        Esperar.ate(() -> f.lvProdutos.getAdapter() != null && f.escolhaCategoria.getVisibility() == View.VISIBLE
                && f.escolhaLoja.getVisibility() == View.VISIBLE);
        // getDataCount is the adapter's count of products. It is 2 for the unfiltered list.
        assertEquals(2, ((ProdutosAdoraAdapter) f.lvProdutos.getAdapter()).getDataCount());

        f.escolhaCategoria.performClick();
        assertEquals("Livros", ((Categorias) f.categorias.getAdapter().getItem(2)).getNome());
        // A click with no view, where position and id are both 2, selects the "Livros" entry
        // checked above.
        f.categorias.performItemClick(null, 2, 2);
        // a page of the unfiltered list may still land first, empty
        Esperar.ate(() -> f.lvProdutos.getAdapter() != null && ((ProdutosAdoraAdapter) f.lvProdutos.getAdapter()).getDataCount() == 1);
        // The category name "Livros" is shown upper-cased as the title.
        assertEquals("LIVROS", f.tituloCategoria.getText().toString());
        assertEquals("Box de romances clássicos", produto(f.lvProdutos, 0).getTitulo());

        // all categories again, one store only
        f.categorias.performItemClick(null, 0, 0);
        f.escolhaLoja.performClick();
        // Store position 1, while the category is back at position 0.
        f.lojas.performItemClick(null, 1, 1);
        // The title is checked as well as the count, because a list from the previous filter can
        // still show a nonzero count.
        Esperar.ate(() -> f.lvProdutos.getAdapter() != null && ((ProdutosAdoraAdapter) f.lvProdutos.getAdapter()).getDataCount() > 0
                && "Bolsa de couro caramelo".equals(produto(f.lvProdutos, 0).getTitulo()));
        Adora bolsa = produto(f.lvProdutos, 0);

        // The row view is built fresh from the adapter with no convert view, and its button is
        // clicked directly.
        f.lvProdutos.getAdapter().getView(0, null, f.lvProdutos).findViewById(br.com.pritelin.R.id.botao).performClick();
        DetalhesAdoraActivity detalhe = Secao.proxima(DetalhesAdoraActivity_.class);
        assertEquals("Aurora", detalhe.marca.getText().toString());

        // a product with more pictures: a thumbnail opens the carousel on it
        List<ImagemBase64> fotos = new ArrayList<>();
        for (String nome : new String[]{"adora-80", "adora-80-grande"}) {
            ImagemBase64 foto = new ImagemBase64();
            foto.setUrlImg("https://app.mall.example/app/imagens/" + nome + ".png");
            fotos.add(foto);
        }
        // The two picture URLs are set on the product object taken from the list. The detail
        // screen opened before does not see them.
        bolsa.setImgsHtml(fotos);
        // The detail screen is built directly from an intent that carries the modified product,
        // rather than by clicking the list again.
        detalhe = Robolectric.buildActivity(DetalhesAdoraActivity_.class,
                DetalhesAdoraActivity_.intent(RuntimeEnvironment.getApplication()).conteudoAdora(bolsa).get()).setup().get();
        detalhe.thumbnail2.performClick();
        ImageDialogActivity carrossel = Secao.proxima(ImageDialogActivity_.class);
        assertEquals(1, carrossel.viewPager.getCurrentItem());
        assertEquals(View.GONE, carrossel.forward.getVisibility());
        // performClick fires even on a GONE view. Starting from item 1, it lands on item 0, where
        // the backward control is hidden.
        carrossel.forward.performClick();
        assertEquals(0, carrossel.viewPager.getCurrentItem());
        assertEquals(View.GONE, carrossel.backward.getVisibility());
    }
}
