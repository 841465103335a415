/*
 * addTargetView ignores its position argument, so every target view acts as a top one, whereas the
 * QuickReturn library also supports a view at the bottom of the list.
 */
package com.felipecsl.quickreturn.library;

import android.view.View;
import android.widget.AbsListView;

import com.felipecsl.quickreturn.library.widget.QuickReturnAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QuickReturn's AbsListViewQuickReturnAttacher (the library is not served): it
 * becomes the list's scroll listener, moves the target view and passes scroll events on.
 */
public class AbsListViewQuickReturnAttacher extends QuickReturnAttacher implements AbsListView.OnScrollListener {

    private final AbsListView listView;
    private final List<AbsListView.OnScrollListener> onScrollListeners = new ArrayList<>();
    private View targetView;
    private int targetViewHeight;
    private int lastPosition;
    private int lastTop;

    public AbsListViewQuickReturnAttacher(AbsListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(this);
    }

    @Override
    public void addTargetView(View view, int position, int viewHeight) {
        targetView = view;
        targetViewHeight = viewHeight;
        if (listView.getAdapter() instanceof QuickReturnAdapter) {
            ((QuickReturnAdapter) listView.getAdapter()).setTargetViewHeight(viewHeight);
        }
    }

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener : onScrollListeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : onScrollListeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (targetView == null || view.getChildCount() == 0) {
            return;
        }
        int top = view.getChildAt(0).getTop();
        if (firstVisibleItem > lastPosition || (firstVisibleItem == lastPosition && top < lastTop)) {
            // scrolling down: at the top the view follows the blank first row, further down it hides
            targetView.setTranslationY(firstVisibleItem == 0 ? Math.max(-targetViewHeight, top) : -targetViewHeight);
        } else if (firstVisibleItem < lastPosition || top > lastTop) {
            targetView.setTranslationY(0);
        }
        lastPosition = firstVisibleItem;
        lastTop = top;
    }
}
