// Stand-in for com.fortysevendeg.swipelistview.SwipeListViewListener (SwipeListView 1.0, not
// served): only the callbacks the app overrides.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {

    void onClickFrontView(int position);

    void onDismiss(int[] reverseSortedPositions);

    /**
     * Swipe mode for the row: -1 keeps the list's default (both), 0 none, 1 both, 2 right, 3 left.
     */
    int onChangeSwipeMode(int position);
}
