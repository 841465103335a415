/*
 * ArrayAdapter for paged lists that appends one loading row after the data while more pages are
 * expected. Positions past the data get the loading view type and a shared loading layout, and all
 * others go to the subclass's getDataRow. setHasMore adds or removes that row.
 */
package br.com.pritelin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import br.com.pritelin.R;

import java.util.List;

public abstract class EndlessArrayAdapter<T> extends ArrayAdapter<T> {

    public static final int VIEW_TYPE_LOADING = 0;
    public static final int VIEW_TYPE_DATA = 1;
    /**
     * Starts true so the loading row shows before the first page reports its end.
     */
    private boolean hasMore = true;
    private List<T> mDataList;

    public EndlessArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // Keeps the same list given to ArrayAdapter; the counts here rely on add() writing into
        // this list.
        mDataList = objects;
    }

    @Override
    public int getViewTypeCount() {
        // we have two different view types
        return 2;
    }

    @Override
    public int getCount() {
        // With 10 items and more pending the count is 11, and position 10 becomes the loading row.
        if (hasMore) {
            return mDataList.size() + 1;
        }
        return mDataList.size();
    }

    /*
     * returns the number of data items, without the loading row
     */
    public int getDataCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mDataList.size() ?
                VIEW_TYPE_LOADING : VIEW_TYPE_DATA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_LOADING) {
            return getLoadingView(convertView, parent);
        } else {
            return getDataRow(position, convertView, parent);
        }
    }

    private android.view.View getLoadingView(android.view.View convertView, android.view.ViewGroup parent) {
        View row = convertView;
        // A recycled view is reused as is; getViewTypeCount keeps data rows from arriving here.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.loading_list_item, parent, false);
        }
        return row;
    }

    public abstract android.view.View getDataRow(int position, android.view.View convertView, android.view.ViewGroup parent);

    public void setHasMore(boolean pageHasMore) {
        this.hasMore = pageHasMore;
        notifyDataSetChanged();
    }

    public void addAll(List<T> novosItems) {
        for (T newItem : novosItems) {
            add(newItem);
        }
    }
}
