/*
 * Shows a story as a swipeable carousel of eight pages, each a HistoryStepFragment built from a
 * HistoryItem, with a dot indicator and previous, next and close buttons. init builds the page
 * list once, hands it to a pager adapter and hooks a page listener to the indicator; that listener
 * logs one analytics screen per page and shows or hides the arrows. The buttons move the
 * indicator, which moves the pager, so every page change, whether from a swipe or a click, goes
 * through the same listener. Closing by button or back key logs the same close event.
 */
package br.com.pritelin.natal.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import br.com.pritelin.R;
import br.com.pritelin.bean.campaign.Campaign;
import br.com.pritelin.natal.ui.BaseActivity;
import br.com.pritelin.natal.ui.helper.DepthPageTransformer;
import br.com.pritelin.toolbox.AnalyticsTracker;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_adventure_history)
public class AdventureHistoryActivity extends BaseActivity {

    /**
     * Holds the story pages; its adapter is set in init.
     */
    @ViewById(R.id.carousel)
    ViewPager carousel;

    /**
     * Dot indicator bound to the carousel; page changes are observed through it.
     */
    @ViewById(R.id.carousel_indicator)
    CirclePageIndicator carouselIndicator;

    /**
     * Hidden on the first page by the page listener.
     */
    @ViewById(R.id.button_previous)
    ImageButton buttonPrevious;

    /**
     * Hidden on the last page by the page listener.
     */
    @ViewById(R.id.button_next)
    ImageButton buttonNext;

    @AfterViews
    void init() {
        // Built once here; the adapter and the page listener both read it, and its order fixes
        // which page gets which analytics name.
        final List<Fragment> fragments = getMockData();
        // Passing true asks the pager to draw pages from last to first while the transformer
        // changes each page during scrolling.
        carousel.setPageTransformer(true, new DepthPageTransformer());

        // FragmentPagerAdapter keeps each fragment it has added in the fragment manager and calls
        // getItem only for positions it has not created yet, so each prebuilt instance is attached
        // once.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        carousel.setAdapter(adapter);

        // Once bound, the indicator passes the pager's page events on, which is why the listener
        // below is set on the indicator rather than on the pager.
        carouselIndicator.setViewPager(carousel);
        carouselIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 7 match the eight pages built in getMockData in the same order; a
                // page added past position 7 would log no screen.
                switch (position) {
                    case 0:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_the_beginning));
                        break;
                    case 1:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_the_magic_land));
                        break;
                    case 2:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_the_portal_generator));
                        break;
                    case 3:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_the_machine));
                        break;
                    case 4:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_the_magic_bridge));
                        break;
                    case 5:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_woodland_courage));
                        break;
                    case 6:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_the_return));
                        break;
                    case 7:
                        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_magic_portal_the_final));
                        break;
                }
                // With eight pages, position 7 hides next and shows previous, position 0 hides
                // previous and shows next, and any position between shows both.
                if (fragments != null && fragments.size()-1 == position) {
                    buttonNext.setVisibility(View.GONE);
                    buttonPrevious.setVisibility(View.VISIBLE);
                } else {
                    if (position == 0) {
                        buttonPrevious.setVisibility(View.GONE);
                    } else {
                        buttonPrevious.setVisibility(View.VISIBLE);
                    }
                    buttonNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Click(R.id.button_previous)
    public void onClickPrevious() {
        // Moving through the indicator keeps its dots and the pager on the same page; the listener
        // above then updates the buttons and logs the screen.
        carouselIndicator.setCurrentItem(carousel.getCurrentItem() - 1);
    }

    @Click(R.id.button_next)
    public void onClickNext() {
        // One page forward in the same way; the listener hides this button once the last page is
        // reached.
        carouselIndicator.setCurrentItem(carousel.getCurrentItem() + 1);
    }

    @Click(R.id.button_close)
    public void onClose() {
        // Routed through onBackPressed so the button and the back key log the same close event.
        onBackPressed();
    }

    /**
     * Returns the eight pages in story order, each from a HistoryItem with a part label, title and
     * description.
     */
    private List<Fragment> getMockData() {
        List<Fragment> fragments = new ArrayList<>();
        // May be null; the first page then gets a null video.
        Campaign campaign = Campaign.getCurrentCampaign();

        // Only the first page sets a video, and only this page depends on the current campaign.
        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 01")
                .title("O Começo")
                .video(campaign != null ? campaign.getUrlVideo() : null)
                .description("Babi e seu primo Lipe estão no shopping fazendo as compras de Natal com seus pais. Enquanto Lipe vê um brinquedo novo na vitrine, Babi vê aparecer no fundo de um corredor um brilho misterioso. Ela, então, puxa o Lipe até lá e os dois pulam no que parece ser um portal, que se fecha logo que eles passam.")
                .last(false)
                .build()
        ));

        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 02")
                .title("A Terra da Magia")
                .description("Presos na Terra da Magia, Lipe começa a chorar enquanto Babi, encantada com tudo, não para de explorar o ambiente mágico. Renê, que foi quem usou o portal para trazer os presentes do shopping, ouvindo o barulho, aparece para acalmá-los e levá-los até seu dono Godofredo, que poderá ajudá-los a voltar pra casa.")
                .last(false)
                .build()
        ));

        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 03")
                .title("A Máquina Geradora de Portais")
                .description("Godofredo se espanta ao ver Renê chegando em sua cabana com duas crianças e, depois de tudo explicado, tenta enviá-los de volta, sem sucesso.\nOs portais, que também servem para que o Papai Noel faça suas entregas na noite de Natal, pararam de funcionar e Godofredo então sugere que eles procurem a Mestra para resolver o problema.")
                .last(false)
                .build()
        ));

        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 04")
                .title("A Máquina")
                .description("Os quatro seguem até encontrar a Mestra que explica que a máquina geradora de portais sofreu uma sobrecarga e precisa ser reiniciada. Com um toque de mágica e uma frase enigmática, ela manda todos para perto da máquina. Babi, apressada, aperta um dos botões, o que faz a terra tremer e se separar, dividindo a equipe em dois.")
                .last(false)
                .build()
        ));

        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 05")
                .title("O Vale das Pontes Mágicas")
                .description("Babi e Godofredo começam então a caminhar pelo Vale das Pontes Mágicas para voltar à máquina. Godofredo aproveita a oportunidade para ensiná-la a medir melhor a consequência de seus atos e acreditar mais nas pessoas e na magia. Para isso, ela tem que atravessar o desfiladeiro por uma ponte que ela não consegue ver. Quando ela finalmente entende que a verdadeira coragem sabe o valor do medo, eles conseguem prosseguir.")
                .last(false)
                .build()
        ));

        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 06")
                .title("O Bosque da Coragem")
                .description("Lipe e Renê precisam cruzar o Bosque da Coragem para voltar à máquina. O bosque mágico consegue sentir o medo e se fecha ainda mais conforme ele aumenta. Lipe, sempre medroso, fecha os olhos com medo e se lembra de casa e da família. O amor que ele sente se transforma em coragem e o bosque mágico então se abre para eles prosseguirem.")
                .last(false)
                .build()
        ));

        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 07")
                .title("O Retorno")
                .description("Assim que todos retornam à máquina eles, dessa vez, fazem tudo com calma e da forma certa e a máquina volta a funcionar. Godofredo abre um novo portal para mandar ambos de volta e eles se despedem ganhando dele dois dispositivos geradores de portais e um convite para voltarem para novas aventuras. Babi e Lipe retornam para o shopping e reencontram seus pais para continuarem as compras de Natal.")
                .last(false)
                .build()
        ));

        // The only item built with last(true), marking the end of the story.
        fragments.add(HistoryStepFragment.newInstance(HistoryItem.builder()
                .part("PARTE 08")
                .title("Final")
                .description("Você agora tem em mãos um jeito de abrir novos portais mágicos e visitar a Terra da Magia. Que tal experimentar? Encontre no shopping os cartazes que liberam cada um dos personagens e faça parte dessa aventura.")
                .last(true)
                .build()
        ));

        return fragments;
    }

    @Override
    public void onBackPressed() {
        // Logs the close event before super runs; this activity adds nothing to a fragment back
        // stack, so the press closes the screen.
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal, R.string.analytics_action_close, R.string.analytics_label_page, AnalyticsTracker.DEFAULT_EVENT_VALUE);
        super.onBackPressed();
    }
}
