package com.felipecsl.quickreturn.library;

import android.view.View;
import android.widget.AbsListView;

/**
 * Stand-in for QuickReturn's QuickReturnAttacher (the library is not served).
 */
public abstract class QuickReturnAttacher {

    public static QuickReturnAttacher forView(AbsListView view) {
        return new AbsListViewQuickReturnAttacher(view);
    }

    /**
     * Makes the view slide away while the list scrolls down and come back when it scrolls up.
     * Only the top position (0) is supported.
     */
    public abstract void addTargetView(View view, int position, int viewHeight);
}
