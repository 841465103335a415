/*
 * Shows the terms screen and logs that it was viewed. When the button is pressed, it records the
 * acceptance in ChristmasPreferences_ and opens the Christmas main screen. The annotations bind
 * the views, so init runs only after the toolbar and button exist.
 */
package br.com.pritelin.natal.ui.terms;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;

import br.com.pritelin.R;
import br.com.pritelin.natal.preferences.ChristmasPreferences_;
import br.com.pritelin.natal.ui.BaseActivity;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.toolbox.AnalyticsTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Activity mostra o termo a ser aceito pelo usuário
 */
@EActivity(R.layout.activity_term_agreement)
public class TermAgreementActivity extends BaseActivity {

    @Pref
    ChristmasPreferences_ christmasPreferences;

    @ViewById(R.id.button_terms_agreement)
    Button mButtonTermsAgreement;

    @ViewById(R.id.toolbar_terms)
    Toolbar toolbar;

    /**
     * Runs after view binding, so toolbar is already set when it is passed to setSupportActionBar.
     */
    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_terms_agreement));
    }

    @Click(R.id.button_terms_agreement)
    public void startAdventure() {
        // The event is logged before the acceptance is stored and before navigation.
        AnalyticsTracker.getInstance().trackEvent(
                getApplication(),
                R.string.analytics_category_natal,
                R.string.analytics_action_start_adventure,
                R.string.analytics_label_lets_start,
                AnalyticsTracker.DEFAULT_EVENT_VALUE
        );
        // Written before the next screen is started, so the flag is already stored when the main
        // screen launches.
        christmasPreferences.alreadyAcceptedTerms().put(true);
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing main screen in the task;
        // this method does not call finish itself.
        ChristmasMainActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
    }
}
