/*
 * Base layout for toggle rows that holds a single value listener. Subclasses call
 * notifyValueChanged with the chosen index, which is dropped when no listener is set.
 */
package br.com.pritelin.ui.guiaestilo.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row of toggles that reports the index of the one chosen.
 */
public abstract class ToggleButton extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private OnValueChangedListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        // Replaces any earlier listener; null stops the notifications.
        this.listener = listener;
    }

    protected void notifyValueChanged(int value) {
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }
}
