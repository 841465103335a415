/*
 * Shows one character as a card: an enabled character gets a front face that flips to a back face
 * on tap, and a disabled one gets a single face that does not flip. onCreate logs the screen and
 * places the first fragment, init attaches the tap handler, and flipCard swaps faces through the
 * fragment back stack. mShowingBack is shared by flipCard and onBackStackChanged and mirrors
 * whether a back-stack entry exists.
 */
package br.com.pritelin.natal.ui.character_details;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import br.com.pritelin.R;
import br.com.pritelin.natal.model.Character;
import br.com.pritelin.natal.ui.BaseActivity;
import br.com.pritelin.toolbox.AnalyticsTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@EActivity
@Fullscreen
public class CharacterDetailsActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Filled from the launching intent and dereferenced without a null check in onCreate, so the
     * activity must be started with it.
     */
    @Extra
    Character character;

    @ViewById
    FrameLayout container;

    private boolean mShowingBack = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_details);

        String screenTitle = String.format(getString(R.string.analytics_characters), character.getTitle());
        AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle);

        if (savedInstanceState == null) {
            if (character.isEnabled()) {
                // If there is no saved instance state, add a fragment representing the
                // front of the card to this activity. If there is saved instance state,
                // this fragment will have already been added to the activity.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, CharacterDetailsFrontFragment.newInstance(character))
                        .commit();
            } else {
                // Disabled characters get a face with no back, added without a back-stack entry,
                // so mShowingBack stays false.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container, CharacterDisabledFragment.newInstance(character))
                        .commit();
            }
        } else {
            // After recreation the restored back stack tells which face is showing: an entry means
            // the back face was on screen.
            mShowingBack = getFragmentManager().getBackStackEntryCount() > 0;
        }

        // Keep mShowingBack in sync with the back stack.
        getFragmentManager().addOnBackStackChangedListener(this);
    }

    @AfterViews
    void init() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (character.isEnabled()) {
                    flipCard();
                }
            }
        });
    }

    private void flipCard() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal, R.string.analytics_action_flip_card, character.getTitle(), AnalyticsTracker.DEFAULT_EVENT_VALUE);
        // Showing the back pops the entry pushed below, which brings the front back with the pop
        // animations; onBackStackChanged then clears the flag.
        if (mShowingBack) {
            getFragmentManager().popBackStack();
        } else {
            String screenTitle = String.format(getString(R.string.analytics_characters_description), character.getTitle());
            AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle);

            mShowingBack = true;
            // The first two animators play on this replace and the last two when the entry is
            // popped, so the card turns one way to the back and the other way to return.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
                    .replace(R.id.container, CharacterDetailsBackFragment.newInstance(character))
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Recomputed from the stack itself, so pops from flipCard or from the back key both leave
        // the flag correct.
        mShowingBack = (getFragmentManager().getBackStackEntryCount() > 0);
    }

    @Override
    public void onBackPressed() {
        // Logged on every press, including one that only flips the back face away; super pops the
        // back stack when it has an entry and otherwise finishes.
        AnalyticsTracker.getInstance().trackEvent(getApplication(), R.string.analytics_category_natal, R.string.analytics_action_close, R.string.analytics_label_page, AnalyticsTracker.DEFAULT_EVENT_VALUE);
        super.onBackPressed();
    }
}
