/*
 * Lists stores from the local Sugar ORM table, filtered by search text, category and origin, with
 * a collapsible filter bar and an optional banner ad. Once the views are bound, carregarListaLojas
 * shows the spinner and starts buscarLojasDB in the background, which fills the category and
 * origin lists and then passes the rows to mostrarLojas on the UI thread. Each filter pick, text
 * edit or store broadcast reruns buscarLoja with the current text, mCategoriaAtual and
 * mOrigemAtual. The first result set waits until the filter bar has a measured height before
 * installing a QuickReturn adapter that slides the bar with the list. scrollToLojaId then jumps to
 * the store whose id came in link.
 */
package br.com.pritelin.ui.lojas;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.loja.Origem;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.toolbox.AdViewAdListener;
import br.com.pritelin.view.PritelinSearchBar;

import com.felipecsl.quickreturn.library.QuickReturnAttacher;
import com.felipecsl.quickreturn.library.widget.QuickReturnAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

@EFragment(R.layout.fragment_lojas)
public class LojasFragment extends Fragment implements PritelinSearchBar.TextChangedListener {

    /**
     * Store id as a string, matched against getIdLoja in scrollToLojaId and cleared after the
     * first match.
     */
    @FragmentArg("EXTRA")
    String link;
    @ViewById
    PritelinSearchBar busca;
    @ViewById
    LinearLayout filtros;
    @ViewById
    ImageView indicadorCategoria;
    @ViewById
    View campos, escolhaCategoria, escolhaOrigem;
    @ViewById
    ListView lvLojas, categorias, origens;
    @ViewById
    TextView tituloCategoria, tituloOrigem;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    View empty;
    @ViewById
    ImageView indicadorOrigem;
    @ViewById
    LinearLayout layoutAd;
    @ViewById
    PublisherAdView adView;
    @Pref
    RodapesPrefs_ rodapesPrefs;
    /**
     * 0 means the filter bar has not been measured yet. addQuickReturn sets it once, and every
     * later mostrarLojas call then goes straight to atualizarListViewLojas.
     */
    int filtrosHeight = 0;
    /**
     * null means no filter, which is the "all" entry at position 0; otherwise it holds the
     * uppercase label picked from the category list.
     */
    private String mCategoriaAtual;
    private Origem mOrigemAtual;

    @AfterViews
    void carregarListaLojas() {
        // The spinner stays visible and the fields stay hidden until mostrarLojas hides the
        // spinner.
        progressBar.setVisibility(View.VISIBLE);
        campos.setVisibility(View.GONE);

        buscarLojasDB();

        busca.setTextChangedListener(this);
        anuncioDoubleClick();
    }

    @Background
    void buscarLojasDB() {
        // Ordered by name using the UNICODE collation rather than plain byte order.
        List<Loja> lojas = Select.from(Loja.class).where(Condition.prop("alimentacao").eq("0")).orderBy("name COLLATE UNICODE").list();
        // Categories come from the unfiltered result, so later filtered searches never shrink the
        // category list; these calls run on the UI thread even though this method runs in the
        // background.
        preencherCategorias(obterCategorias(lojas));
        preencherOrigens();
        mostrarLojas(lojas);
    }

    @Receiver(actions = {"ALREADY_HAVE_STORE_IMAGE", "ALREADY_HAVE_STORE"},local = true, registerAt = Receiver.RegisterAt.OnAttachOnDetach)
    void receiveStore() {
        // With no filter and blank text, a full reload also rebuilds the category list; otherwise
        // the current filtered query is rerun so the user's selection is kept.
        if (mCategoriaAtual == null && mOrigemAtual == null && StringUtils.isBlank(busca.getText())) {
            buscarLojasDB();
        } else {
            buscarLoja(busca.getText(), mCategoriaAtual, mOrigemAtual);
        }
    }

    @UiThread
    void anuncioDoubleClick() {

        // fecharAd stores false, so once the ad is closed, later views skip the ad request.
        if (rodapesPrefs.exibirRodape().get()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdListener(new AdViewAdListener(layoutAd));
            adView.loadAd(adRequest);
        }
    }

    @Click(R.id.botaoFecharAd)
    void fecharAd() {
        // The layout is hidden and the ad destroyed first, then the preference is saved so the
        // choice lasts beyond this view.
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

    @IgnoredWhenDetached
    @UiThread
    void mostrarLojas(final List<Loja> lojas) {
        // The first call (filtrosHeight 0) defers building the list until the filter bar is
        // measured; later calls replace the adapter immediately.
        progressBar.setVisibility(View.GONE);
        if (filtrosHeight != 0) {
            atualizarListViewLojas(lojas);
        } else {
            addQuickReturn(lojas);
            campos.setVisibility(View.VISIBLE);
            lvLojas.setVisibility(View.VISIBLE);
        }
        scrollToLojaId();
    }

    private void addQuickReturn(final List<Loja> lojas) {
        filtros.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {


                    @Override
                    public void onGlobalLayout() {
                        // The height is 0 during the layout passes before measuring, so the
                        // listener keeps waiting. Removing it as soon as a height is read builds
                        // the list only once per listener.
                        if (filtros.getHeight() > 0) {
                            filtrosHeight = filtros.getHeight();
                            removeOnGlobalLayoutListener(filtros, this);
                            atualizarListViewLojas(lojas);
                        }
                    }

                }
        );
    }

    private void atualizarListViewLojas(List<Loja> lojas) {
        // A new adapter is created for every result set and wrapped in QuickReturnAdapter, which
        // scrollToLojaId's loop bound depends on.
        final LojaAdapter adapter = new LojaAdapter<Loja>(getActivity().getApplicationContext(), ((PritelinApp) getActivity().getApplication()), R.layout.loja_list_item, lojas);
        lvLojas.setAdapter(new QuickReturnAdapter(adapter));
        // Posted to the list's queue so that it runs after setAdapter has returned and the list
        // can lay out the new adapter.
        lvLojas.post(new Runnable() {


            public void run() {
                adapter.setInitialLayout(false);
            }

        });
        lvLojas.setEmptyView(empty);

        QuickReturnAttacher quickReturnAttacher = QuickReturnAttacher.forView(lvLojas);
        // Uses the stored filtrosHeight as the distance the filter bar slides, from 0 up to its
        // full height.
        quickReturnAttacher.addTargetView(filtros, 0, filtrosHeight);
    }

    @IgnoredWhenDetached
    @UiThread
    void preencherCategorias(List<String> categorias) {
        Collator collator = Collator.getInstance();
        // PRIMARY strength ignores case and accent differences when ordering the labels.
        collator.setStrength(Collator.PRIMARY);
        Collections.sort(categorias, collator);
        // Inserted after sorting so it always stays at index 0, which selecionaCategoria treats as
        // "no category". The list passed in is modified in place.
        categorias.add(0, getString(R.string.todas_categorias));
        this.categorias.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.simple_list_item, R.id.text1, categorias));
    }

    @IgnoredWhenDetached
    @UiThread
    void preencherOrigens() {
        List<String> origens = new ArrayList<String>();
        origens.add(getString(R.string.todas_origens));
        origens.add(getString(R.string.origem_internacional));
        origens.add(getString(R.string.origem_nacional));
        this.origens.setAdapter(new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.simple_list_item, R.id.text1, origens));
    }

    @Click(R.id.escolhaCategoria)
    void abrirFecharCategoria(View caller) {
        // Toggles the list by its current visibility and rotates the arrow to match.
        boolean isAberto = this.categorias.getVisibility() == View.VISIBLE;
        this.categorias.setVisibility(isAberto ? View.GONE : View.VISIBLE);
        indicadorCategoria.startAnimation(AnimationUtils.loadAnimation(getActivity(), isAberto ? R.anim.rotate_180_to_0 : R.anim.rotate_to_180));

        // A non-null caller means a real click, so an open origin panel is closed too. The nested
        // call passes null, which stops it from toggling back in turn.
        if (caller != null && this.origens.getVisibility() == View.VISIBLE) {
            abrirFecharOrigem(null);
        }
    }

    @Click(R.id.escolhaOrigem)
    void abrirFecharOrigem(View caller) {
        boolean isAberto = this.origens.getVisibility() == View.VISIBLE;
        this.origens.setVisibility(isAberto ? View.GONE : View.VISIBLE);
        indicadorOrigem.startAnimation(AnimationUtils.loadAnimation(getActivity(), isAberto ? R.anim.rotate_180_to_0 : R.anim.rotate_to_180));

        if (caller != null && this.categorias.getVisibility() == View.VISIBLE) {
            abrirFecharCategoria(null);
        }
    }

    @ItemClick(R.id.categorias)
    void selecionaCategoria(int position) {
        progressBar.setVisibility(View.VISIBLE);
        lvLojas.setVisibility(View.GONE);
        tituloCategoria.setText((String) categorias.getItemAtPosition(position));
        // The list was open because an item in it was clicked, so this toggle closes it.
        abrirFecharCategoria(null);

        if (position > 0) {
            mCategoriaAtual = (String) categorias.getItemAtPosition(position);
        }else {
            mCategoriaAtual = null;
        }

        buscarLoja(busca.getText(), mCategoriaAtual, mOrigemAtual);
    }

    @ItemClick(R.id.origens)
    void selecionaOrigem(int position) {
        progressBar.setVisibility(View.VISIBLE);
        lvLojas.setVisibility(View.GONE);
        tituloOrigem.setText((String) origens.getItemAtPosition(position));
        abrirFecharOrigem(null);

        // Positions follow the order in preencherOrigens: 0 is all (null), 1 is INTERNACIONAL, 2
        // is NACIONAL.
        if (position == 0) {
            mOrigemAtual = null;
        } else if (position == 1) {
            mOrigemAtual = Origem.INTERNACIONAL;
        } else {
            mOrigemAtual = Origem.NACIONAL;
        }

        buscarLoja(busca.getText(), mCategoriaAtual, mOrigemAtual);
    }

    @Background
    void buscarLoja(String text, String categoria, Origem origem) {
        Select select = Select.from(Loja.class).where(Condition.prop("alimentacao").eq("0")).orderBy("name COLLATE UNICODE");
        if (StringUtils.isNotBlank(text)) {
            // Each filter that is set adds another where condition; the text is wrapped in % so it
            // matches anywhere in the name.
            select.where(Condition.prop("name").like("%" + text + "%"));
        }

        if (categoria != null) {
            // Labels are stored uppercase, so both sides are lowercased. A label "MODA" taken from
            // segments "Moda" and "moda" matches both rows.
            select.where(Condition.prop("LOWER(segment)").eq(categoria.toLowerCase()));
        }

        if (origem != null) {
            select.where(Condition.prop("nacional").eq(origem.getOrigem()));
        }

        mostrarLojas(select.list());
    }

    @IgnoredWhenDetached
    @UiThread(delay = 400)
    void scrollToLojaId() {
        // Nothing to do when no id was passed or no adapter is installed yet.
        if (link == null || lvLojas.getAdapter() == null) {
            return;
        }

        // getCount() includes QuickReturnAdapter's blank first row while getItem keeps the wrapped
        // positions, so the bound count - 1 covers every store.
        for (int pos = 0; pos < lvLojas.getAdapter().getCount() - 1; pos++) {
            // link "42" matches a store whose getIdLoja() is 42, since both are compared as
            // strings.
            if (String.valueOf(((Loja) lvLojas.getAdapter().getItem(pos)).getIdLoja()).equals(link)) {
                lvLojas.setSelection(pos);
                // Cleared so later reloads, such as filter changes or broadcasts, don't jump back
                // to this store.
                link = null;

                lvLojas.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Any change in scroll state resets the selection to INVALID_POSITION once
                        // the user starts scrolling.
                        lvLojas.setSelection(AdapterView.INVALID_POSITION);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }

                });
                break;
            }
        }
    }

    private List<String> obterCategorias(List<Loja> lojas) {
        // The set removes duplicates after uppercasing, so "Moda", "moda" and "MODA" give one
        // entry; blank segments are skipped. The order is not fixed until preencherCategorias
        // sorts it.
        HashSet<String> categorias = new HashSet<String>();
        for (Loja loja : lojas) {
            if (StringUtils.isNotBlank(loja.getSegment())) {
                categorias.add(loja.getSegment().toUpperCase());
            }
        }

        return new ArrayList<String>(categorias);
    }

    @Override
    public void textChanged(String text) {
        // The argument is ignored and the text is read again from busca, so the query uses the
        // same source as the filter handlers.
        buscarLoja(busca.getText(), mCategoriaAtual, mOrigemAtual);
    }

    @SuppressWarnings("deprecation")
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists, so the call
        // is picked by SDK level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
