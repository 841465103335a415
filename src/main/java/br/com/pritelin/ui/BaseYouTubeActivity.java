/*
 * Plays a YouTube video in a player found anywhere in a subclass's layout and rearranges the
 * screen for fullscreen. onCreate applies the stored language. A subclass then calls setVideoURL
 * after setting its content view, which finds the views and starts player initialization. On
 * success the player is kept and the parsed video is cued, and both fullscreen changes and
 * configuration changes rebuild the layout through doLayout.
 */
package br.com.pritelin.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.pritelin.R;
import br.com.pritelin.preferences.IdiomaPrefs_;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseYouTubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    private String mVideoUrl;
    private YouTubePlayerView mPlayerView;
    private boolean fullscreen;

    private View mOutrasViews;
    private View mToolbar;
    private YouTubePlayer mYouTubePlayer;

    private IdiomaPrefs_ idiomaPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idiomaPrefs = new IdiomaPrefs_(this);
        // Placed after super.onCreate so the language is set before a subclass inflates its
        // layout.
        restauraIdioma();
    }

    /**
     * findViews searches the window, so the content view must already be set; the URL waits here
     * until initialization succeeds.
     */
    protected void setVideoURL(String videoURL) {
        this.mVideoUrl = videoURL;
        findViews();
        mPlayerView.initialize(getString(R.string.google_maps_youtube_key), this);
    }

    private void findViews() {
        mOutrasViews = findViewById(R.id.outrasViews);
        mToolbar = findViewById(R.id.bar);
        mPlayerView = findPlayerView(getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first YouTubePlayerView in child order, or null.
     */
    private static YouTubePlayerView findPlayerView(View view) {
        if (view instanceof YouTubePlayerView) {
            return (YouTubePlayerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                YouTubePlayerView found = findPlayerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Casts the player's params to LinearLayout's, so its parent must be a LinearLayout.
     * Fullscreen hides the toolbar and other views and stretches the player; otherwise the player
     * wraps its height with zero weight and the other views take full height.
     */
    private void doLayout() {
        LinearLayout.LayoutParams playerParams =
                (LinearLayout.LayoutParams) mPlayerView.getLayoutParams();
        if (fullscreen) {
            mToolbar.setVisibility(View.GONE);
            mOutrasViews.setVisibility(View.GONE);
            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mOutrasViews.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams outrasParams = mOutrasViews.getLayoutParams();
            outrasParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            playerParams.weight = 0;
            outrasParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        if (fullscreen) {
            // mYouTubePlayer stays null until initialization succeeds, so this only plays a ready,
            // paused player.
            if(mYouTubePlayer != null && ! mYouTubePlayer.isPlaying()) {
              mYouTubePlayer.play();
            }
        }
        doLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doLayout();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // The custom-layout flag leaves resizing to onFullscreen and doLayout; the other flag
        // forces fullscreen in landscape.
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT |
                YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
        youTubePlayer.setOnFullscreenListener(this);

        mYouTubePlayer = youTubePlayer;

        // A restored player keeps its video, so cueing happens only on a fresh start, and since
        // cueVideo does not play, playback starts only if fullscreen was already reported.
        if (!wasRestored) {
            // loadVideo() will auto play video.
            // Use cueVideo() method, if you don't want to play it automatically.
            String youTubeVideoId = parseYoutubeVideoId(mVideoUrl);
            if (youTubeVideoId != null) {
                youTubePlayer.cueVideo(youTubeVideoId);
                if(fullscreen) {
                    youTubePlayer.play();
                }
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

    }

    /// www.youtube.com/watch?v=f1RMOKs-y68"
    public static String parseYoutubeVideoId(String youTubeUrl) {
        String video_id = null;

        String pattern = ".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*"; // pattern to extract video id
        Pattern compiledPattern = Pattern.compile(pattern);

        Matcher matcher = compiledPattern.matcher(youTubeUrl); // url is video url from where you want to extract id.

        if (matcher.matches()) {
            video_id = matcher.group(1);
        }

        return video_id;
    }

    private void restauraIdioma() {
        Locale locale;
        Configuration config;
        // The stored language code becomes the default Locale and goes into the resource
        // configuration so later string lookups use it.
        locale = new Locale(idiomaPrefs.idioma().get());
        Locale.setDefault(locale);
        config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

}
