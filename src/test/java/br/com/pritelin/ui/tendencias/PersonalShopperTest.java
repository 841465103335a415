/*
 * Robolectric test of the personal shopper section. It opens the fragment through Secao and waits
 * for its grid to show a single titled card. It then taps the card into the trends detail activity
 * and checks the action bar title and the HTML body. Last, it signals a restored connection and
 * waits for a new adapter showing the same card. Secao.preparar runs before Secao.abrir, and
 * Esperar.ate polls because the grid and the detail fill in after they open.
 */
package br.com.pritelin.ui.tendencias;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.agenda.Secao;
import br.com.pritelin.ui.personalShopper.PersonalShopperFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalShopperTest {

    @Test
    public void listaEDetalheComTitulo() throws Exception {
        Secao.preparar();
        PersonalShopperFragment_ secao = Secao.abrir(PersonalShopperFragment_.class);
        RecyclerView grade = (RecyclerView) secao.getView().findViewById(R.id.gridTendencias);
        // The grid is filled after the section opens, so the test polls until exactly one card is
        // bound; reading child 0 earlier could find nothing.
        Esperar.ate(() -> grade.getChildCount() == 1);
        assertEquals("Agende sua personal shopper", ((TextView) grade.getChildAt(0).findViewById(R.id.titulo)).getText().toString());

        grade.getChildAt(0).performClick();
        TendenciasDetalhesActivity detalhe = Secao.proxima(TendenciasDetalhesActivity_.class);
        assertEquals("PERSONAL SHOPPER", detalhe.getSupportActionBar().getTitle());
        // The HTML body arrives after the activity starts, so it is polled until it is no longer
        // null before the exact markup is compared.
        Esperar.ate(() -> detalhe.conteudo.getHtml() != null);
        assertEquals("<p>Atendimento gratuito com hora marcada.</p>", detalhe.conteudo.getHtml());

        // back on the main screen, which reloads page 1 on resume (and when the connection returns)
        RecyclerView.Adapter<?> antes = grade.getAdapter();
        ((MainActivity) secao.getActivity()).showConnectionIndicator(true);
        // Comparing against the adapter captured before the connection signal makes the wait pass
        // only after the list was rebuilt, not on the old list that already shows one card.
        Esperar.ate(() -> grade.getAdapter() != antes && grade.getChildCount() == 1);
        assertEquals("Agende sua personal shopper", ((TextView) grade.getChildAt(0).findViewById(R.id.titulo)).getText().toString());
    }
}
