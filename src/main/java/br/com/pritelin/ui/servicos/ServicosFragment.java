package br.com.pritelin.ui.servicos;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.ListView;

import br.com.pritelin.R;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.bean.servicos.CategoriaServicoOutros;
import br.com.pritelin.bean.servicos.Servico;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.estacionamento.StartEstacionamentoFragment_;
import br.com.pritelin.ui.servicos.outros.ListaServicosCategoriaActivity_;
import br.com.pritelin.ui.servicos.shopping.DetalhesServicoShoppingActivity_;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

/**
 * Tela para exibição dos serviços.
 */
@EFragment(R.layout.fragment_servicos)
public class ServicosFragment extends Fragment {

    @ViewById
    Button servicosPritelin, servicosOutros;

    @ViewById
    ListView listServicos;

    private List<ServicoShopping> listServicosShopping;

    private List<CategoriaServicoOutros> listServicosOutros;

    private boolean viewRecemCriada;

    @AfterViews
    void init() {
        // Both lists are reloaded from the database and sorted before the extra parking entry is
        // appended, so that entry always ends up last rather than in alphabetical order.
        listServicosShopping = ordenar(DatabaseRecord.eaggerListAll(ServicoShopping.class));
        listServicosOutros = ordernarOutros(DatabaseRecord.eaggerListAll(CategoriaServicoOutros.class));

        // Must run after the reload above; calling it again without reloading would add a second
        // parking entry to the same list.
        adicionarServicosAdicionais();

        String appNome = getString(R.string.nome_app);
        servicosPritelin.setText(getString(R.string.servicos_por_shopping, appNome));

        // Starts on the shopping services tab, which also records that screen in analytics.
        servicosPritelin();
        viewRecemCriada = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // init has just loaded and shown the lists for a newly created view.
        if (viewRecemCriada) {
            viewRecemCriada = false;
            return;
        }

        // Reloads on other resumes so that data saved while the fragment was hidden is shown, and
        // this rebuilds the parking entry on the fresh list.
        listServicosShopping = ordenar(DatabaseRecord.eaggerListAll(ServicoShopping.class));
        listServicosOutros = ordernarOutros(DatabaseRecord.eaggerListAll(CategoriaServicoOutros.class));
        adicionarServicosAdicionais();

        // Keeps whichever tab the user had selected; the selected state of the buttons is the only
        // record of the current tab.
        if(servicosOutros.isSelected()){
            servicosOutros();
        }else {
            servicosPritelin();
        }
    }

    /**
     * Any of these local broadcasts triggers a full reload. The shopping image action appears
     * twice in the list, so only three distinct actions are registered.
     */
    @Receiver(actions = {"ALREADY_HAVE_OTHERS_SERVICE_IMAGE", "ALREADY_HAVE_SHOPPING_SERVICE_IMAGE",
            "ALREADY_HAVE_OTHERS_SERVICE", "ALREADY_HAVE_SHOPPING_SERVICE_IMAGE"}, local = true, registerAt = Receiver.RegisterAt.OnAttachOnDetach)
    void updateServices(){
        listServicosShopping = ordenar(DatabaseRecord.eaggerListAll(ServicoShopping.class));
        listServicosOutros = ordernarOutros(DatabaseRecord.eaggerListAll(CategoriaServicoOutros.class));

        adicionarServicosAdicionais();

        // A broadcast already queued when the fragment detaches still arrives here.
        if (servicosOutros == null || getActivity() == null) {
            return;
        }

        if(servicosOutros.isSelected()){
            servicosOutros();
        }else {
            servicosPritelin();
        }
    }

    private void adicionarServicosAdicionais() {
        // The parking payment entry exists only while that menu type is active, and it is never
        // stored in the database.
        boolean isPgtoEstac = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.PGTO_ESTAC);

        if(isPgtoEstac) {
            ServicoShopping servicoPagamentoEstacionamento = new ServicoShopping();
            // The id "ESTACIONAMENTO" is the marker that selecionarServico uses to open the
            // parking screen instead of the detail screen.
            servicoPagamentoEstacionamento.setIdServico("ESTACIONAMENTO");
            servicoPagamentoEstacionamento.setName("PAGAR ESTACIONAMENTO");

            listServicosShopping.add(servicoPagamentoEstacionamento);
        }
    }

    /**
     * Ordena a lista de serviços shopping por nome.
     */
    private List<ServicoShopping> ordenar(List<ServicoShopping> listServicosShopping) {

        // Sorts in place and returns the same list. PRIMARY strength ignores case and accents, so
        // "Óptica" and "optica" compare as equal.
        Collections.sort(listServicosShopping, new Comparator<ServicoShopping>() {
            public int compare(ServicoShopping lhs, ServicoShopping rhs) {
                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(lhs.getNome(), rhs.getNome());
            }
        });
        return listServicosShopping;
    }

    /**
     * Ordena a lista de serviços outros por nome.
     */
    private List<CategoriaServicoOutros> ordernarOutros(List<CategoriaServicoOutros> listServicosOutros) {

        // Same in-place, case- and accent-insensitive sort as ordenar, applied to the
        // other-services categories.
        Collections.sort(listServicosOutros, new Comparator<CategoriaServicoOutros>() {
            public int compare(CategoriaServicoOutros lhs, CategoriaServicoOutros rhs) {
                Collator collator = Collator.getInstance();
                collator.setStrength(Collator.PRIMARY);
                return collator.compare(lhs.getNome(), rhs.getNome());
            }
        });

        return listServicosOutros;
    }

    /**
     * Quando clicar no serviço para abrir os seus detalhes.
     *
     * @param servico Serviço selecionado.
     */
    @ItemClick(R.id.listServicos)
    void selecionarServico(Servico servico) {

        if (servico instanceof ServicoShopping) {
            logAnalyticsService(getString(R.string.analytics_action_servicos_pritelin), servico);

            // Must compare against the same id that adicionarServicosAdicionais sets. This assumes
            // the id is never null; a service loaded with no id would throw here.
            if(((ServicoShopping) servico).getIdServico().equalsIgnoreCase("ESTACIONAMENTO")) {
                ((MainActivity) getActivity()).onNavigationDrawerItemSelected(getString(R.string.title_activity_pagar_estacionamento),
                        StartEstacionamentoFragment_.class);
            } else {
                DetalhesServicoShoppingActivity_.intent(this).servico((ServicoShopping) servico).start();
            }

        } else if (servico instanceof CategoriaServicoOutros) {
            logAnalyticsService(getString(R.string.analytics_action_outros_servicos), servico);

            ListaServicosCategoriaActivity_.intent(this).categoriaServico((CategoriaServicoOutros) servico).start();
        }
    }

    /**
     * Envia um evento para o analytics.
     *
     * @param action  ação executada.
     * @param servico serviço do evento.
     */
    void logAnalyticsService(String action, Servico servico) {
        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), getString(R.string.analytics_category_servicos),
                action, servico.getNome(), AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }

    /**
     * Seta o flag para true indicando que a aba servicos pritelin foi selecionada
     * e preenche a lista com os dados referentes a tela de serviços do pritelin.
     */
    @Click(R.id.servicosPritelin)
    void servicosPritelin() {
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(),
                getString(R.string.analytics_servicos_pritelin));

        servicosPritelin.setSelected(true);
        servicosOutros.setSelected(false);

        // Copying into a new ArrayList<Servico> lets one adapter type accept either list, and the
        // adapter does not share the field's list.
        listServicos.setAdapter(new ServicoAdapter(getActivity(), R.layout.servico_nome_list_item,
                new ArrayList<Servico>(listServicosShopping)));

    }

    /**
     * Seta o flag para true indicando que a aba servicos outros foi selecionada
     * e preenche a lista com os dados referentes a tela de serviços outros.
     */
    @Click(R.id.servicosOutros)
    void servicosOutros() {
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(),
                getString(R.string.analytics_outros_servicos));

        servicosOutros.setSelected(true);
        servicosPritelin.setSelected(false);

        // Same copy into a new list as on the shopping tab, this time holding the categories.
        listServicos.setAdapter(new ServicoAdapter(getActivity(), R.layout.servico_nome_list_item,
                new ArrayList<Servico>(listServicosOutros)));
    }

}
