/*
 * Keeps a flat list of the visible tree nodes and expands or collapses a node in place. Opening
 * inserts its direct children right after it; closing removes every following row that descends
 * from it, so open grandchildren go too. Subclasses supply the view holders, and addAll only
 * appends roots and redraws everything.
 */
package br.com.pritelin.ui.guiaestilo;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a tree: a row with children opens below itself and closes again with
 * all its open descendants.
 */
public abstract class ExpandableMultiLevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ExpIndData {
        List<? extends ExpIndData> getChildren();

        boolean isGroup();

        void setIsGroup(boolean b);

        void setGroupSize(int groupSize);

        boolean isExpanded();

        void setExpanded(boolean expanded);
    }

    private final List<ExpIndData> mData = new ArrayList<>();

    public void addAll(List<? extends ExpIndData> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public ExpIndData getItemAt(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Rows without children do nothing. Example: with rows A, A1, A1a, A2, B and A open, toggling
     * A removes A1, A1a and A2 (three rows from position 1), marks them closed and leaves B at
     * position 1.
     */
    public void toggleGroup(int position) {
        ExpIndData item = mData.get(position);
        List<? extends ExpIndData> children = item.getChildren();
        if (children == null || children.isEmpty()) {
            return;
        }
        if (item.isExpanded()) {
            int count = 0;
            // A node's descendants sit in one run right after it, so the first row that is not a
            // descendant ends the removal.
            while (position + 1 < mData.size() && isDescendant(item, mData.get(position + 1))) {
                ExpIndData removed = mData.remove(position + 1);
                removed.setExpanded(false);
                count++;
            }
            item.setExpanded(false);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            item.setIsGroup(true);
            item.setGroupSize(children.size());
            mData.addAll(position + 1, children);
            item.setExpanded(true);
            notifyItemRangeInserted(position + 1, children.size());
        }
        // Redraws the toggled row itself so that its open or closed state shows.
        notifyItemChanged(position);
    }

    private static boolean isDescendant(ExpIndData parent, ExpIndData candidate) {
        List<? extends ExpIndData> children = parent.getChildren();
        if (children == null) {
            return false;
        }
        for (ExpIndData child : children) {
            if (child == candidate || isDescendant(child, candidate)) {
                return true;
            }
        }
        return false;
    }
}
