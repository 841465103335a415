/*
 * Shows the mall's stores in one scrolling list, narrowed by search text, by a segment (non-food
 * stores) or restaurant-type (food stores) dropdown, and by a checkbox for restaurants taking
 * reservations or queues. Queries against the local Loja table run on background threads, and
 * their results come back to the UI thread, where each reload builds a new adapter. Both dropdowns
 * write their choice into the shared mFiltroAtual, and mFiltroLojaSegmento records which dropdown
 * set it. Before the dropdowns are filled, the reservation and queue flags of food stores may be
 * refreshed from the remote restaurant service and saved. A collapsing quick-return header and a
 * dismissible banner ad sit around the list.
 */
package br.com.pritelin.ui.lojas;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.integration.bean.grubster.restaurantes.Restaurante;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.toolbox.AdViewAdListener;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.view.PritelinSearchBar;

import com.felipecsl.quickreturn.library.AbsListViewQuickReturnAttacher;
import com.felipecsl.quickreturn.library.QuickReturnAttacher;
import com.felipecsl.quickreturn.library.widget.QuickReturnAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_lojas_alimentacao)
public class LojasAlimentacaoFragment extends Fragment implements PritelinSearchBar.TextChangedListener, AbsListView.OnScrollListener {

    @ViewById
    View empty;
    @ViewById
    LinearLayout filtros;
    @ViewById
    TextView tituloRestaurante;
    @ViewById
    TextView tituloSegmento;
    @ViewById
    View campos;
    @ViewById
    PritelinSearchBar busca;
    @ViewById
    ListView lojas;
    @ViewById
    ListView filtroLojas;
    @ViewById
    ListView filtroRestaurantes;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    View lojaSegmento;
    @ViewById
    View restauranteTipo;
    /**
     * Initial state of the reserve checkbox; receiveStore later copies the checkbox back into it.
     */
    @FragmentArg
    boolean filtrarPorReserva;
    @ViewById
    CheckBox filtroReserva;
    @Pref
    RodapesPrefs_ rodapesPrefs;
    @Pref
    SyncPrefs_ syncPrefs;
    @Bean
    GrubsterServiceMapper mGrubsterServiceMapper;
    @ViewById
    PublisherAdView adView;
    @ViewById
    LinearLayout layoutAd;
    @ViewById
    ImageView indicadorLojaSegmento;
    @ViewById
    ImageView indicadorRestauranteTipo;

    /**
     * Remote restaurant list, fetched once and reused by later refreshes; it is null until a fetch
     * succeeds.
     */
    private List<Restaurante> mRestaurantesGrubster;

    /**
     * Category chosen in either dropdown, as its uppercase label, or null when that dropdown's
     * first item (no filter) is chosen.
     */
    private String mFiltroAtual;
    /**
     * True when mFiltroAtual came from the segment dropdown, false when it came from the
     * restaurant-type dropdown.
     */
    private boolean mFiltroLojaSegmento;

    /**
     * Store id, as text, that the list should scroll to once; scrollToLojaId clears it after the
     * first match.
     */
    @FragmentArg("EXTRA")
    String link;

    /**
     * Measured height of the filter header, used as the quick-return range; zero means it has not
     * been measured yet, which mostrarLojas uses to tell the first load from later ones.
     */
    int filtrosHeight = 0;

    private AlimentacaoAdapter<Loja> adapter;

    @AfterViews
    void carregarListaAlimentacao() {
        // getString needs an attached fragment, so tracking is skipped when it is not added.
        if (isAdded()) {
            AnalyticsTracker.getInstance().trackScreen(this.getActivity().getApplication(), getString(R.string.analytics_stores));
        }
        // Both dropdown toggles stay disabled until mostrarLojas enables them after the first list
        // arrives.
        this.lojaSegmento.setEnabled(false);
        this.restauranteTipo.setEnabled(false);
        this.progressBar.setVisibility(View.VISIBLE);
        carregarInformacoes();
        configurarFiltroReserva();
        busca.setTextChangedListener(this);
        anuncioDoubleClick();
    }
	
	@Receiver(
			actions = {"ALREADY_HAVE_STORE_IMAGE", "ALREADY_HAVE_STORE"},
			local=true, registerAt = Receiver.RegisterAt.OnAttachOnDetach)
	void receiveStore() {
        // The checkbox state is copied into the argument so that configurarFiltroReserva below
        // re-applies the current state instead of the one the fragment was created with.
        this.filtrarPorReserva = this.filtroReserva.isChecked();
        atualizarListView();
		configurarFiltroReserva();
	}

    @Background
    void atualizarListView() {
        loadFilters();
        // Each where call adds one more condition that a row must meet, so search text, category
        // and reserve flags combine.
        Select select = Select.from(Loja.class).orderBy("name COLLATE UNICODE");

        if (StringUtils.isNotBlank(busca.getText())) {
            select.where(Condition.prop("name").like("%" + busca.getText() + "%"));
        }
        if (mFiltroAtual != null) {
            // Categories are stored uppercase and the column is lowercased, so the match ignores
            // case: label MODA becomes moda and matches a segment of Moda.
            select.where(Condition.prop("LOWER(segment)").eq(mFiltroAtual.toLowerCase()));
        }
        // The reserve filter matches restaurants that take either reservations or queues, in one
        // condition: Select joins conditions without parentheses, so an OR dropped the other filters.
        if (filtroReserva.isChecked()) {
            select.where(Condition.prop("MAX(grubster_reservas, grubster_filas)").like("1"));
        }

        List<Loja> lojas = select.list();
        updateItems(lojas);
    }

    @UiThread
    void updateItems(List<Loja> stores) {
        // Position and pixel offset of the first visible row are saved so the list stays in place
        // after its data is swapped.
        int index = this.lojas.getFirstVisiblePosition();
        View v = this.lojas.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();

        // Before the first adapter exists there is nothing to update, and the list is built later
        // by mostrarLojas.
        if (this.adapter != null) {
            this.adapter.updatedData(stores);
            lojas.setSelectionFromTop(index, top);
        }
    }

    void configurarFiltroReserva() {
        this.filtroReserva.setChecked(this.filtrarPorReserva);
        boolean isReservaRestaurante = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.RESERVA_RESTAURANTE);
        // The reserve row is shown and its listener attached only when the restaurant reservation
        // menu is active.
        if (isReservaRestaurante) {
            getView().findViewById(R.id.layoutFiltroReserva).setVisibility(View.VISIBLE);
            this.filtroReserva.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(), R.string.analytics_category_stores, R.string.analytics_action_reserve, isChecked?"TRUE":"FALSE", AnalyticsTracker.DEFAULT_EVENT_VALUE);

                    // A segment filter only applies to non-food stores, so toggling the reserve
                    // filter resets the segment title to its first item and drops the category; a
                    // restaurant-type filter is kept.
                    if (mFiltroLojaSegmento) {
                        tituloSegmento.setText((String) filtroLojas.getItemAtPosition(0));
                        mFiltroAtual = null;
                    }
                    buscarLoja(busca.getText(), mFiltroAtual);
                }
            });
        }
    }

    @UiThread
    void anuncioDoubleClick() {
        if (rodapesPrefs.exibirRodape().get()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            this.adView.setAdSizes(AdSize.BANNER);
            this.adView.setAdListener(new AdViewAdListener(this.layoutAd));
            this.adView.loadAd(adRequest);
        }
    }

    @Click(R.id.fecharRodape)
    void fecharAd() {
        this.layoutAd.setVisibility(View.GONE);
        this.adView.destroy();
        rodapesPrefs.exibirRodape().put(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adView.resume();
    }

    @Override
    public void onPause() {
        this.adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        this.adView.destroy();
        super.onDestroyView();
    }

    @Click(R.id.lojaSegmento)
    void clickLojaSegmento() {
        // Closing the other dropdown first leaves at most one dropdown open.
        if (filtroRestaurantes.getVisibility() == View.VISIBLE) {
            abrirFecharRestauranteTipo();
        }
        abrirFecharLojaSegmento();
    }

    @UiThread
    void abrirFecharLojaSegmento() {
        boolean isAberto = filtroLojas.getVisibility() == View.VISIBLE;
        filtroLojas.setVisibility(isAberto ? View.GONE : View.VISIBLE);
        // The arrow turns up when the list opens and back down when it closes.
        indicadorLojaSegmento.startAnimation(AnimationUtils.loadAnimation(getActivity(), isAberto ? R.anim.rotate_180_to_0 : R.anim.rotate_to_180));
        atachQuickReturn();
    }

    @ItemClick(R.id.filtroLojas)
    void selecionarLoja(int position) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.lojas.setVisibility(View.GONE);

        mFiltroLojaSegmento = true;
        // Both titles are updated because only one dropdown's category is active at a time; the
        // other falls back to its first item, the header label.
        tituloSegmento.setText((String) filtroLojas.getItemAtPosition(position));
        tituloRestaurante.setText((String) filtroRestaurantes.getItemAtPosition(0));
        abrirFecharLojaSegmento();

        // Item 0 is the header label inserted by preencherFiltrosLojas, so choosing it clears the
        // category.
        if (position > 0) {
            mFiltroAtual = (String) this.filtroLojas.getItemAtPosition(position);
        }
        else {
            mFiltroAtual = null;
        }

        // When the checkbox is checked, unchecking it fires its listener, which runs the search;
        // otherwise the search is started here.
        if (this.filtroReserva.isChecked()) {
            // Off while unchecking, or the listener would clear the segment just chosen.
            mFiltroLojaSegmento = false;
            this.filtroReserva.setChecked(false);
            mFiltroLojaSegmento = true;
        } else {
            AnalyticsTracker.getInstance().trackEvent(this.getActivity().getApplication(), R.string.analytics_category_stores, R.string.analytics_action_click_segmentation, (String) this.filtroLojas.getItemAtPosition(position), AnalyticsTracker.DEFAULT_EVENT_VALUE);
            buscarLoja(this.busca.getText(), mFiltroAtual);
        }
    }

    @Click(R.id.restauranteTipo)
    void clickRestauranteTipo() {
        if (filtroLojas.getVisibility() == View.VISIBLE) {
            abrirFecharLojaSegmento();
        }
        abrirFecharRestauranteTipo();
    }

    @UiThread
    void abrirFecharRestauranteTipo() {
        boolean isAberto = filtroRestaurantes.getVisibility() == View.VISIBLE;
        filtroRestaurantes.setVisibility(isAberto ? View.GONE : View.VISIBLE);
        indicadorRestauranteTipo.startAnimation(AnimationUtils.loadAnimation(getActivity(), isAberto ? R.anim.rotate_180_to_0 : R.anim.rotate_to_180));
        atachQuickReturn();
    }

    @ItemClick(R.id.filtroRestaurantes)
    void selecionarRestaurante(int position) {
        this.progressBar.setVisibility(View.VISIBLE);
        this.lojas.setVisibility(View.GONE);

        mFiltroLojaSegmento = false;
        tituloRestaurante.setText((String) filtroRestaurantes.getItemAtPosition(position));
        tituloSegmento.setText((String) filtroLojas.getItemAtPosition(0));
        abrirFecharRestauranteTipo();

        // As with segments, item 0 is the header label, so choosing it clears the category.
        if (position > 0) {
            mFiltroAtual = (String) this.filtroRestaurantes.getItemAtPosition(position);
        }
        else {
            mFiltroAtual = null;
        }

        AnalyticsTracker.getInstance().trackEvent(this.getActivity().getApplication(), R.string.analytics_category_stores, R.string.analytics_action_click_type, (String) this.filtroRestaurantes.getItemAtPosition(position), AnalyticsTracker.DEFAULT_EVENT_VALUE);
        buscarLoja(this.busca.getText(), mFiltroAtual);
    }

    @Click(R.id.textFiltroReserva)
    void selecionarReserva() {
        // The label toggles the checkbox, which fires its change listener and so reloads the list.
        this.filtroReserva.setChecked(!this.filtroReserva.isChecked());
    }

    @Background
    void carregarInformacoes() {
        loadFilters();
        Select select = Select.from(Loja.class).orderBy("name COLLATE UNICODE");
        // The fragment argument is read instead of the checkbox, because configurarFiltroReserva
        // copies it into the checkbox only after this task has been started.
        if (this.filtrarPorReserva) {
            select.where(Condition.prop("MAX(grubster_reservas, grubster_filas)").like("1"));
        }
        mostrarLojas(select.list());
    }

    void loadFilters() {
        // Food stores feed the restaurant-type dropdown and non-food stores feed the segment
        // dropdown.
        List<Loja> alimentacao = Select.from(Loja.class).where(Condition.prop("alimentacao").eq("1")).orderBy("name COLLATE UNICODE").list();
        boolean isReservaRestaurante = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.RESERVA_RESTAURANTE);
        // Remote flags are refreshed only when the reservation menu is active and the last stored
        // sync is old enough for verifyGrubsterUpdate.
        if (isReservaRestaurante && verifyGrubsterUpdate()) {
            adicionarInformacoesGrubster(alimentacao);
        }
        preencherFiltrosLojas(filtroLojas, obterCategorias(Select.from(Loja.class).where(Condition.prop("alimentacao").eq("0")).orderBy("name COLLATE UNICODE").list()));
        preencherFiltrosRestaurantes(filtroRestaurantes, obterCategorias(alimentacao));
    }

    void adicionarInformacoesGrubster(List<Loja> restaurantes) {
        try {
            // The service is called only on the first refresh; later refreshes reuse the cached
            // list.
            if (mRestaurantesGrubster == null) {
                mRestaurantesGrubster = mGrubsterServiceMapper.listarRestaurantes();
            }
            for (final Loja restaurante : restaurantes) {
                Restaurante restauranteGrubster = CollectionUtils.find(mRestaurantesGrubster, new Predicate<Restaurante>() {
                    @Override
                    public boolean evaluate(Restaurante restauranteGrubster) {
                        return restauranteGrubster.getId().equals(restaurante.getIdRestaurante());
                    }
                });
                // Restaurants missing from the remote list get both flags false, so every food
                // store is saved with fresh flags.
                if (restauranteGrubster != null) {
                    restaurante.setGrubsterFilas(restauranteGrubster.isFila());
                    restaurante.setGrubsterReservas(restauranteGrubster.isReserva());
                }
                else {
                    restaurante.setGrubsterFilas(false);
                    restaurante.setGrubsterReservas(false);
                }
                restaurante.save();
            }
            // The date is written in the same pattern verifyGrubsterUpdate parses, and only after
            // every store was saved.
            syncPrefs.dataUltimoSyncGrubster().put(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
        }
        catch (ConnectionException e) {
            // The list stays null so a later reload retries the request. No restaurant flags are
            // changed, and no sync date is stored.
            mRestaurantesGrubster = null;
        }
    }

    @UiThread
    void mostrarLojas(List<Loja> alimentacao) {
        this.progressBar.setVisibility(View.GONE);
        this.lojaSegmento.setEnabled(true);
        this.restauranteTipo.setEnabled(true);
        // Once the header has been measured, the list is rebuilt right away; on the first load it
        // waits for the header layout.
        if (filtrosHeight != 0) {
            atualizarListViewAlimentacao(alimentacao);
        }
        else {
            addQuickReturn(alimentacao);
            campos.setVisibility(View.VISIBLE);
            this.lojas.setVisibility(View.VISIBLE);
        }
        // Runs for every result, but only moves the list while a target store id is still set.
        scrollToLojaId();
    }

    private void addQuickReturn(final List<Loja> alimentacao) {
        // The header height is only known after layout, so the list is built from inside the first
        // layout pass that gives the header a nonzero height.
        filtros.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (filtros.getHeight() > 0) {
                            filtrosHeight = filtros.getHeight();
                            // Removed at once so the list is built only one time; earlier passes
                            // with height zero leave the listener in place.
                            removeOnGlobalLayoutListener(filtros, this);
                            LojasAlimentacaoFragment.this.atualizarListViewAlimentacao(alimentacao);
                        }
                    }
                }
        );
    }

    private void atualizarListViewAlimentacao(List<Loja> alimentacao) {
        Context context = this.getActivity();
        // The activity is null when the fragment is detached, and then the result is dropped.
        if (context != null) {
            this.adapter = new AlimentacaoAdapter<>(context, (PritelinApp) this.getActivity().getApplication(), R.layout.loja_list_item, alimentacao);
            this.lojas.setAdapter(new QuickReturnAdapter(this.adapter));
            // Posting runs the call after the list's next layout, once the first rows have been
            // laid out.
            this.lojas.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            LojasAlimentacaoFragment.this.adapter.setInitialLayout(false);
                        }
                    }
            );

            this.lojas.setEmptyView(empty);

            atachQuickReturn();
        }
    }

    public void atachQuickReturn() {
        // The header is added as the quick-return target only when the list uses the wrapping
        // adapter, sliding through 0 to filtrosHeight pixels.
        QuickReturnAttacher quickReturnAttacher = QuickReturnAttacher.forView(this.lojas);
        if (this.lojas.getAdapter() instanceof QuickReturnAdapter) {
            quickReturnAttacher.addTargetView(filtros, 0, filtrosHeight);
        }

        if (quickReturnAttacher instanceof AbsListViewQuickReturnAttacher) {
            AbsListViewQuickReturnAttacher attacher = (AbsListViewQuickReturnAttacher) quickReturnAttacher;
            attacher.addOnScrollListener(this);
        }
    }

    /**
     * The serial key runs these searches one at a time in call order, so quick typing shows the
     * results of the last keystroke last.
     */
    @Background(serial = "ALIMENTACAO")
    void buscarLoja(String text, String categoria) {
        Select select = Select.from(Loja.class).orderBy("name COLLATE UNICODE");

        if (StringUtils.isNotBlank(text)) {
            select.where(Condition.prop("name").like("%" + text + "%"));
        }
        if (categoria != null) {
            select.where(Condition.prop("LOWER(segment)").eq(categoria.toLowerCase()));
        }
        // The checkbox is read on this background thread when the task runs, not when it was
        // queued.
        if (this.filtroReserva.isChecked()) {
            select.where(Condition.prop("MAX(grubster_reservas, grubster_filas)").like("1"));
        }

        List<Loja> lojas = select.list();

        this.mostrarLojas(lojas);
    }

    @IgnoredWhenDetached
    @UiThread
    void preencherFiltrosLojas(ListView view, List<String> categorias) {
        // Sorting before inserting the label keeps the label at index 0, the position the
        // selection handlers treat as no filter.
        Collections.sort(categorias);
        categorias.add(0, getActivity().getString(R.string.busca_lojas_por_segmento));
        view.setAdapter(
                new ArrayAdapter(
                        getActivity().getApplicationContext(),
                        R.layout.simple_list_item_lojas_alimentacao,
                        R.id.text_lojas_alimentacao,
                        categorias));
    }

    @IgnoredWhenDetached
    @UiThread
    void preencherFiltrosRestaurantes(ListView view, List<String> categorias) {
        Collections.sort(categorias);
        categorias.add(0, getActivity().getString(R.string.busca_restaurante_por_tipo));
        view.setAdapter(
                new ArrayAdapter(
                        getActivity().getApplicationContext(),
                        R.layout.simple_list_item_lojas_alimentacao,
                        R.id.text_lojas_alimentacao,
                        categorias));
    }

    private List<String> obterCategorias(List<Loja> alimentacao) {
        // A set removes duplicates after uppercasing, so Moda and MODA give one entry; blank
        // segments are skipped, and the caller sorts the result.
        HashSet<String> categorias = new HashSet<>();

        for (Loja loja : alimentacao) {
            if (StringUtils.isNotBlank(loja.getSegment())) {
                categorias.add(loja.getSegment().toUpperCase());
            }
        }

        return new ArrayList<>(categorias);
    }

    @Override
    public void textChanged(String text) {
        // The search box's current text is read rather than the argument, and combined with the
        // active category.
        buscarLoja(busca.getText(), mFiltroAtual);
    }

    @IgnoredWhenDetached
    @UiThread(delay = 400)
    void scrollToLojaId() {
        // Store ids are compared as text against the argument; after a match, link is cleared so
        // later reloads keep their scroll position.
        if (link != null && lojas.getAdapter() != null) {
            for (int i = 0; i < lojas.getAdapter().getCount() - 1; i++) {
                Loja loja = (Loja) lojas.getAdapter().getItem(i);
                if (String.valueOf(loja.getIdLoja()).equals(link)) {
                    lojas.setSelection(i);
                    link = null;
                    return;
                }
            }
        }
    }

    private boolean verifyGrubsterUpdate() {
        boolean desatualizado = false;
        try {
            // If the stored text cannot be parsed, the catch leaves the result false and no
            // refresh happens.
            Date lastSync = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse(syncPrefs.dataUltimoSyncGrubster().get());
            Date now = new Date();
            long diff = now.getTime() - lastSync.getTime();
            // Whole days are truncated before the comparison: 47 hours gives 1 day and is not
            // stale, while 48 hours gives 2 days and is stale.
            desatualizado = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 1L;
        }
        catch (ParseException ignored){}
        return desatualizado;
    }

    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before Jelly Bean only the older method name exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        lojas.setSelection(-1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
