/*
 * Hosts the Christmas home screen: it first makes sure the terms were accepted, then sets up a
 * bottom sheet, loads the character list on a worker thread and shows it in a two-column grid
 * inside that sheet. On entry the sheet slides up from below the screen with a bounce while it and
 * its shadow fade in. The shared enableTouch flag blocks clicks, drags and the slide fade until
 * shortly after that animation ends. configureScreen must run before loadScreen, because
 * loadScreen uses the BottomSheetBehavior it creates; both init and onResult keep that order. The
 * camera screen is started for a result, and the permission codes it sends back are turned into
 * snackbars that can retry or open the app settings.
 */
package br.com.pritelin.natal.ui.home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.natal.model.Character;
import br.com.pritelin.natal.preferences.ChristmasPreferences_;
import br.com.pritelin.natal.ui.BaseActivity;
import br.com.pritelin.natal.ui.camera.TakePictureActivity_;
import br.com.pritelin.natal.ui.character_details.CharacterDetailsActivity_;
import br.com.pritelin.natal.ui.onboading.OnbordingActivity_;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.AnalyticsTracker;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_chirstimas_main)
public class ChristmasMainActivity extends BaseActivity {

    /**
     * Request code for the onboarding screen; onResult is bound to it, so the two must stay equal.
     */
    static final int RC_ACCEPT_TERMS = 9000;

    @Bean
    PushManager pushManager;

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;
    @Pref
    ChristmasPreferences_ christmasPreferences;

    @ViewById(R.id.bottom_sheet)
    View mRelativeLayoutBottomSheet;

    private BottomSheetBehavior mBottomSheetBehavior;

    @ViewById(R.id.relative_layout_home_tab_container)
    View homeTabContainer;

    @ViewById(R.id.recycler_view_characters)
    RecyclerView recyclerViewCharacters;

    @ViewById(R.id.relative_layout_christmas_home_container)
    RelativeLayout mRelativeLayoutChristmasHomeContainer;

    @ViewById(R.id.progress_bar_sync_characters)
    ProgressBar progressBarSyncCharacters;

    @ViewById(R.id.image_view_shadow)
    ImageView imageViewShadow;

    @ViewById(R.id.text_view_characters_title)
    TextView textViewCharactersTitle;

    /**
     * Stays false until 800 ms after the entry animation ends. While false, title clicks are
     * ignored, the slide fade is skipped and every state change is forced back to collapsed.
     */
    private boolean enableTouch = false;
    static final String Y_BOTTOM_SHEET = "Y_BOTTOM_SHEET";
    /**
     * Resting Y of the sheet, in pixels. Null means it has not been measured yet. It is measured
     * once, on the first entry animation, or restored from the saved instance state.
     */
    private Float yBottomSheet = null;

    @AfterViews
    void init() {
        // Without accepted terms, nothing is configured or loaded here; the onboarding screen runs
        // first and setup resumes in onResult.
        if (!christmasPreferences.alreadyAcceptedTerms().get()) {
            OnbordingActivity_.intent(this)
                    .startForResult(RC_ACCEPT_TERMS);
        } else {
            AnalyticsTracker.getInstance().trackScreen(getApplication(),
                    getString(R.string.analytics_christmas_home));
            configureScreen();
            loadCharacters();
        }
    }

    @OnActivityResult(RC_ACCEPT_TERMS)
    void onResult(final int resultCode) {
        // The result code is ignored and the stored preference decides, so leaving onboarding any
        // way without accepting closes this screen too.
        if (!christmasPreferences.alreadyAcceptedTerms().get()) {
            finish();
        } else {
            configureScreen();
            loadCharacters();
        }
    }

    private void configureScreen() {
        // Converts the bottom_offset integer from dp to pixels. For example, 60 dp at a density of
        // 2.0 gives 120 px, which becomes the space under the last grid item.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                getResources().getInteger(R.integer.bottom_offset),
                getResources().getDisplayMetrics());

        BottomOffsetDecoration bottomOffsetDecoration = new BottomOffsetDecoration((int) px);
        recyclerViewCharacters.addItemDecoration(bottomOffsetDecoration);
        // MULTIPLY with white keeps the spinner drawable's own colors while tinting it.
        progressBarSyncCharacters.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.MULTIPLY);

        // Configure BottomSheet
        mBottomSheetBehavior = BottomSheetBehavior.from(mRelativeLayoutBottomSheet);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Calling setState here fires onStateChanged again with the collapsed state. So
                // before touch is enabled, a drag ends back in collapsed and the branch below
                // restores full opacity.
                if (!enableTouch) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

                // Only the two settled states change the home container's alpha and the title
                // arrow; dragging and settling keep whatever alpha onSlide last set.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mRelativeLayoutChristmasHomeContainer.setAlpha(1f);
                    textViewCharactersTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.christmas_top_arrow, 0, 0);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mRelativeLayoutChristmasHomeContainer.setAlpha(0f);
                    textViewCharactersTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.christmas_bottom_arrow, 0, 0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (enableTouch) {
                    // Fades the home container as the sheet rises. An offset of 0 gives alpha 0.8
                    // and 0.5 gives 0.3, and the container reaches 0 at an offset of 0.8.
                    mRelativeLayoutChristmasHomeContainer.setAlpha((1 - (0.2f + slideOffset)));
                }
            }
        });
    }

    @Background
    void loadCharacters() {
        List<Character> characters = mPritelinServiceMapper.getCharacters(
                pushManager.obterDeviceId());
        loadScreen(characters);
    }

    @Click(R.id.text_view_characters_title)
    public void onClickTitle() {
        // Any state other than collapsed, including dragging or settling, makes a click collapse
        // the sheet.
        if (enableTouch) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            } else {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    @UiThread
    void loadScreen(final List<Character> characters) {
        // Uses two columns; the span lookup below decides when an item fills both of them.
        final GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last item spans both columns only when the count is odd, so the final row
                // leaves no gap; with a null list every span is 0, which is harmless only because
                // the adapter then has no items to lay out.
                return characters == null ? 0
                        : (position == characters.size() - 1 && characters.size() % 2 == 1 ? 2 : 1);
            }
        });

        recyclerViewCharacters.setLayoutManager(manager);

        // Every tap is tracked as a locked or unlocked character event, chosen by isEnabled, and
        // then opens the details screen with the character either way.
        recyclerViewCharacters.setAdapter(
                new CharactersAdapter(this, characters, new CharactersAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final Character character, int position) {
                        // Tracking events
                        if (character.isEnabled()) {
                            AnalyticsTracker.getInstance().trackEvent(getApplication(),
                                    R.string.analytics_category_natal,
                                    R.string.analytics_action_character_unlocked,
                                    character.getTitle(),
                                    AnalyticsTracker.DEFAULT_EVENT_VALUE);
                        } else {
                            AnalyticsTracker.getInstance().trackEvent(getApplication(),
                                    R.string.analytics_category_natal,
                                    R.string.analytics_action_character_locked,
                                    character.getTitle(),
                                    AnalyticsTracker.DEFAULT_EVENT_VALUE);
                        }

                        CharacterDetailsActivity_
                                .intent(ChristmasMainActivity.this)
                                .character(character)
                                .start();
                    }
                }));

        // The sheet is collapsed before it appears, so the entry animation always ends in the
        // collapsed position.
        progressBarSyncCharacters.setVisibility(View.GONE);
        mRelativeLayoutBottomSheet.setVisibility(View.VISIBLE);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Posting delays the animation until after the next layout pass, so getY below reads the
        // laid-out position rather than an unmeasured one.
        mRelativeLayoutBottomSheet.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator mBottomSheetAlpha = ObjectAnimator.ofFloat(mRelativeLayoutBottomSheet, "alpha", 0f, 1f);
                ObjectAnimator mImageViewShadowAlpha = ObjectAnimator.ofFloat(imageViewShadow, "alpha", 0f, 1f);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // A value restored in onRestoreInstanceState wins over the current position, so
                // after recreation the sheet bounces back to the Y recorded the first time.
                if (yBottomSheet == null) {
                    yBottomSheet = mRelativeLayoutBottomSheet.getY();
                }

                // Starts the sheet at the screen height, just below the visible area, and moves it
                // up to its resting Y. Running the bounce, the sheet fade and the shadow fade
                // together for 1300 ms, touch becomes usable about 2.1 s after the animation
                // starts.
                ObjectAnimator mBottomSheetTranslationY = ObjectAnimator.ofFloat(mRelativeLayoutBottomSheet, "y",
                        displayMetrics.heightPixels, yBottomSheet);
                mBottomSheetTranslationY.setInterpolator(new BounceInterpolator());

                ObjectAnimator[] objectAnimators = {mBottomSheetAlpha, mImageViewShadowAlpha, mBottomSheetTranslationY};
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(objectAnimators);
                animSet.setDuration(1300);
                animSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Atrasa a permissao para action touch do bottomSheet ate a animacao (acima)
                        // acabar
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enableTouch = true;
                            }
                        }, 800);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animSet.start();
            }
        });
    }

    @Click(R.id.button_know_history)
    void knowHistory() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_natal,
                R.string.analytics_action_know_history,
                R.string.analytics_label_know_history,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        // Tracks the event first, then opens the adventure history screen.
        AdventureHistoryActivity_.intent(this).start();
    }

    @Click(R.id.relative_layout_item_scan)
    public void onMenuCameraClicked() {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_natal,
                R.string.analytics_action_tabbar,
                R.string.analytics_label_take_picture,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        // The sheet is collapsed first, so on return the home container is fully visible again.
        // The first launch passes retry(false); the retries offered in the snackbars pass
        // retry(true).
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        TakePictureActivity_.intent(this).retry(false).startForResult(RC_CAMERA);
    }

    @Click(R.id.text_view_close)
    public void onClickCloseButton() {
        // Routing through onBackPressed means the close button also records the close analytics
        // event.
        onBackPressed();
    }


    /**
     * Save the last Y position of BottomSheet
     *
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is written until the Y has been measured. The restore side checks containsKey,
        // so a missing value leaves the field null and the next animation measures it fresh.
        if (savedInstanceState != null && yBottomSheet != null) {
            savedInstanceState.putFloat(Y_BOTTOM_SHEET, yBottomSheet);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restore the last Y position of BottomSheet
     *
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The restored Y is used only when loadScreen runs its animation after this.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(Y_BOTTOM_SHEET)) {
            yBottomSheet = savedInstanceState.getFloat(Y_BOTTOM_SHEET);
        }
    }


    /**
     * Adds bottom space under the last adapter item only, so the end of the grid can scroll past
     * the bottom offset. All other items get zero offsets.
     */
    static class BottomOffsetDecoration extends RecyclerView.ItemDecoration {
        private int mBottomOffset;

        public BottomOffsetDecoration(int bottomOffset) {
            mBottomOffset = bottomOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int dataSize = state.getItemCount();
            // getChildAdapterPosition can return NO_POSITION (-1) for a view being removed. The
            // dataSize > 0 check stops -1 from matching dataSize - 1 when the list is empty. With
            // 5 items, only position 4 gets the offset.
            int position = parent.getChildAdapterPosition(view);

            if (dataSize > 0 && position == dataSize - 1) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    /**
     * RC_CAMERA is the request code for the camera screen. The three permission codes are the
     * values read from its PERMISSION_DENIED result extra.
     */
    public static final int RC_CAMERA = 1000;
    public static final int PERMISSION_CAMERA_DENIED = 1001;
    public static final int PERMISSION_WRITE_EXTERNAL_DENIED = 1002;
    public static final int ALL_PERMISSIONS_DENIED = 1003;
    public static final String PERMISSION_DENIED = "PERMISSION_DENIED";

    /**
     * Shows a snackbar with the message matching the permission
     * reported as denied by the camera screen.
     *
     * @param resultCode
     * @param data
     */
    @OnActivityResult(RC_CAMERA)
    void onResultCameraPermission(final int resultCode, final Intent data) {

        // A missing extra defaults to 0, which matches no case, so an ordinary OK result shows
        // nothing.
        if (RESULT_OK == resultCode && data != null) {
            int permissionDenied = data.getIntExtra(PERMISSION_DENIED, 0);
            switch (permissionDenied) {
                // A positive Snackbar duration is in milliseconds, so each message stays for 5 s.
                // Here the OK action starts the camera screen again with retry set to true.
                case PERMISSION_CAMERA_DENIED:
                    Snackbar
                            .make(findViewById(android.R.id.content),
                                    R.string.expanation_camera_permission,
                                    5000)
                            .setActionTextColor(ContextCompat.getColor(this, android.R.color.white))
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TakePictureActivity_
                                            .intent(ChristmasMainActivity.this)
                                            .retry(true).startForResult(RC_CAMERA);
                                }
                            })
                            .show();
                    break;
                case PERMISSION_WRITE_EXTERNAL_DENIED:
                    Snackbar
                            .make(findViewById(android.R.id.content),
                                    R.string.expanation_write_storage_permission,
                                    5000)
                            .setActionTextColor(ContextCompat.getColor(this, android.R.color.white))
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TakePictureActivity_
                                            .intent(ChristmasMainActivity.this)
                                            .retry(true).startForResult(RC_CAMERA);
                                }
                            })
                            .show();
                    break;
                // When everything was denied, the action opens the system settings page for this
                // app instead of retrying.
                case ALL_PERMISSIONS_DENIED:
                    Snackbar
                            .make(findViewById(android.R.id.content),
                                    R.string.permission_denied,
                                    5000)
                            .setActionTextColor(ContextCompat.getColor(this, android.R.color.white))
                            .setAction(R.string.settings, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAppSettings(ChristmasMainActivity.this);
                                }
                            })
                            .show();
                    break;
            }
        }
    }

    /**
     * The package URI makes ACTION_APPLICATION_DETAILS_SETTINGS open this application's own
     * details page.
     */
    private static void openAppSettings(final Activity context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getBaseContext().getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The close event is recorded on every back press, from the hardware key or the close
        // button, before the default handling.
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                R.string.analytics_category_natal,
                R.string.analytics_action_close,
                R.string.analytics_label_app_christmas,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
        super.onBackPressed();
    }
}
