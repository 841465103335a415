/*
 * Shows food stores from the local database (Loja rows whose alimentacao is "1"), with a text
 * search, a segment category dropdown and an optional filter for restaurants that take
 * reservations or have a queue. Loading and searching run in background tasks on the serial queue
 * "ALIMENTACAO", so queries run one at a time. Each result is enriched with Grubster flags from a
 * remote list cached in mRestaurantesGrubster and then shown on the UI thread by
 * mostrarAlimentacao. The first display waits for the filter header to be measured before wrapping
 * the list in a QuickReturnAdapter, so that the header hides and returns on scroll. The fragment
 * also manages a banner ad and can scroll to a store given by id.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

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
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_alimentacao)
public class AlimentacaoFragment extends Fragment implements PritelinSearchBar.TextChangedListener, AbsListView.OnScrollListener {

    /**
     * Compared with String.valueOf(getIdLoja()), and cleared after a match so later refreshes do
     * not jump back to it.
     */
    @FragmentArg("EXTRA")
    String link;
    /**
     * When true, the reservation filter starts checked and the reservation screen view is logged.
     */
    @FragmentArg
    boolean filtrarPorReserva;
    @ViewById
    PritelinSearchBar busca;
    @ViewById
    ListView lvAlimentacao;
    @ViewById
    ListView categorias;
    @ViewById
    TextView tituloCategoria;
    @ViewById
    LinearLayout filtros;
    @ViewById
    View campos;
    @ViewById
    CheckBox filtroReserva;
    @ViewById
    ImageView indicadorCategoria;
    @ViewById
    LinearLayout escolhaCategoria;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    PublisherAdView adView;
    @ViewById
    LinearLayout layoutAd;
    @Pref
    RodapesPrefs_ rodapesPrefs;
    @ViewById
    View empty;
    @Bean
    GrubsterServiceMapper mGrubsterServiceMapper;

    /**
     * Zero means the filter header has not been measured yet, and mostrarAlimentacao uses this to
     * pick the first-display path.
     */
    int filtrosHeight = 0;
    private String mCategoriaAtual;

    /**
     * Null until the first successful fetch. On ConnectionException it becomes an empty list, so
     * later loads skip the network and set both flags false on every store.
     */
    private List<Restaurante> mRestaurantesGrubster;

    @AfterViews
    void carregarListaAlimentacao() {
        // The category picker stays disabled until mostrarAlimentacao shows the first list.
        escolhaCategoria.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        carregarAlimentacao();
        configurarFiltroReserva();
        busca.setTextChangedListener(this);
        anuncioDoubleClick();
    }

    /**
     * Registered only while attached, so each of these local broadcasts reloads the list and
     * rebuilds the categories.
     */
    @Receiver(actions = {"ALREADY_HAVE_STORE_IMAGE", "ALREADY_HAVE_STORE"}, local = true, registerAt = Receiver.RegisterAt.OnAttachOnDetach)
    void receiveStore() {
        carregarAlimentacao();
    }

    @UiThread
    void anuncioDoubleClick() {
        // Once the user closes the ad, fecharAd stores false, so the banner is not requested
        // again.
        if (rodapesPrefs.exibirRodape().get()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdListener(new AdViewAdListener(layoutAd));
            adView.loadAd(adRequest);
        }
    }

    @Click(R.id.fechar)
    void fecharAd() {
        layoutAd.setVisibility(View.GONE);
        adView.destroy();
        rodapesPrefs.exibirRodape().put(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        adView.destroy();
        super.onDestroyView();
    }

    void configurarFiltroReserva() {
        if (filtrarPorReserva){
            logAnalyticsReservaRestaurante();
        }

        // The checked state is set before any listener is attached, so the initial value does not
        // trigger a search.
        filtroReserva.setChecked(filtrarPorReserva);

        final boolean isReservaRestaurante = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.RESERVA_RESTAURANTE);
        // Without the reservation menu active, the filter row keeps its layout visibility and
        // checkbox changes do not re-run the search.
        if(isReservaRestaurante) {
            getView().findViewById(R.id.layoutFiltroReserva).setVisibility(View.VISIBLE);
            filtroReserva.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buscarAlimentacao(busca.getText(), mCategoriaAtual);
                }
            });
        }
    }

    private void logAnalyticsReservaRestaurante() {
        AnalyticsTracker.getInstance().trackScreen(getActivity().getApplication(),
                getString(R.string.analytics_reservar_restaurante));
    }

    @Click
    void abrirFecharCategoria() {
        // Toggles the category list and rotates the indicator, then attaches quick return again
        // for the current adapter.
        final boolean isAberto = categorias.getVisibility() == View.VISIBLE;
        categorias.setVisibility(isAberto ? View.GONE : View.VISIBLE);
        indicadorCategoria.startAnimation(AnimationUtils.loadAnimation(getActivity(), isAberto ? R.anim.rotate_180_to_0 : R.anim.rotate_to_180));
        atachQuickReturn();
    }

    @ItemClick
    void selecionaCategoria(int position) {
        progressBar.setVisibility(View.VISIBLE);
        lvAlimentacao.setVisibility(View.GONE);
        tituloCategoria.setText((String) categorias.getItemAtPosition(position));
        abrirFecharCategoria();

        // Position 0 is the "all categories" entry prepended by preencherCategorias, so null means
        // no segment filter.
        if (position > 0) {
            mCategoriaAtual = (String) categorias.getItemAtPosition(position);
        } else {
            mCategoriaAtual = null;
        }

        buscarAlimentacao(busca.getText(), mCategoriaAtual);
    }

    @Click
    void selecionarReserva() {
        // Flipping the checkbox fires its change listener when one is registered, and that
        // listener re-runs the search.
        filtroReserva.setChecked(!filtroReserva.isChecked());
    }

    /**
     * Grubster flags are added only when the reservation menu is active. Categories are built from
     * the full list before any reservation filter is applied.
     */
    @Background(serial = "ALIMENTACAO")
    void carregarAlimentacao() {
        List<Loja> alimentacao = Select.from(Loja.class).where(Condition.prop("alimentacao").eq("1")).orderBy("name COLLATE UNICODE").list();

        final boolean isReservaRestaurante = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.RESERVA_RESTAURANTE);

        if(isReservaRestaurante) {
            adicionarInformacoesGrubster(alimentacao);
        }

        preencherCategorias(obterCategorias(alimentacao));
        mostrarAlimentacao(alimentacao);
    }

    private void adicionarInformacoesGrubster(List<Loja> restaurantes) {
        try {
            if(mRestaurantesGrubster == null) {
                mRestaurantesGrubster = mGrubsterServiceMapper.listarRestaurantes();
            }

            for (final Loja restaurante : restaurantes) {
                // Linear search per store, matching the Grubster id against getIdRestaurante.
                // Stores without a match get both flags false.
                Restaurante restauranteGrubster = CollectionUtils.find(mRestaurantesGrubster, new Predicate<Restaurante>() {
                    @Override
                    public boolean evaluate(Restaurante restauranteGrubster) {
                        return restauranteGrubster.getId().equals(restaurante.getIdRestaurante());
                    }
                });

                if (restauranteGrubster != null) {
                    restaurante.setGrubsterFilas(restauranteGrubster.isFila());
                    restaurante.setGrubsterReservas(restauranteGrubster.isReserva());
                } else {
                    restaurante.setGrubsterFilas(false);
                    restaurante.setGrubsterReservas(false);
                }
            }
        } catch (ConnectionException e) {
            mRestaurantesGrubster = new ArrayList<>();
        }
    }

    @UiThread
    void mostrarAlimentacao(List<Loja> alimentacao) {
        progressBar.setVisibility(View.GONE);
        escolhaCategoria.setEnabled(true);

        // The reservation filter is applied here, so it covers both the initial load and every
        // search, and it reads the checkbox at display time.
        if (filtroReserva.isChecked()) {
            alimentacao = ListUtils.select(alimentacao, new Predicate<Loja>() {
                @Override
                public boolean evaluate(Loja loja) {
                    return loja.isGrubsterReservas() || loja.isGrubsterFilas();
                }
            });
        }

        // After the header has been measured, updates go straight to the adapter. Before that, the
        // list is deferred until layout.
        if (filtrosHeight != 0) {
            atualizarListViewAlimentacao(alimentacao);
        } else {
            addQuickReturn(alimentacao);

            campos.setVisibility(View.VISIBLE);
            lvAlimentacao.setVisibility(View.VISIBLE);
        }

        scrollToLojaId();
    }

    /**
     * The header height is 0 until it is laid out. The listener removes itself after the first
     * non-zero height, so it builds the list only once.
     */
    private void addQuickReturn(final List<Loja> alimentacao) {
        filtros.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (filtros.getHeight() > 0) {
                    filtrosHeight = filtros.getHeight();
                    removeOnGlobalLayoutListener(filtros, this);
                    atualizarListViewAlimentacao(alimentacao);
                }
            }
        });
    }

    private void atualizarListViewAlimentacao(List<Loja> alimentacao) {
        final Context context = getActivity();

        // getActivity is null once detached, and then nothing is shown.
        if (context != null) {
            final AlimentacaoAdapter<Loja> adapter = new AlimentacaoAdapter<Loja>(context, (PritelinApp) this.getActivity().getApplication(), R.layout.loja_list_item, alimentacao);
            lvAlimentacao.setAdapter(new QuickReturnAdapter(adapter));

            // A new adapter is made on each update, so rows fade in again. Posting
            // setInitialLayout(false) turns the fade off after this layout pass, so rows scrolled
            // in later appear without animation.
            lvAlimentacao.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setInitialLayout(false);
                }
            });

            lvAlimentacao.setEmptyView(empty);

            atachQuickReturn();
        }
    }

    public void atachQuickReturn() {
        QuickReturnAttacher quickReturnAttacher = QuickReturnAttacher.forView(lvAlimentacao);

        if (lvAlimentacao.getAdapter() instanceof QuickReturnAdapter) {
            // The header is registered as the quick-return target only when the adapter is the
            // wrapper, using the measured height as its range.
            quickReturnAttacher.addTargetView(filtros, 0, filtrosHeight);
        }

        if (quickReturnAttacher instanceof AbsListViewQuickReturnAttacher) {
            AbsListViewQuickReturnAttacher absListQuickReturnAttacher = (AbsListViewQuickReturnAttacher) quickReturnAttacher;
            absListQuickReturnAttacher.addOnScrollListener(this);
        }
    }

    @Background(serial = "ALIMENTACAO")
    void buscarAlimentacao(String text, String categoria) {
        Select select = Select.from(Loja.class).where(Condition.prop("alimentacao").eq("1")).orderBy("name COLLATE UNICODE");

        // The text is wrapped in % for a substring match; for example, "pizza" gives name LIKE
        // '%pizza%'.
        if (StringUtils.isNotBlank(text)) {
            select.where(Condition.prop("name").like("%" + text + "%"));
        }


        if (categoria != null) {
            // Categories are shown in upper case, so both sides are lowercased to match any stored
            // casing.
            select.where(Condition.prop("LOWER(segment)").eq(categoria.toLowerCase()));
        }

        List<Loja> alimentacao = select.list();

        // Unlike carregarAlimentacao, this always fetches the Grubster data, which is cached after
        // the first success.
        adicionarInformacoesGrubster(alimentacao);

        mostrarAlimentacao(alimentacao);
    }

    @UiThread
    @IgnoredWhenDetached
    void preencherCategorias(List<String> categorias) {
        if (getActivity() != null) {
            // The list is sorted and then given the "all" label at index 0, which
            // selecionaCategoria relies on.
            Collections.sort(categorias);
            categorias.add(0, getActivity().getString(R.string.busca_todas_categorias));
            this.categorias.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.simple_list_item, R.id.text1, categorias));
        }
    }

    private List<String> obterCategorias(List<Loja> alimentacao) {
        // The HashSet removes duplicates after upper-casing, so "Pizza" and "PIZZA" become one
        // entry, and blank segments are skipped.
        HashSet<String> categorias = new HashSet<String>();

        for (Loja loja : alimentacao) {
            if (StringUtils.isNotBlank(loja.getSegment())) {
                categorias.add(loja.getSegment().toUpperCase());
            }
        }

        return new ArrayList<String>(categorias);
    }

    @Override
    public void textChanged(String text) {
        buscarAlimentacao(busca.getText(), mCategoriaAtual);
    }

    @IgnoredWhenDetached
    @UiThread(delay = 400)
    void scrollToLojaId() {

        if(link == null || lvAlimentacao.getAdapter() == null) return;

        for (int i = 0; i < lvAlimentacao.getAdapter().getCount() -1; i++) {

            Loja loja = (Loja) lvAlimentacao.getAdapter().getItem(i);

            if (String.valueOf(loja.getIdLoja()).equals(link)) {

                lvAlimentacao.setSelection(i);
                link = null;
                break;
            }
        }
    }

    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16, and older versions use the earlier
        // method name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change in scroll state collapses an open category list.
        lvAlimentacao.setSelection(-1);
        if (categorias.getVisibility() == View.VISIBLE) {
            abrirFecharCategoria();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
