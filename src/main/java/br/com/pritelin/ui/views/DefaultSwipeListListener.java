package br.com.pritelin.ui.views;

import com.fortysevendeg.swipelistview.SwipeListViewListener;

/**
 * Swipe listener that does nothing; screens override only the callbacks they need.
 */
public class DefaultSwipeListListener implements SwipeListViewListener {

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    /**
     * -1 keeps the list's default swipe mode.
     */
    @Override
    public int onChangeSwipeMode(int position) {
        return -1;
    }
}
