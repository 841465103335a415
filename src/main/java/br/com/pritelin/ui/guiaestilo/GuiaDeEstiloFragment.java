/*
 * Builds the style-guide screen. When its views are ready, it loads all style-guide categories and
 * keeps the women, men and jewellery ones. It offers one toggle entry for each category it finds
 * and fills a pager with the chosen category's pages under a title indicator. The three category
 * fields are shared by the loading step, the toggle listener and the tutorial check, so
 * carregarDados must run before configuraMenu and before any page is selected. A footer ad is
 * loaded unless the user closed it earlier, and the ad follows the fragment's resume, pause and
 * view destruction. A paged tutorial is launched once, or every time when the always-show
 * preference is set.
 */
package br.com.pritelin.ui.guiaestilo;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import br.com.pritelin.R;
import br.com.pritelin.bean.guiaestilo.Categoria;
import br.com.pritelin.bean.guiaestilo.GuiaDeEstilo;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.toolbox.AdViewAdListener;
import br.com.pritelin.ui.DrawerActivity;
import br.com.pritelin.ui.guiaestilo.multistatetogglebutton.MultiStateToggleButton;
import br.com.pritelin.ui.guiaestilo.multistatetogglebutton.ToggleButton;
import br.com.pritelin.ui.tutorial.PagedTutorialActivity_;
import br.com.pritelin.ui.tutorial.TutorialPageConfig;
import br.com.pritelin.ui.tutorial.ViewTarget;
import br.com.pritelin.view.TutorialImageView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoredWhenDetached;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

@EFragment(R.layout.fragment_guia_de_estilo)
public class GuiaDeEstiloFragment extends Fragment {
    /**
     * Each category stays null when the loaded list has no entry with the matching name, and every
     * later use checks for null first.
     */
    private Categoria guiaMulher;
    private Categoria guiaHomem;
    private Categoria guiaJoia;

    @ViewById
    MultiStateToggleButton menu;
    @ViewById
    ViewPager conteudo;
    @ViewById
    TitlePageIndicator menuHorizontal;

    @ViewById
    PublisherAdView adView;
    @ViewById
    LinearLayout layoutAd;

    @Pref
    RodapesPrefs_ rodapesPrefs;

    @Pref
    TutorialPrefs_ tutorialPrefs;

    private AdapterView.OnItemClickListener menuHorizontalClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String teste = "" + position;
        }
    };

    @AfterViews
    void init() {
        // Loading comes first because both the menu entries and the initial page depend on which
        // categories were found.
        carregarDados();
        configuraMenu();
        // The first category found, in the order women, men, jewellery, is shown. This matches the
        // toggle entry that configuraMenu preselects at index 0.
        if (guiaMulher != null) {
            selecionarPagina(guiaMulher);
        } else if (guiaHomem != null) {
            selecionarPagina(guiaHomem);
        } else if (guiaJoia != null) {
            selecionarPagina(guiaJoia);
        }
        anuncioDoubleClick();

        mostrarTutorial();
    }

    @UiThread
    void anuncioDoubleClick() {
        // The footer flag is a stored preference. Once fecharAd writes false, later openings of
        // the screen skip the ad request entirely.
        if (rodapesPrefs.exibirRodape().get()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.setAdSizes(AdSize.BANNER);
            adView.setAdListener(new AdViewAdListener(layoutAd));
            adView.loadAd(adRequest);
        }
    }

    /**
     * Bound by AndroidAnnotations to the view with id fechar. It hides the footer, releases the ad
     * view and stores the choice so the ad is not requested again.
     */
    @Click(R.id.fechar)
    void fecharAd() {
        layoutAd.setVisibility(View.GONE);
        adView.destroy();
        rodapesPrefs.exibirRodape().put(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad view is kept in step with the fragment: it resumes after the fragment resumes and
        // pauses before the fragment pauses.
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The ad view is destroyed along with the fragment's view, even when fecharAd has already
        // destroyed it earlier.
        adView.destroy();
        super.onDestroyView();
    }


    /**
     * Posted to the UI thread with a 500 ms delay and dropped if the fragment has been detached by
     * then, so getView and getActivity refer to a live screen when it runs.
     */
    @UiThread(delay = 500)
    @IgnoredWhenDetached
    void mostrarTutorial() {
        // Runs when the tutorial has never been shown or when the always-show preference forces
        // it. It also needs at least one category, because only then does configuraMenu give the
        // toggle menu any elements.
        if (!tutorialPrefs.tutorialGuiaEstiloExibido().get() || tutorialPrefs.sempreExibirTutorial().get()) {
            if (guiaHomem != null || guiaJoia != null || guiaMulher != null) {
                // The shown flag is stored before the tutorial starts, so a tutorial that is left
                // midway still counts as seen.
                tutorialPrefs.tutorialGuiaEstiloExibido().put(true);
                List<TutorialPageConfig> paginas = new ArrayList<>();

                // Every page targets the bottom-center point of a view. The first page sets no
                // view bounds, the second gives the toggle menu's bounds, the third outlines the
                // title indicator with a border and the fourth outlines the titulo view.
                ViewTarget target = new ViewTarget(menu);
                paginas.add(TutorialPageConfig.builder()
                        .target(target.getBottomCenterPoint())
                        .imageRes(R.drawable.guia_tutorial_1)
                        .drawBorder(false)
                        .imagePosition(TutorialImageView.ImagePosition.CENTER_HORIZONTAL)
                        .build());


                target = new ViewTarget(menu);
                paginas.add(TutorialPageConfig.builder()
                        .viewBounds(target.getViewBounds())
                        .target(target.getBottomCenterPoint())
                        .imageRes(R.drawable.guia_tutorial_2)
                        .drawBorder(false)
                        .imagePosition(TutorialImageView.ImagePosition.CENTER_HORIZONTAL)
                        .build());

                target = new ViewTarget(menuHorizontal);
                paginas.add(TutorialPageConfig.builder()
                        .viewBounds(target.getViewBounds())
                        .target(target.getBottomCenterPoint())
                        .imageRes(R.drawable.guia_tutorial_3)
                        .drawBorder(true)
                        .imagePosition(TutorialImageView.ImagePosition.CENTER_HORIZONTAL)
                        .build());

                // The titulo view is found by searching the fragment's whole view hierarchy, which
                // returns the first view with that id.
                target = new ViewTarget(getView().findViewById(R.id.titulo));
                paginas.add(TutorialPageConfig.builder()
                        .viewBounds(target.getViewBounds())
                        .target(target.getBottomCenterPoint())
                        .imageRes(R.drawable.guia_tutorial_4)
                        .drawBorder(true)
                        .imagePosition(TutorialImageView.ImagePosition.CENTER_HORIZONTAL)
                        .build());

                // The navigation drawer is closed before the tutorial starts whenever the host
                // activity is a DrawerActivity.
                if (getActivity() instanceof DrawerActivity) {
                    ((DrawerActivity) getActivity()).closeDrawer();
                }

                // The pages are copied into a new ArrayList and passed as an intent extra to the
                // tutorial activity.
                PagedTutorialActivity_.intent(this)
                        .paginas(new ArrayList<>(paginas))
                        .start();
            }
        }
    }


    void carregarDados() {
        // Categories are matched by name, and a name that matches none of them leaves its field
        // null.
        List<Categoria> categorias = GuiaDeEstilo.obterGuiaEstilo();
        guiaMulher = buscarCategoria(categorias, "MULHER");
        guiaHomem = buscarCategoria(categorias, "HOMEM");
        guiaJoia = buscarCategoria(categorias, "JOIAS");

    }

    /**
     * Returns the first category whose name equals nome while ignoring case, or null when none
     * matches. For example, a category named "joias" matches the key "JOIAS".
     */
    private Categoria buscarCategoria(List<Categoria> categorias, final String nome) {
        Categoria categoria = CollectionUtils.find(categorias, new Predicate<Categoria>() {
            @Override
            public boolean evaluate(Categoria categoria) {
                return categoria.getNome().equalsIgnoreCase(nome);
            }
        });

        return categoria;
    }


    /**
     * Builds the toggle labels and a parallel list of fixed category codes (0 women, 1 men, 2
     * jewellery) for the categories found. The codes are needed because toggle positions shift
     * when a category is missing.
     */
    private void configuraMenu() {
        List<String> categorias = new ArrayList<>();
        final List<Integer> indices = new ArrayList<>();
        if (guiaMulher != null) {
            categorias.add(getString(R.string.mulher_guia_estilo));
            indices.add(0);
        }

        if (guiaHomem != null) {
            categorias.add(getString(R.string.homem_guia_estilo));
            indices.add(1);
        }

        if (guiaJoia != null) {
            categorias.add(getString(R.string.joias_guia_estilo));
            indices.add(2);
        }

        // With only men and jewellery present, the labels are [men, jewellery] and the indices are
        // [1, 2], so toggle value 0 looks up code 1 and selects guiaHomem. With no categories at
        // all, the menu gets no elements and no listener.
        boolean[] selected = new boolean[categorias.size()];
        if (selected.length > 0) {
            // The first entry is preselected to match the page that init chooses.
            selected[0] = true;

            menu.setElements(categorias, selected);
            menu.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
                @Override
                public void onValueChanged(int value) {
                    switch (indices.get(value)) {
                        case 0:
                            if (guiaMulher != null) {
                                selecionarPagina(guiaMulher);
                            }
                            break;
                        case 1:
                            if (guiaHomem != null) {
                                selecionarPagina(guiaHomem);
                            }
                            break;
                        case 2:
                            if (guiaJoia != null) {
                                selecionarPagina(guiaJoia);
                            }
                            break;
                    }
                }
            });
        }
    }

    void selecionarPagina(Categoria categoria) {
        // A new adapter is created on every selection and the indicator is rebound at page 0, so
        // switching categories always starts at the first page.
        conteudo.setAdapter(new GuiaDeEstiloPageAdapter(getActivity(), categoria));
        menuHorizontal.setViewPager(conteudo, 0);
    }
}
