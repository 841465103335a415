package antistatic.spinnerwheel;

/**
 * Stand-in for android-spinnerwheel's OnWheelScrollListener (the library is not served).
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
