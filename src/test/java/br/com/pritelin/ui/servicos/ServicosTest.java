/*
 * Checks the services section after a sync: the shopping's own services with their detail screen
 * and contact actions, the other services listed by category, and the parking-payment entry. The
 * static helpers abrir, nomes, texto and linha are shared by the tests; abrir must finish its wait
 * before the list is used. The last test starts the section through Secao instead and follows
 * control back to the main screen's container.
 */
package br.com.pritelin.ui.servicos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.servicos.Servico;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.Tela;
import br.com.pritelin.ui.agenda.Secao;
import br.com.pritelin.ui.estacionamento.IntroducaoPayPalFragment_;
import br.com.pritelin.ui.servicos.outros.ListaServicosCategoriaActivity_;
import br.com.pritelin.ui.servicos.shopping.DetalhesServicoShoppingActivity_;

import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicosTest {

    /** The first sync with its service pictures, whose end reloads an open list. */
    static ServicosFragment abrir() throws Exception {
        Tela.sincronizar();
        // Waits until no ServicoShopping imagem still begins with "imageId=", so the picture step
        // of the sync has ended before the list opens.
        Esperar.ate(() -> SugarRecord.count(ServicoShopping.class, "imagem LIKE 'imageId=%'", null) == 0);
        return Tela.abrir(ServicosFragment_.class);
    }

    /**
     * Every item must be a Servico, or the cast fails.
     */
    static List<String> nomes(ListView lista) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            nomes.add(((Servico) lista.getItemAtPosition(i)).getNome());
        }
        return nomes;
    }

    static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static View linha() {
        // Takes the next started ListaServicosCategoriaActivity_ and builds its row 0 straight
        // from the adapter, with no recycled view, so no layout pass is needed.
        ListView lista = (ListView) Tela.proxima(ListaServicosCategoriaActivity_.class).findViewById(R.id.listaServicos);
        return lista.getAdapter().getView(0, null, lista);
    }

    @Test
    public void servicosDoShoppingEDetalhes() throws Exception {
        ServicosFragment f = abrir();
        // The shopping list shows three services in this order.
        assertEquals(asList("Achados e perdidos", "Fraldário", "PAGAR ESTACIONAMENTO"), nomes(f.listServicos));
        // Position 1 is "Fraldário", whose details are checked next.
        f.listServicos.performItemClick(null, 1, 1);
        View detalhes = Tela.proxima(DetalhesServicoShoppingActivity_.class).getWindow().getDecorView();
        assertEquals("Trocador Poltrona para amamentação Micro-ondas", texto(detalhes, R.id.descricao).trim());
        assertEquals("Todos os dias, das 10h às 22h", texto(detalhes, R.id.horarioAtendimento));
        assertEquals("Gratuito", texto(detalhes, R.id.preco));
        ViewGroup contatos = detalhes.findViewById(R.id.layoutContatos);
        contatos.getChildAt(0).performClick();
        // The e-mail contact starts a wrapping intent; the mailto intent travels in EXTRA_INTENT.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromParts("mailto", "sac@shopping.example.com", null), email.getData());
        contatos.getChildAt(1).performClick();
        // The second contact dials the number directly.
        assertEquals("tel:+551733334000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void outrosServicosPorCategoriaComOuSemLoja() throws Exception {
        ServicosFragment f = abrir();
        // The same ListView is refilled with the other services' categories.
        f.servicosOutros.performClick();
        assertEquals(asList("Chaves e consertos", "Livros e presentes"), nomes(f.listServicos));
        // Position 1 is "Livros e presentes", which has a store; position 0 has none.
        f.listServicos.performItemClick(null, 1, 1);
        assertEquals("Piso 1", texto(linha(), R.id.piso)); // the row of the service's store
        f.listServicos.performItemClick(null, 0, 0);
        assertEquals("(17) 3333-2021", texto(linha(), R.id.telefone)); // no store: the service's own
    }

    @Test
    public void pagarEstacionamentoAbreOPagamentoNaTelaPrincipal() throws Exception {
        Secao.preparar();
        ServicosFragment f = Secao.abrir(ServicosFragment_.class);
        Esperar.ate(() -> f.listServicos.getCount() > 0);
        // Taken before the click, because the click leaves the section.
        FragmentManager principal = f.getActivity().getSupportFragmentManager();
        // The parking-payment entry is the last item of the list.
        f.listServicos.performItemClick(null, f.listServicos.getCount() - 1, 0);
        // a sync's broadcast sent as the section is left reaches it after it is gone
        LocalBroadcastManager.getInstance(f.getActivity()).sendBroadcast(new Intent("ALREADY_HAVE_OTHERS_SERVICE"));
        // the parking payment's start sends a user who has not linked PayPal to its introduction
        Esperar.ate(() -> principal.findFragmentById(R.id.container) instanceof IntroducaoPayPalFragment_);
    }
}
