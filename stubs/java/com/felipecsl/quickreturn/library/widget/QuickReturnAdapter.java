package com.felipecsl.quickreturn.library.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * Stand-in for QuickReturn's QuickReturnAdapter (the library is not served): wraps an adapter and
 * shows a blank first row as tall as the quick-return view, so that view does not cover the first
 * item. getItem and getItemId keep the wrapped adapter's positions.
 */
public class QuickReturnAdapter extends BaseAdapter {

    private final ListAdapter wrappedAdapter;
    private int targetViewHeight;

    public QuickReturnAdapter(ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        wrappedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setTargetViewHeight(int targetViewHeight) {
        this.targetViewHeight = targetViewHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount() + 1;
    }

    /**
     * The blank row is not content, so a list's empty view still shows when the wrapped adapter is empty.
     */
    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? wrappedAdapter.getViewTypeCount() : wrappedAdapter.getItemViewType(position - 1);
    }

    @Override
    public boolean isEnabled(int position) {
        return position > 0 && wrappedAdapter.isEnabled(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position > 0) {
            return wrappedAdapter.getView(position - 1, convertView, parent);
        }
        View blank = convertView != null ? convertView : new View(parent.getContext());
        blank.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, targetViewHeight));
        return blank;
    }
}
