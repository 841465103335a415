/*
 * Runs the app's home screen: shortcut buttons that switch the main activity to other sections, an
 * image carousel, the shopping address, and a search bar whose results replace the scrolling
 * content. initHome fills the menu, carousel and address from the local database and wires up the
 * search bar; atualizaHome repeats only the data part when called from outside. Typed text drives
 * two searches: a synchronous local query over stores, food, films and services that installs a
 * new results adapter, and, from three characters on, a tagged Volley request. Its answer arrives
 * through buscaConcluida or falhaBusca and is merged into whatever adapter is current. The
 * buscandoCms flag carries the remote loading state into adapters created later.
 */
package br.com.pritelin.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.campaign.Campaign;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.home.ItemCarrosselHome;
import br.com.pritelin.bean.informacoes.InformacoesShopping;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.menuordenado.menuhome.MenuHomeDinamico;
import br.com.pritelin.bean.promocao.Promotion;
import br.com.pritelin.bean.servicos.CategoriaServicoOutros;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.NetworkUtil;
import br.com.pritelin.integration.bean.buscacms.ResultadoBusca;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.integration.service.volley.BuscaCmsRequestListener;
import br.com.pritelin.integration.service.volley.VolleyRequest;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.MainActivity;
import br.com.pritelin.ui.agenda.AgendaFragment_;
import br.com.pritelin.ui.cinema.CinemaFragment_;
import br.com.pritelin.ui.estacionamento.StartEstacionamentoFragment_;
import br.com.pritelin.ui.guiaestilo.GuiaDeEstiloFragment_;
import br.com.pritelin.ui.informacoes.InformacoesFragment_;
import br.com.pritelin.ui.lojas.LojasAlimentacaoFragment_;
import br.com.pritelin.ui.ondeparei.OndePareiFragment_;
import br.com.pritelin.ui.personalShopper.PersonalShopperFragment_;
import br.com.pritelin.ui.promocoes.StartPromocaoFragment_;
import br.com.pritelin.ui.teatro.TeatroFragment_;
import br.com.pritelin.ui.tendencias.TendenciasFragment_;
import br.com.pritelin.ui.views.ViewsFragment_;
import br.com.pritelin.view.PritelinSearchBar;
import br.com.pritelin.view.LockableScrollView;

import com.orm.query.Condition;
import com.orm.query.Select;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment(R.layout.fragment_home) public class HomeFragment extends Fragment
        implements BuscaCmsRequestListener, PritelinSearchBar.TextChangedListener,
        PritelinSearchBar.CancelListener {

    @ViewById PritelinSearchBar busca;
    @ViewById View buscando;
    @ViewById StickyListHeadersListView resultadosBusca;
    @ViewById LinearLayout containerBotoes;
    @ViewById CirclePageIndicator carrosselIndicator;
    @ViewById ViewPager carrossel;
    @ViewById TextView endereco;
    @ViewById(R.id.semResultados) TextView semResultados;
    @ViewById(R.id.scroll) LockableScrollView scroll;

    @Pref TutorialPrefs_ tutorialPrefs;
    @Pref SyncPrefs_ syncPrefs;

    @Bean PritelinServiceMapper mPritelinServiceMapper;
    @Bean VolleyRequest mVolleyRequest;

    /**
     * Mirrors whether a remote search is pending; buscaLocal copies it into each new adapter so
     * the loading state survives the adapter swap.
     */
    private boolean buscandoCms = false;

    /**
     * Guards the touch listener in removerBotoesOnFling so only one scroll listener is registered.
     */
    private boolean ouvinteScrollAdicionado = false;

    /**
     * Runs once the annotated views are bound. The results list starts hidden with semResultados
     * as its empty view, so when the list is shown with an empty adapter, that text appears
     * instead.
     */
    @AfterViews void initHome() {
        configurarOpcoes();
        removerBotoesOnFling();
        inicializarCarrossel();
        atualizarEndereco();
        busca.setTextChangedListener(this);
        busca.setCancelListener(this);
        semResultados.setVisibility(View.GONE);
        resultadosBusca.setVisibility(View.GONE);
        resultadosBusca.setEmptyView(semResultados);
        // The sticky list wraps its ListView, so its item clicks are hooked here, not by id.
        resultadosBusca.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        scroll.setScrollingEnabled(true);

        logAnalyticsScreenView();
    }


    /**
     * Sends the home screen view with a logged-in flag and the client id as custom dimensions; a
     * visitor, or no stored user, counts as not logged in. The user id is added as a dimension and
     * passed to trackScreen only for a non-visitor with a positive id. Returns early when the
     * fragment is not attached, since getString and getActivity need it.
     */
    private void logAnalyticsScreenView() {
        if(!isAdded()) {
            return;
        }

        Usuario loggedUser = Usuario.findUnique();
        String isLogged;

        if(loggedUser == null || loggedUser.isVisitante()) {
            isLogged = getString(R.string.analytics_label_false);
        } else {
            isLogged = getString(R.string.analytics_label_true);
        }

        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.usuarioLogado), isLogged);
        dimensions.put(getResources().getInteger(R.integer.clientId), AnalyticsTracker.getInstance().getClientId(getActivity().getApplication()));

        if(loggedUser != null && !loggedUser.isVisitante() && loggedUser.getIdUser() != null && loggedUser.getIdUser() > 0L) {
            dimensions.put(getResources().getInteger(R.integer.userId), String.valueOf(loggedUser.getIdUser()));
            AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getString(R.string.analytics_home), dimensions, loggedUser.getIdUser().toString());
        }else {
            AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(), getString(R.string.analytics_home), dimensions);
        }
    }

    /**
     * Coming back with an empty search box hides any stale results and unlocks scrolling; a
     * non-blank query keeps the results view as it was.
     */
    @Override public void onResume() {
        super.onResume();
        if (busca != null && StringUtils.isBlank(busca.getText())) {
            semResultados.setVisibility(View.GONE);
            resultadosBusca.setVisibility(View.GONE);
            scroll.setScrollingEnabled(true);
        }
    }

    /**
     * Only the first stored InformacoesShopping record is used, and its address is rendered as
     * HTML. With no record or a blank address, the text view keeps its previous content.
     */
    private void atualizarEndereco() {
        if (isAdded()) {
            final List<InformacoesShopping> informacoesShopping =
                    DatabaseRecord.eaggerListAll(InformacoesShopping.class);

            if (CollectionUtils.isNotEmpty(informacoesShopping) && StringUtils
                    .isNotBlank(informacoesShopping.get(0).getEndereco())) {
                endereco.setText(Html.fromHtml(informacoesShopping.get(0).getEndereco()));
            }
        }
    }

    /**
     * Hands the stored ordered menu and the stored promotions, together with the root view, to
     * MenuHomeDinamico and calls configurarVisibilidade on it. Nothing happens when the fragment
     * is detached, when the menu query returns null, or before the view exists.
     */
    private void configurarOpcoes() {
        if (isAdded()) {
            final List<MenuOrdenado> menu = DatabaseRecord.eaggerListAll(MenuOrdenado.class);

            if (menu != null && getView() != null) {
                MenuHomeDinamico menuHomeDinamico =
                        new MenuHomeDinamico(getContext(), getView(), menu,
                                DatabaseRecord.eaggerListAll(Promotion.class));

                menuHomeDinamico.configurarVisibilidade();
            }
        }
    }

    /**
     * The current campaign, if there is one, comes first, followed by the stored home items, which
     * are added only when there is an internet connection. Example: a campaign plus two items
     * gives three pages and a visible indicator; a campaign alone while offline gives one page and
     * a hidden indicator; nothing at all hides both views. Each call sets a new adapter, so
     * atualizaHome rebuilds every page.
     */
    private void inicializarCarrossel() {
        if (isAdded()) {
            final List<DatabaseRecord> itemsCarousel = new ArrayList<>();

            Campaign campaign = Campaign.getCurrentCampaign();

            if (campaign != null) {
                itemsCarousel.add(campaign);
            }

            if (NetworkUtil.hasInternetConnection(getActivity())) {
                final List<ItemCarrosselHome> itemsHome =
                        DatabaseRecord.listAll(ItemCarrosselHome.class);

                if (CollectionUtils.isNotEmpty(itemsHome)) {
                    itemsCarousel.addAll(itemsHome);
                }
            }

            if (CollectionUtils.isNotEmpty(itemsCarousel)) {
                carrossel.setVisibility(View.VISIBLE);

                if (itemsCarousel.size() > 1) {
                    carrosselIndicator.setVisibility(View.VISIBLE);
                } else {
                    carrosselIndicator.setVisibility(View.GONE);
                }

                carrossel.setAdapter(new CarrosselAdapter(getActivity(),
                        (PritelinApp) getActivity().getApplication(), itemsCarousel));

                carrosselIndicator.setViewPager(carrossel);
            } else {
                carrossel.setVisibility(View.GONE);
                carrosselIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the shortcut button container for good once the scroll view has been scrolled down
     * past the threshold. The flag is reset here, so each call arms a fresh touch listener.
     */
    private void removerBotoesOnFling() {
        ouvinteScrollAdicionado = false;
        scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // The first touch adds a single scroll listener. Once the threshold is passed it
                // removes itself, and the touch listener is cleared so no more are added.
                if (ouvinteScrollAdicionado) {
                    return false;
                }
                ouvinteScrollAdicionado = true;
                ViewTreeObserver vto = scroll.getViewTreeObserver();

                vto.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override public void onScrollChanged() {
                        // The threshold is a scroll offset in pixels. Scrolling back up afterwards
                        // does not bring the buttons back, because the listener has removed
                        // itself.
                        if (scroll.getScrollY() > 10) {
                            containerBotoes.setVisibility(View.GONE);

                            scroll.getViewTreeObserver().removeOnScrollChangedListener(this);
                            scroll.setOnTouchListener(null);
                        }
                    }
                });

                return false;
            }
        });
    }

    /**
     * Reloads the database-backed parts of the screen without touching the search state or the
     * one-time button hiding.
     */
    public void atualizaHome() {
        configurarOpcoes();
        inicializarCarrossel();
        atualizarEndereco();
    }

    /**
     * Each shortcut asks the host activity, cast to MainActivity, to show the named fragment, then
     * logs a banner click labelled with the same title string. The handlers below follow the same
     * pattern.
     */
    @Click(R.id.btnOndeParei) void abrirOndeParei() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_onde_parei),
                        OndePareiFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_onde_parei));
    }

    @Click(R.id.btnPagarEstacionamento) void abrirPagamentoEstacionamento() {
        ((MainActivity) getActivity()).onNavigationDrawerItemSelected(
                getString(R.string.title_activity_pagar_estacionamento),
                StartEstacionamentoFragment_.class
        );
        logAnalyticsClick(getString(R.string.title_activity_pagar_estacionamento));
    }

    @Click(R.id.btnPromocoes) void abrirPromocoes() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.title_activity_promocoes),
                        StartPromocaoFragment_.class);
        logAnalyticsClick(getString(R.string.title_activity_promocoes));
    }

    @Click(R.id.btnLojas) void abrirLojas() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_lojas_alimentacao),
                        LojasAlimentacaoFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_lojas_alimentacao));
    }

    @Click(R.id.btnCinema) void abrirCinema() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_cinema),
                        CinemaFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_cinema));
    }

    @Click(R.id.btnTeatro) void abrirTeatro() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_teatro),
                        TeatroFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_teatro));
    }

    @Click(R.id.btnAgenda) void abrirAgenda() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_agenda),
                        AgendaFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_agenda));
    }

    @Click(R.id.btnTendencias) void abrirTendencias() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_tendencias),
                        TendenciasFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_tendencias));
    }

    @Click(R.id.btnPersonalShopper) void abrirPersonal() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_personal_shopper),
                        PersonalShopperFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_personal_shopper));
    }

    @Click(R.id.btnGuiaEstilo) void abrirGuia() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_guia_estilo),
                        GuiaDeEstiloFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_guia_estilo));
    }

    @Click(R.id.btnViews) void abrirViews() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_views),
                        ViewsFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_views));
    }

    /**
     * Bound to two view ids, so both the information button and the fab land here.
     */
    @Click({ R.id.btnInformacoes, R.id.fab }) void maisInformacoes() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_informacoes),
                        InformacoesFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_informacoes));
    }

    /**
     * The route buttons open the same information screen and log the same label as
     * maisInformacoes.
     */
    @Click({ R.id.btnTracarRota, R.id.btnRota }) void tracarRota() {
        ((MainActivity) getActivity())
                .onNavigationDrawerItemSelected(getString(R.string.titulo_informacoes),
                        InformacoesFragment_.class);
        logAnalyticsClick(getString(R.string.titulo_informacoes));
    }

    /**
     * The event value is always the tracker's default constant; only the label differs between
     * buttons.
     */
    private void logAnalyticsClick(String screen) {
        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), getString(R.string.analytics_category_banner),
                getString(R.string.analytics_action_click), screen,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }

    /**
     * Any non-empty text shows the results list, locks the page scroll, starts both searches and
     * logs the query text. Clearing the text hides everything and unlocks scrolling. The buscando
     * indicator shown here is hidden again inside buscaLocal before this method returns, because
     * the local search runs synchronously.
     */
    @Override public void textChanged(String text) {
        if (text.length() > 0) {
            resultadosBusca.setVisibility(View.VISIBLE);
            scroll.setScrollingEnabled(false);
            buscando.setVisibility(View.VISIBLE);
            buscaCms(text);
            buscaLocal(text);

            AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), getString(R.string.analytics_category_search),
                    getString(R.string.analytics_action_search), text,
                    AnalyticsTracker.DEFAULT_EVENT_VALUE);

        } else {
            semResultados.setVisibility(View.GONE);
            resultadosBusca.setVisibility(View.GONE);
            buscando.setVisibility(View.GONE);
            scroll.setScrollingEnabled(true);
        }
    }

    /**
     * Each keystroke builds a fresh adapter from five Sugar ORM queries, each a substring match on
     * a name column and ordered by it. Stores are split by the alimentacao column: '0' goes to
     * addLojas and '1' goes to addAlimentacao. The new adapter replaces the previous one on the
     * list.
     */
    private void buscaLocal(String text) {
        final BuscaHomeAdapter adapter =
                new BuscaHomeAdapter(getActivity(), (PritelinApp) getActivity().getApplication());

        adapter.addLojas(Select.from(Loja.class).where(Condition.prop("alimentacao").eq("0"))
                .and(Condition.prop("name").like("%" + text + "%")).orderBy("name").list());

        adapter.addAlimentacao(Select.from(Loja.class).where(Condition.prop("alimentacao").eq("1"))
                .and(Condition.prop("name").like("%" + text + "%")).orderBy("name").list());

        adapter.addFilmes(Select.from(Filme.class)
                .where(Condition.prop("nome_filme").like("%" + text + "%"))
                .orderBy("nome_filme")
                .list()
        );

        adapter.addServicosShopping(Select.from(ServicoShopping.class)
                .where(Condition.prop("name").like("%" + text + "%"))
                .orderBy("name")
                .list()
        );

        adapter.addServicosOutros(Select.from(CategoriaServicoOutros.class)
                .where(Condition.prop("nome").like("%" + text + "%"))
                .orderBy("nome")
                .list()
        );

        adapter.setLoading(buscandoCms);

        buscando.setVisibility(View.GONE);
        resultadosBusca.setAdapter(adapter);
    }

    /**
     * Remote search starts at three characters: 'ab' only cancels pending requests and clears the
     * loading state, while 'abc' cancels and sends a new request. Every request carries the
     * BUSCA_CMS tag, so each new query cancels older ones still queued under that tag.
     */
    void buscaCms(String text) {
        if (text.length() >= 3) {
            indicadorBuscaCms(true);

            mVolleyRequest.cancelAll("BUSCA_CMS");
            mVolleyRequest.buscaCMS(text, this, "BUSCA_CMS");
        } else {
            mVolleyRequest.cancelAll("BUSCA_CMS");
            indicadorBuscaCms(false);
        }
    }

    /**
     * Annotated to run on the UI thread, where it touches the list's adapter. It stores the state
     * in buscandoCms for adapters created later and pushes it to the current adapter when there is
     * one.
     */
    @UiThread void indicadorBuscaCms(boolean visible) {
        buscandoCms = visible;

        final BuscaHomeAdapter adapter = (BuscaHomeAdapter) resultadosBusca.getAdapter();

        if (adapter != null) {
            adapter.setLoading(visible);
        }
    }

    /**
     * Null results change nothing except hiding the indicator. Otherwise, the remote results are
     * sorted by their natural order and added to the adapter built by the latest buscaLocal,
     * alongside the local matches.
     */
    void preencherResultados(
            List<ResultadoBusca> resultados) {
        buscando.setVisibility(View.GONE);

        if (resultados != null) {
            BuscaHomeAdapter adapter = (BuscaHomeAdapter) resultadosBusca.getAdapter();

            if (adapter == null) {
                adapter =
                        new BuscaHomeAdapter(getActivity(), (PritelinApp) getActivity().getApplication());
            }

            Collections.sort(resultados);

            adapter.addCms(resultados);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clearing the adapter drops both local and remote results, so the next query starts from an
     * empty list.
     */
    @Override public void canceled() {
        buscando.setVisibility(View.GONE);
        resultadosBusca.setAdapter(null);
        semResultados.setVisibility(View.GONE);
        resultadosBusca.setVisibility(View.GONE);
        scroll.setScrollingEnabled(true);
    }

    /**
     * Reached only through the item listener set in initHome; the position is passed unchanged to
     * the current adapter's clickHandler.
     */
    void itemClick(int position) {
        ((BuscaHomeAdapter) resultadosBusca.getAdapter()).clickHandler(position);
    }

    /**
     * The loading state is cleared first; the collection is then copied into a list so that
     * preencherResultados can sort it.
     */
    @Override public void buscaConcluida(Collection<ResultadoBusca> resultados) {
        indicadorBuscaCms(false);
        preencherResultados(new ArrayList<>(resultados));
    }

    /**
     * A failed remote search only clears the loading state; the local results already on screen
     * stay.
     */
    @Override public void falhaBusca() {
        indicadorBuscaCms(false);
    }
}
