/*
 * Lists the services of one category passed in as an extra, as store rows under a toolbar titled
 * with the category name. For each service it uses the saved store whose ID_LOJA matches, or
 * builds an in-memory store from the service's own name, phone and image, and then sorts the rows
 * by name. The list is rebuilt the same way when a local broadcast says service images have
 * arrived.
 */
package br.com.pritelin.ui.servicos.outros;

import android.widget.ListView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.servicos.CategoriaServicoOutros;
import br.com.pritelin.bean.servicos.ServicoOutros;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.lojas.LojaAdapter;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

/**
 * Tela para exibir os serviços de uma determinada categoria.
 */
@EActivity(R.layout.activity_lista_servicos_categoria)
public class ListaServicosCategoriaActivity extends ToolbarActivity {

    @ViewById
    ListView listaServicos;

    /**
     * Must be set when starting the activity, because init reads its name before anything else.
     */
    @Extra
    CategoriaServicoOutros categoriaServico;

    @AfterViews
    void init() {
        String screenName = String.format(getString(R.string.analytics_detalhes_servico), categoriaServico.getNome());
        AnalyticsTracker.getInstance().trackScreen(getApplication(), screenName);

        initToolbar();

        getSupportActionBar().setTitle(categoriaServico.getNome());

        listaServicos.setAdapter(new LojaAdapter(this, (PritelinApp) getApplication(), R.layout.loja_list_item,
                ordernar(obterLojas()), false));
    }

    /**
     * Registered only between onResume and onPause, so a broadcast sent while the screen is paused
     * is not received here. It redoes the queries so that images saved since the last load appear.
     */
    @Receiver(actions = "ALREADY_HAVE_OTHERS_SERVICE_IMAGE", local = true, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    void receiveStore() {
        listaServicos.setAdapter(new LojaAdapter(this, (PritelinApp) getApplication(), R.layout.loja_list_item,
                ordernar(obterLojas()), false));
    }

    /**
     * Ordena os servicos por nome.
     */
    private List<Loja> ordernar(List<Loja> servicos) {

        Collections.sort(servicos, new Comparator<Loja>() {
            public int compare(Loja lhs, Loja rhs) {
                Collator collator = Collator.getInstance();
                // PRIMARY strength ignores case and accents, so "Ótica" and "otica" compare equal.
                // Collections.sort is stable, so such rows keep the order obterLojas gave them.
                collator.setStrength(collator.PRIMARY);
                return collator.compare(lhs.getName(), rhs.getName());
            }
        });
        return servicos;
    }

    /**
     * Obtém a loja de cada serviço, criando uma quando não existir.
     */
    private List<Loja> obterLojas() {
        List<Loja> lojas = new ArrayList<>();

        for (ServicoOutros servico : categoriaServico.getServicos()) {

            // Gives null when no saved store has this id, and the next branch handles that case.
            Loja loja = Select.from(Loja.class).where(Condition.prop("ID_LOJA").eq(servico.getIdLoja())).first();
            if (loja == null) {
                // This store is only built in memory and never saved, so it carries just the name,
                // phone and logo.
                loja = new Loja();
                loja.setName(servico.getNomeServico());
                loja.setTelefone(servico.getTelefone());
                loja.setLogo(servico.getImgServico());
            }

            lojas.add(loja);
        }

        return lojas;
    }
}
