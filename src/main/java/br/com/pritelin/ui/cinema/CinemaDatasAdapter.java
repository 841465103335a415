/*
 * Shows a horizontal row of day buttons, one per date Item, and keeps at most one of them
 * selected. A tap or a call to selectItem marks an enabled item selected, clears the previous one,
 * rebinds every row and then reports the item to the OnDataListener. A disabled item is still
 * reported but changes no selection. The item's enabled and selected flags hold the state, and
 * onBindViewHolder redraws each row from them.
 */
package br.com.pritelin.ui.cinema;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.pritelin.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Adapter utilizado para exibir as datas disponíveis para compra de ingressos
 */
public class CinemaDatasAdapter extends RecyclerView.Adapter<CinemaDatasAdapter.ViewHolder> {

    private Context mContext;
    private List<Item> items;

    /**
     * The one selected item, or null until an enabled item is first chosen; selectItem uses it to
     * unset the previous selection.
     */
    private Item mCurrentSelected = null;

    private OnDataListener onDataListener;

    public CinemaDatasAdapter(Context context, List<Item> items) {
        this.mContext = context;
        this.items = items;
    }

    public OnDataListener getOnDataListener() {
        return onDataListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cinema_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Item item = items.get(position);

        Calendar cal = Calendar.getInstance();
        cal.setTime(item.date);

        // getShortWeekdays is indexed by Calendar.DAY_OF_WEEK values, so Calendar.SUNDAY (1) picks
        // the short Sunday name in the default locale.
        String nomeSemana = DateFormatSymbols.getInstance().getShortWeekdays()[cal.get(Calendar.DAY_OF_WEEK)];

        // Two lines: the upper-cased weekday name, then the day and month as dd/MM.
        holder.data.setText(nomeSemana.toUpperCase() + "\n" + new SimpleDateFormat(CinemaFragment.MONTH_DATE_FORMAT).format(item.date));

        // Enabled days get a selectable background whose state follows item.selected; disabled
        // days get a flat gray background with white text.
        if (item.enabled) {

            holder.data.setBackgroundResource(R.drawable.pritelin_selectable_button);
            holder.data.setSelected(item.selected);

            if (holder.data.isSelected() || !holder.data.isEnabled()) {
                holder.data.setTextColor(Color.WHITE);
            } else {
                holder.data.setTextColor(ContextCompat.getColor(mContext, R.color.pritelin_primary));
            }
        } else {
            holder.data.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_gray));
            holder.data.setTextColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView data;

        public ViewHolder(View itemView) {
            super(itemView);
            data = (TextView) itemView.findViewById(R.id.data);
            data.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's current place in items, so the tapped Item is
            // looked up at click time instead of being stored in the holder.
            selectItem(items.get(getLayoutPosition()));
        }
    }

    /**
     * Items not in the list are ignored. notifyDataSetChanged rebinds every row so the old
     * selection loses its highlight. The listener fires for disabled items too, which lets
     * CinemaFragment warn that the day has no sessions.
     */
    public void selectItem(Item data) {
        if (items.contains(data)) {
            if (data.isEnabled()) {

                if (mCurrentSelected != null) {
                    mCurrentSelected.selected = false;
                }

                data.selected = true;
                mCurrentSelected = data;

                notifyDataSetChanged();
            }
            if (onDataListener != null) {
                onDataListener.onDataSelected(data);
            }
        }
    }

    public void selectItem(int position) {
        // -1 is RecyclerView's no-position value; it and any index past the end are ignored.
        if (position != -1 && items.size() > position) {
            selectItem(items.get(position));
        }
    }

    public void setOnDataListener(OnDataListener onDataListener) {
        this.onDataListener = onDataListener;
    }

    public interface OnDataListener {
        void onDataSelected(Item date);
    }

    public Item getCurrentItem() {
        return mCurrentSelected;
    }

    public static class Item {

        private Date date;
        private boolean enabled;
        /**
         * Only selectItem sets this flag, since Item has no setter for it.
         */
        private boolean selected;

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
