/*
 * Shows one step of the adventure history from a HistoryItem stored in its arguments.
 * onViewCreated reads the item, fills the part, title and description texts, and toggles two
 * controls from it. A video container appears only when the item has a video; tapping it shows a
 * spinner for three seconds, records an analytics event and opens the YouTube standalone player. A
 * play button appears only on the last step; it records an event and goes back. Because the item
 * is read from getArguments, the fragment has to be created through newInstance.
 */
package br.com.pritelin.natal.ui.home;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseYouTubeActivity;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

public class HistoryStepFragment extends Fragment {

    private static final String EXTRA_HISTORY_ITEM = "EXTRA_HISTORY_ITEM";
    private HistoryItem historyItem;
    private RelativeLayout videoContainer;
    private TextView textViewHistoryStepNumber;
    private TextView textViewHistoryTitle;
    private TextView textViewHistoryStepDescription;
    private ProgressBar progress;
    private Button buttonLetsPlay;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_history_step, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the argument bundle that newInstance sets up. A fragment built any other way
        // has no item here.
        this.historyItem = (HistoryItem) getArguments().getSerializable(EXTRA_HISTORY_ITEM);
        videoContainer = (RelativeLayout) view.findViewById(R.id.container_video_of_history);
        textViewHistoryStepNumber = (TextView) view.findViewById(R.id.text_view_history_step_number);
        textViewHistoryTitle = (TextView) view.findViewById(R.id.text_view_history_title);
        textViewHistoryStepDescription = (TextView) view.findViewById(R.id.text_view_history_step_description);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        buttonLetsPlay = (Button) view.findViewById(R.id.button_lets_play);

        // Show the YouTube video container only when the history item has a video
        if (!TextUtils.isEmpty(historyItem.getVideo())) {
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // There is no callback from the player, so the spinner is simply hidden
                        // after a fixed 3000 ms, whether or not the player opened.
                        progress.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.GONE);
                            }
                        }, 3000);
                        AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                                R.string.analytics_category_natal,
                                R.string.analytics_action_watch_movie,
                                R.string.analytics_label_adventure_movie,
                                AnalyticsTracker.DEFAULT_EVENT_VALUE);
                        // The arguments are the developer key, the id produced by
                        // BaseYouTubeActivity.parseYoutubeVideoId, a start time of 0 ms, autoplay
                        // on and lightbox mode off. startActivity throws ActivityNotFoundException
                        // when nothing can handle the intent.
                        startActivity(YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                                getString(R.string.google_maps_youtube_key),
                                BaseYouTubeActivity.parseYoutubeVideoId(historyItem.getVideo()),
                                0,
                                true,
                                false));
                    } catch (ActivityNotFoundException e) {
                        // The spinner is already visible at this point; the delayed task still
                        // hides it.
                        Toast.makeText(getActivity(), getString(R.string.instale_youtube), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        // Only the final step offers the button that ends the history.
        if (historyItem.isLast()) {
            buttonLetsPlay.setVisibility(View.VISIBLE);
        } else {
            buttonLetsPlay.setVisibility(View.GONE);
        }

        // The listener is attached on every step but can only be reached where the button is
        // visible.
        buttonLetsPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackEvent(getActivity().getApplication(),
                        R.string.analytics_category_natal,
                        R.string.analytics_action_lets_play,
                        R.string.analytics_label_lets_play,
                        AnalyticsTracker.DEFAULT_EVENT_VALUE);

                // Leaves through the activity's back handling, just as the system back key would.
                getActivity().onBackPressed();
            }
        });

        textViewHistoryStepNumber.setText(historyItem.getPart());
        textViewHistoryTitle.setText(historyItem.getTitle());
        textViewHistoryStepDescription.setText(historyItem.getDescription());
    }

    /**
     * Stores the item under EXTRA_HISTORY_ITEM, the key onViewCreated reads back.
     */
    public static final Fragment newInstance(HistoryItem historyItem) {
        HistoryStepFragment historyStepFragment = new HistoryStepFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_HISTORY_ITEM, historyItem);
        historyStepFragment.setArguments(bundle);
        return historyStepFragment;
    }
}
