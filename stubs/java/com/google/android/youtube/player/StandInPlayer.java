package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the YouTube Android Player API (the YouTube player is not rebuilt): a player that
 * keeps the cued video and the play/fullscreen state but shows nothing.
 */
class StandInPlayer implements YouTubePlayer {

    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private String videoId;
    private boolean playing;
    private boolean fullscreen;
    private OnFullscreenListener fullscreenListener;

    /**
     * Like the real API: succeeds only when the YouTube app (the player service) is installed,
     * else reports SERVICE_MISSING.
     */
    static void initialize(Context context, Provider provider, OnInitializedListener listener) {
        try {
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInitializationFailure(provider, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        listener.onInitializationSuccess(provider, new StandInPlayer(), false);
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
    }

    @Override
    public void play() {
        playing = videoId != null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }

    @Override
    public void addFullscreenControlFlag(int flags) {
        // Nothing is drawn, so there is no layout of the player's own to hand to the app
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}
