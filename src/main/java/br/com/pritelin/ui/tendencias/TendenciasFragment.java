/*
 * Hosts the trends screen: a ViewPager of five content categories with a title indicator above it.
 * On view setup it builds the category list and hands it to the pager adapter, passing itself as
 * connection listener. It then attaches the pager to the indicator and schedules a tutorial
 * overlay that points at the indicator.
 */
package br.com.pritelin.ui.tendencias;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.ui.DrawerActivity;
import br.com.pritelin.ui.tutorial.TutorialActivity_;
import br.com.pritelin.ui.tutorial.ViewTarget;
import br.com.pritelin.view.TutorialImageView;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fragment_tendencias)
public class TendenciasFragment extends Fragment implements ConnectionListener {
    @ViewById
    ViewPager conteudo;

    @ViewById
    TitlePageIndicator titulos;

    @Pref
    TutorialPrefs_ tutorialPrefs;

    @Bean
    CategoriaTendenciasAdapter mCategoriasAdapter;

    private List<Pair<TipoConteudo, String>> mCategorias;

    @AfterViews
    public void init() {
        // The list must be built before setCategorias receives it.
        carregarCategorias();
        mCategoriasAdapter.setConnectionListener(this);
        mCategoriasAdapter.setCategorias(mCategorias);
        conteudo.setAdapter(mCategoriasAdapter);
        // Starts the indicator and pager on page index 1, not on the first page.
        titulos.setViewPager(conteudo, 1);

        mostrarTutorial();
    }

    /**
     * Runs 500 ms after the call, on the UI thread; the null activity check skips the tutorial if
     * the fragment has been detached by then.
     */
    @UiThread(delay = 500)
    void mostrarTutorial() {
        // Shown when it has never been shown before or when the always-show preference is on.
        if ((!tutorialPrefs.tutorialTendenciasExibido().get() || tutorialPrefs.sempreExibirTutorial().get()) &&
                getActivity() != null) {
            // Marked as shown before launching, so it appears only once unless always-show is set.
            tutorialPrefs.tutorialTendenciasExibido().put(Boolean.TRUE);
            if (getActivity() instanceof DrawerActivity) {
                ((DrawerActivity) getActivity()).closeDrawer();
            }

            // The tutorial highlights the indicator's bounds and points at its bottom centre.
            ViewTarget target = new ViewTarget(titulos);

            TutorialActivity_.intent(this).viewBounds(target.getViewBounds())
                             .target(target.getBottomCenterPoint())
                             .imageRes(R.drawable.tutorial_tendencias)
                             .imagePosition(TutorialImageView.ImagePosition.CENTER_HORIZONTAL)
                             .start();
        }
    }

    private void carregarCategorias() {
        mCategorias = new ArrayList<>();
        // Categories appear in this order, each a content type paired with its label.
        mCategorias.add(new Pair<>(TipoConteudo.TENDENCIAS_MODA, getString(R.string.moda)));
        mCategorias.add(new Pair<>(TipoConteudo.TENDENCIAS_BELEZA, getString(R.string.beleza)));
        mCategorias.add(new Pair<>(TipoConteudo.TENDENCIAS_CINEMA, getString(R.string.cinema)));
        mCategorias.add(new Pair<>(TipoConteudo.TENDENCIAS_KIDS, getString(R.string.kids)));
        mCategorias.add(new Pair<>(TipoConteudo.TENDENCIAS_TIPS, getString(R.string.tips)));
    }

    @Override
    public void onConnectionError() {
    }
}
