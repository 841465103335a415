/*
 * Onboarding screen. It decides whether to show the carousel or go straight to the main screen,
 * based on a stored flag that records whether the terms were accepted. When the carousel is shown,
 * getMockData builds three page items and their fragments in the same order. The adapter serves
 * those fragments. A page-change listener logs analytics and shows or hides the navigation
 * controls for each page. The previous, next and skip controls move pages through the indicator.
 * The final page calls back into startAdventure, which stores the flag and opens the main screen.
 */
package br.com.pritelin.natal.ui.onboading;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.natal.preferences.ChristmasPreferences_;
import br.com.pritelin.natal.ui.BaseActivity;
import br.com.pritelin.natal.ui.helper.DepthPageTransformer;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.toolbox.AnalyticsTracker;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;

@EActivity(R.layout.activity_onbording)
public class OnbordingActivity extends BaseActivity
    implements OnboardingCompleteFragment.OnFragmentInteractionListener {

    @ViewById
    ViewPager carrossel;

    @ViewById
    CirclePageIndicator carrosselIndicator;

    @ViewById(R.id.button_previous)
    ImageButton buttonPrevious;

    @ViewById(R.id.button_next)
    ImageButton buttonNext;

    @ViewById(R.id.text_view_onboarding_skip)
    TextView mTextViewOnboardingSkip;

    @Pref
    ChristmasPreferences_ christmasPreferences;

    /**
     * These two lists are parallel, filled together by getMockData. The item at index i describes
     * the fragment at index i, and skipOnboarding relies on that to find the current page's title.
     */
    private List<ItemOnboardingCarrossel> mItensOnboardingCarrossels;
    private List<Fragment> mOnboardingFragments;

    @AfterViews
    void init() {
        inicializarCarrossel();
    }

    private void inicializarCarrossel() {

        // The first page is logged here directly. The listener below logs only the page selections
        // that follow.
        AnalyticsTracker.getInstance()
            .trackScreen(getApplication(), getString(R.string.analytics_onboarding_welcome));

        // The listener is set on the indicator rather than the pager, because setViewPager takes
        // over as the pager's listener and passes page changes on.
        carrosselIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cases match the three pages in the order getMockData adds them. Any other
                // position logs nothing.
                switch (position) {
                case 0:
                    AnalyticsTracker.getInstance()
                        .trackScreen(getApplication(),
                            getString(R.string.analytics_onboarding_welcome));
                    break;
                case 1:
                    AnalyticsTracker.getInstance()
                        .trackScreen(getApplication(),
                            getString(R.string.analytics_onboarding_take_picture));
                    break;
                case 2:
                    AnalyticsTracker.getInstance()
                        .trackScreen(getApplication(),
                            getString(R.string.analytics_onboarding_start_adventure));

                    break;
                default:
                    break;
                }

                // The last page hides every navigation control, because that page's own button
                // finishes onboarding. With three fragments the last index is 3 - 1 = 2, so this
                // branch runs only for position 2.
                if (mOnboardingFragments != null
                    && mOnboardingFragments.size() - 1 == position) {
                    carrosselIndicator.setVisibility(View.GONE);
                    mTextViewOnboardingSkip.setVisibility(View.GONE);
                    buttonNext.setVisibility(View.GONE);
                    buttonPrevious.setVisibility(View.GONE);
                } else {
                    // On position 0 there is nothing to go back to, so previous is hidden. This
                    // also keeps onClickPrevious from asking for page -1.
                    if (position == 0) {
                        buttonPrevious.setVisibility(View.GONE);
                    } else {
                        buttonPrevious.setVisibility(View.VISIBLE);
                    }
                    buttonNext.setVisibility(View.VISIBLE);
                    carrosselIndicator.setVisibility(View.VISIBLE);
                    mTextViewOnboardingSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // When the terms were already accepted, the carousel is hidden, the main screen is
        // started, and this activity is finished so that Back does not return to it.
        if (christmasPreferences.alreadyAcceptedTerms().get()) {
            carrossel.setVisibility(View.GONE);
            carrosselIndicator.setVisibility(View.GONE);
            mTextViewOnboardingSkip.setVisibility(View.GONE);
            ChristmasMainActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .start();
            finish();
        } else {
            // The fragment list is kept in a field because the page listener, skip and navigation
            // handlers read its size later.
            mOnboardingFragments = getMockData();
            // When the list is empty the carousel and indicator stay hidden. getMockData always
            // returns three pages.
            if (CollectionUtils.isNotEmpty(mOnboardingFragments)) {
                carrossel.setPageTransformer(true, new DepthPageTransformer());
                carrossel.setVisibility(View.VISIBLE);
                carrosselIndicator.setVisibility(View.VISIBLE);
                // The adapter must be set before setViewPager, because the indicator reads the
                // pager's adapter when it is attached.
                carrossel.setAdapter(
                    new OnboardingCarrosselAdapter(getSupportFragmentManager(), mOnboardingFragments));
                carrosselIndicator.setViewPager(carrossel);

            } else {
                carrossel.setVisibility(View.GONE);
                carrosselIndicator.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Besides returning the fragments, this replaces mItensOnboardingCarrossels with the matching
     * items as a side effect.
     */
    @NonNull
    private List<Fragment> getMockData() {
        ItemOnboardingCarrossel onboardingCarrosselCenario;
        ItemOnboardingCarrossel onboardingCarrosselCampanha;
        ItemOnboardingCarrossel onboardingCarrosselInicio;

        mItensOnboardingCarrossels = new ArrayList<>();
        List<Fragment> onboardingFragments = new ArrayList<>();

        onboardingCarrosselCenario = new ItemOnboardingCarrossel();
        onboardingCarrosselCenario.setImageBackground(R.drawable.onboarding_bg_welcome);
        onboardingCarrosselCenario.setImageTarget(R.drawable.onboarding_logo_welcome);
        onboardingCarrosselCenario.setTitle(getString(R.string.first_welcome_message_title));
        onboardingCarrosselCenario.setDescription(getString(R.string.first_welcome_message));

        onboardingCarrosselCampanha = new ItemOnboardingCarrossel();
        onboardingCarrosselCampanha.setImageBackground(R.drawable.onboarding_bg_steps);
        onboardingCarrosselCampanha.setImageTarget(R.drawable.onboarding_steps_take_picture);
        onboardingCarrosselCampanha.setTitle(getString(R.string.second_welcome_message_title));
        onboardingCarrosselCampanha.setDescription(getString(R.string.second_welcome_message));

        // The last item has no description. It carries the terms prefix and suffix instead, which
        // OnboardingCompleteFragment shows.
        onboardingCarrosselInicio = new ItemOnboardingCarrossel();
        onboardingCarrosselInicio.setImageBackground(R.drawable.onboarding_bg_start_adventure);
        onboardingCarrosselInicio.setImageTarget(R.drawable.onboarding_logo_welcome);
        onboardingCarrosselInicio.setTitle(getString(R.string.fourth_welcome_message_title));
        onboardingCarrosselInicio.setAcceptTermsPrefix(
            getString(R.string.fourth_welcome_message_terms_prefix));
        onboardingCarrosselInicio
            .setAcceptTermsSuffix(getString(R.string.fourth_welcome_message_terms_suffix));

        mItensOnboardingCarrossels.add(onboardingCarrosselCenario);
        mItensOnboardingCarrossels.add(onboardingCarrosselCampanha);
        mItensOnboardingCarrossels.add(onboardingCarrosselInicio);

        onboardingFragments.add(OnboardingWelcomeFragment.newInstance(onboardingCarrosselCenario));
        onboardingFragments
            .add(OnboardingWelcomeFragment.newInstance(onboardingCarrosselCampanha));
        // The completion page must stay last, because the listener and skipOnboarding both treat
        // index size - 1 as the final page.
        onboardingFragments.add(OnboardingCompleteFragment.newInstance(onboardingCarrosselInicio));
        return onboardingFragments;
    }

    /**
     * The analytics label is the title of the current page, found through the parallel item list.
     * The handler then jumps to the last page.
     */
    @Click(R.id.text_view_onboarding_skip)
    public void skipOnboarding() {
        String label =
            mItensOnboardingCarrossels.get(carrossel.getCurrentItem()).getTitle();
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
            R.string.analytics_category_natal,
            R.string.analytics_action_skip,
            label,
            AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // With three pages this moves to index 2, which hides the navigation controls in
        // onPageSelected.
        carrosselIndicator.setCurrentItem(mOnboardingFragments.size() - 1);
    }

    @Click(R.id.button_previous)
    public void onClickPrevious() {
        carrosselIndicator.setCurrentItem(carrossel.getCurrentItem() - 1);
    }

    @Click(R.id.button_next)
    public void onClickNext() {
        // Next is hidden on the last page, so this is not reached from index size - 1 through the
        // button.
        carrosselIndicator.setCurrentItem(carrossel.getCurrentItem() + 1);
    }

    /**
     * Close goes through onBackPressed, so it logs the same close event as the Back key.
     */
    @Click(R.id.button_close)
    public void onClose() {
        onBackPressed();
    }

    @Override
    public void startAdventure() {

        AnalyticsTracker.getInstance().trackEvent(getApplication(),
            R.string.analytics_category_natal,
            R.string.analytics_action_start_adventure,
            R.string.analytics_label_start,
            AnalyticsTracker.DEFAULT_EVENT_VALUE);

        // The flag is stored before navigating. On later launches the check in
        // inicializarCarrossel then goes straight to the main screen.
        christmasPreferences.alreadyAcceptedTerms().put(true);
        ChristmasMainActivity_.intent(this)
            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .start();
    }

    @Override
    public void onBackPressed() {
        // The close event is logged before the default Back handling runs.
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
            R.string.analytics_category_natal,
            R.string.analytics_action_close,
            R.string.analytics_label_app_christmas,
            AnalyticsTracker.DEFAULT_EVENT_VALUE);
        super.onBackPressed();
    }
}
