/*
 * Animates a ProgressBar from its current value to a target. setProgress records both ends and
 * starts this animation on the bar, and each frame then sets an interpolated value.
 */
package com.ixvalio.antecipadosdk.Utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar from its current value to a new one over a fixed duration.
 */
public class ProgressBarAnimation extends Animation {

    private final ProgressBar progressBar;
    private int from;
    private int to;

    public ProgressBarAnimation(ProgressBar progressBar, long duration) {
        this.progressBar = progressBar;
        setDuration(duration);
    }

    public void setProgress(int progress) {
        from = progressBar.getProgress();
        to = progress;
        progressBar.startAnimation(this);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: going from 20 to 80, the value at 0.5 is 50. The int cast
        // truncates.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
