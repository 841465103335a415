/*
 * Tests the stores list, which excludes food places, and holds static helpers the other store
 * tests reuse. sincronizarComLogos waits until no logo is left as an imageId= reference, mostra
 * polls a list until its names match, and buscar types into the search box. Text search, category
 * and origin each narrow the same list and combine with one another.
 */
package br.com.pritelin.ui.lojas;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.Tela;

import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LojasTest {

    /** The first sync and its store logos, whose end reloads an open list. */
    static void sincronizarComLogos() throws Exception {
        Tela.sincronizar();
        // Logos still stored as imageId= have not been fetched yet; a count of zero means the logo
        // work is finished.
        Esperar.ate(() -> SugarRecord.count(Loja.class, "logo LIKE 'imageId=%'", null) == 0);
    }

    static void mostra(ListView lista, String... nomes) {
        try {
            // Polling absorbs asynchronous reloads; if the wait fails, the equality check runs
            // once more so the failure shows the expected and actual names.
            Esperar.ate(() -> Tela.nomes(lista).equals(asList(nomes)));
        } catch (AssertionError e) {
            assertEquals(asList(nomes), Tela.nomes(lista));
        }
    }

    static void buscar(View busca, String texto) {
        ((EditText) busca.findViewById(R.id.text)).setText(texto);
    }

    @Test
    public void listaLojasSemAlimentacaoELigaParaALoja() throws Exception {
        sincronizarComLogos();
        LojasFragment f = Tela.abrir(LojasFragment_.class);
        mostra(f.lvLojas, "Cine Exemplo", "Livraria Página Um", "Moda Aurora");
        View moda = f.lvLojas.getAdapter().getView(3, null, f.lvLojas); // row 0 is the header space
        moda.findViewById(R.id.telefone).performClick();
        assertEquals("tel:+551733331002", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void buscaCategoriaEOrigemFiltram() throws Exception {
        sincronizarComLogos();
        LojasFragment f = Tela.abrir(LojasFragment_.class);
        mostra(f.lvLojas, "Cine Exemplo", "Livraria Página Um", "Moda Aurora");
        // The search ignores case, so MODA finds Moda Aurora; a name with no match empties the
        // list and shows the empty view.
        buscar(f.busca, "MODA");
        mostra(f.lvLojas, "Moda Aurora");
        buscar(f.busca, "Zara");
        mostra(f.lvLojas);
        assertEquals(View.VISIBLE, f.empty.getVisibility());
        buscar(f.busca, "");
        mostra(f.lvLojas, "Cine Exemplo", "Livraria Página Um", "Moda Aurora");

        assertEquals("VESTUÁRIO", f.categorias.getItemAtPosition(3)); // after "all" and the sorted segments
        f.categorias.performItemClick(null, 3, 3);
        mostra(f.lvLojas, "Moda Aurora");
        // Origin 2 together with VESTUÁRIO leaves nothing, because Moda Aurora is international;
        // going back to category 0 keeps that origin, so the two national stores remain.
        f.origens.performItemClick(null, 2, 2); // nacional
        mostra(f.lvLojas);
        f.categorias.performItemClick(null, 0, 0);
        mostra(f.lvLojas, "Cine Exemplo", "Livraria Página Um");
        f.origens.performItemClick(null, 1, 1); // internacional
        mostra(f.lvLojas, "Moda Aurora");
    }
}
