/*
 * Scroll listener that asks a FetchDataListener for the next batch when the list nears its end. It
 * remembers the total item count at the last request and blocks further requests until that total
 * grows. The list's adapter must be, or wrap, an EndlessArrayAdapter.
 */
package br.com.pritelin.ui;

import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class EndlessScrollListener implements android.widget.AbsListView.OnScrollListener {

    private FetchDataListener mDataFetcher;
    private int mVisibleThreshold = 5;
    private int mPreviousTotalItemCount = 0;
    private boolean mLoading = false;

    public EndlessScrollListener(FetchDataListener dataFetcher) {
        mDataFetcher = dataFetcher;
    }

    public int getMVisibleThreshold() {
        return mVisibleThreshold;
    }

    public void setMVisibleThreshold(int mVisibleThreshold) {
        this.mVisibleThreshold = mVisibleThreshold;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // mLoading stays true until new items raise the total, so no repeat request fires while
        // one is pending.
        if (mPreviousTotalItemCount == 0) mPreviousTotalItemCount = totalItemCount;
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
            mPreviousTotalItemCount = totalItemCount;
        }

        // With 21 items, 8 visible and the first at 8, 13 <= 13 and a request fires.
        if (!mLoading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + mVisibleThreshold) && totalItemCount > 0) {
            ListAdapter adapter = view.getAdapter();
            if (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            }
            // With 20 data rows, the request asks for item 21.
            fetchData(((EndlessArrayAdapter) adapter).getDataCount()+1); // 1 based page/data index
            mLoading = true;
        }
    }

    public void fetchData(int nextItem) {

        mDataFetcher.fetchData(nextItem);

    }

    public static interface FetchDataListener {
        void fetchData(int nextItem);
    }

}
