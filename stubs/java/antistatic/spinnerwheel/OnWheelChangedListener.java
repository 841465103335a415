package antistatic.spinnerwheel;

/**
 * Stand-in for android-spinnerwheel's OnWheelChangedListener (the library is not served).
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
