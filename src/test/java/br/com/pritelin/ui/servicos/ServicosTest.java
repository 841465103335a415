package br.com.pritelin.ui.servicos;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.servicos.Servico;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.host.Esperar;
import br.com.pritelin.ui.Tela;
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
        Esperar.ate(() -> SugarRecord.count(ServicoShopping.class, "imagem LIKE 'imageId=%'", null) == 0);
        return Tela.abrir(ServicosFragment_.class);
    }

    static List<String> nomes(ListView lista) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            nomes.add(((Servico) lista.getItemAtPosition(i)).getNome());
        }
        return nomes;
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static Intent proximaIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void servicosDoShoppingEDetalhes() throws Exception {
        ServicosFragment f = abrir();
        assertEquals(asList("Achados e perdidos", "Fraldário", "PAGAR ESTACIONAMENTO"), nomes(f.listServicos));
        f.listServicos.performItemClick(null, 1, 1);
        Activity detalhes = Tela.proxima(DetalhesServicoShoppingActivity_.class);
        assertEquals("Trocador Poltrona para amamentação Micro-ondas", texto(detalhes, R.id.descricao).trim());
        assertEquals("Todos os dias, das 10h às 22h", texto(detalhes, R.id.horarioAtendimento));
        assertEquals("Gratuito", texto(detalhes, R.id.preco));
        ViewGroup contatos = detalhes.findViewById(R.id.layoutContatos);
        assertEquals(2, contatos.getChildCount());
        contatos.getChildAt(0).performClick();
        Intent email = proximaIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getScheme());
        assertEquals("sac@shopping.example.com", email.getData().getSchemeSpecificPart());
        contatos.getChildAt(1).performClick();
        assertEquals("tel:+551733334000", proximaIntent().getDataString());
    }

    @Test
    public void outrosServicosPorCategoriaComOuSemLoja() throws Exception {
        ServicosFragment f = abrir();
        f.servicosOutros.performClick();
        assertEquals(asList("Chaves e consertos", "Livros e presentes"), nomes(f.listServicos));
        f.listServicos.performItemClick(null, 1, 1);
        ListView lista = (ListView) Tela.proxima(ListaServicosCategoriaActivity_.class).findViewById(R.id.listaServicos);
        // a service of a store is shown as that store's row
        assertEquals("Piso 1", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.piso)).getText().toString());
        f.listServicos.performItemClick(null, 0, 0);
        lista = (ListView) Tela.proxima(ListaServicosCategoriaActivity_.class).findViewById(R.id.listaServicos);
        TextView telefone = lista.getAdapter().getView(0, null, lista).findViewById(R.id.telefone);
        assertEquals("(17) 3333-2021", telefone.getText().toString());
    }
}
