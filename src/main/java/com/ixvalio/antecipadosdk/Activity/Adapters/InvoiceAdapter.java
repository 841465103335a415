/*
 * Feeds a RecyclerView with one card per InvoiceData, showing a thumbnail, a colored status badge
 * with text that depends on the status, and a badge for the document type or selection. Each bind
 * stores the current item in the shared invoiceData field, and setBadgeStatus, setBadgeType and
 * setImageInvoice read that field, so they only see the right item when called after that
 * assignment in the same bind. The list is a private copy that changes only through animateTo,
 * applyAndAnimateUpdate and the add/remove/move/update helpers, each of which sends the matching
 * notify call. Selection is a set of adapter positions held in a SparseBooleanArray and shown
 * through the item view's activated state.
 */
package com.ixvalio.antecipadosdk.Activity.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalio.androidcommon.helpers.DateHelper;
import com.ixvalio.antecipadosdk.Enums.EnumDocumentStatus;
import com.ixvalio.antecipadosdk.Enums.EnumInputTypes;
import com.ixvalio.antecipadosdk.Interfaces.InvoiceActionsListener;
import com.ixvalio.antecipadosdk.Model.InvoiceData;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.InvoiceImageLoader;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private static final String TAG = InvoiceAdapter.class.getSimpleName();
    // Adapter
    private final List<InvoiceData>         listInvoice;
    private final LayoutInflater            mLayoutInflater;

    // clicks
    private InvoiceActionsListener               onClickListener;

    // selection
    private SparseBooleanArray              selectedItems;

    /**
     * Used to build each image loader and to resolve the type badge drawables.
     */
    private Context                         mContext;

    /**
     * Item of the bind in progress; every onBindViewHolder overwrites it, so it reflects the
     * latest bind only, not any particular row.
     */
    private InvoiceData                     invoiceData;

    /**
     * The list is copied, so structural changes made here and in the caller's list do not affect
     * each other; the selection starts empty.
     */
    public InvoiceAdapter(Context c, List<InvoiceData> list){
        this.mContext           = c;
        this.listInvoice        = new ArrayList<>(list);
        this.mLayoutInflater    = LayoutInflater.from(c);
        selectedItems           = new SparseBooleanArray();
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = mLayoutInflater.inflate(R.layout.antecipado_activity_listinvoices_item, parent, false);
        InvoiceViewHolder mvh = new InvoiceViewHolder(v);
        // The parent's tag ends up holding the most recently created holder and replaces any
        // earlier one.
        parent.setTag(mvh);
        return mvh;
    }

    @Override
    public void onBindViewHolder(final InvoiceViewHolder holder, final int position) {
        // This assignment has to come first, because every helper below reads the field instead of
        // taking the item as an argument.
        invoiceData = listInvoice.get(position);
        try {
            // Loading runs asynchronously; the loader shows the placeholder at once and may
            // replace it later.
            setImageInvoice(holder,String.valueOf(position));
            // Shown again because setInvoiceError may have hidden it on this recycled view during
            // an earlier failed bind.
            holder.relativelayout_iteminvoice_invoices.setVisibility(View.VISIBLE);

            // selected
            holder.itemView.setActivated(selectedItems.get(position, false));

            // The activated state has to be set before setBadgeType, which uses it to choose the
            // check icon over the type icon.
            if(holder.itemView.isActivated())
                holder.itemView.setBackgroundResource(R.color.accent);
            else
                holder.itemView.setBackgroundResource(R.drawable.container_dropshadow);

            setBadgeStatus(holder);
            setBadgeType(holder);
        } catch (Exception e) {
            // Any exception in the steps above turns the row into the error look instead of
            // letting the bind fail.
            setInvoiceError(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(InvoiceViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(InvoiceViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * The fallback look shows the placeholder image and hides the text block and both badges; a
     * later successful bind makes them visible again.
     */
    private void setInvoiceError(InvoiceViewHolder holder) {
        holder.imageview_iteminvoice_invoice.setImageResource(R.drawable.antecipado_no_invoice);
        holder.relativelayout_iteminvoice_invoices.setVisibility(View.GONE);
        holder.imageview_iteminvoice_badgestatus.setVisibility(View.GONE);
        holder.imageview_iteminvoice_badgetype.setVisibility(View.GONE);
    }

    // set status
    private void setBadgeStatus(InvoiceViewHolder holder){
        holder.imageview_iteminvoice_badgestatus.setVisibility(View.VISIBLE);
        // Gray is the default; with a null status only this image is applied, and the three text
        // views keep whatever they showed before.
        int imageStatus                     = R.drawable.doc_status_gray;
        if(invoiceData.getDocumentStatus() != null){
            // OTHER has no case of its own and so falls to default, the gray branch whose text
            // depends on the sending flags.
            switch (invoiceData.getDocumentStatus()){
                case PROCESSING:
                    imageStatus = R.drawable.doc_status_yellow;
                    // Multi-line is restored explicitly because a recycled view may have been set
                    // to a single line by a verified or processed item.
                    holder.textview_iteminvoice_store.setSingleLine(false);
                    holder.textview_iteminvoice_store.setText("EM ANÁLISE");
                    holder.textview_iteminvoice_value.setText("");
                    holder.textview_iteminvoice_date.setText("");

                    break;
                case WAITINGPARTNER:
                case VERIFIED:
                    imageStatus = R.drawable.doc_status_blue;
                    try {
                        // A date that cannot be formatted clears the field instead of reaching the
                        // outer catch, which would hide the whole row.
                        holder.textview_iteminvoice_date.setText(DateHelper.convertStringFromDate(invoiceData.getDocumentDate(),"dd/MM/yyyy"));
                    } catch (Exception e) {
                        holder.textview_iteminvoice_date.setText("");
                    }
                    holder.textview_iteminvoice_store.setSingleLine(true);
                    holder.textview_iteminvoice_store.setText(invoiceData.getStoreName());
                    // String.format uses the default locale, so a value of 12.5 shows as "R$
                    // 12.50" or "R$ 12,50" depending on the device.
                    holder.textview_iteminvoice_value.setText(String.format("R$ %.2f", invoiceData.getDocumentValue()));

                    break;
                case PROCESSED:
                    imageStatus = R.drawable.doc_status_green;
                    try {
                        holder.textview_iteminvoice_date.setText(DateHelper.convertStringFromDate(invoiceData.getDocumentDate(),"dd/MM/yyyy"));
                    } catch (Exception e) {
                        holder.textview_iteminvoice_date.setText("");
                    }
                    holder.textview_iteminvoice_store.setSingleLine(true);
                    holder.textview_iteminvoice_store.setText(invoiceData.getStoreName());
                    holder.textview_iteminvoice_value.setText(String.format("R$ %.2f", invoiceData.getDocumentValue()));
                    break;
                case INVALID:
                    imageStatus = R.drawable.doc_status_red;
                    holder.textview_iteminvoice_store.setSingleLine(false);
                    holder.textview_iteminvoice_store.setText("DOC. INVÁLIDO");
                    holder.textview_iteminvoice_value.setText("");
                    holder.textview_iteminvoice_date.setText("");
                    break;
                default:
                    imageStatus = R.drawable.doc_status_gray;
                    holder.textview_iteminvoice_store.setSingleLine(false);
                    // The sending label appears only when the item is sending and not yet online;
                    // every other combination, including already online, shows the not-sent label.
                    if (invoiceData.isSending() && !invoiceData.isOnline()) {
                        holder.textview_iteminvoice_store.setText("ENVIANDO...");
                    }else{
                        holder.textview_iteminvoice_store.setText("NÃO ENVIADO");
                    }

                    holder.textview_iteminvoice_value.setText("");
                    holder.textview_iteminvoice_date.setText("");
                    break;
            }
        }

        // Applied after the switch so that every branch, and the null case, ends with a badge
        // image.
        holder.imageview_iteminvoice_badgestatus.setImageResource(imageStatus);
    }

    // set type
    private void setBadgeType(InvoiceViewHolder holder){
        // Selection wins over type: an activated row shows the check; otherwise RECEIPT gets the
        // receipt icon, NFE and NFCE the electronic icon, and any other or null type hides the
        // badge.
        boolean shouldShow                  = false;
        if(holder.itemView.isActivated()){
            holder.imageview_iteminvoice_badgetype.setImageResource(R.drawable.antecipado_tutorial_check);
            shouldShow = true;
        }else if(invoiceData.getDocumentType() != null){
            if(invoiceData.getDocumentType() == EnumInputTypes.RECEIPT){
                holder.imageview_iteminvoice_badgetype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_receipt));
                shouldShow = true;

            }else if(invoiceData.getDocumentType() == EnumInputTypes.NFE || invoiceData.getDocumentType() == EnumInputTypes.NFCE){
                holder.imageview_iteminvoice_badgetype.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_electronic));
                shouldShow = true;
            }
        }

        holder.imageview_iteminvoice_badgetype.setVisibility(shouldShow
                                                            ? View.VISIBLE
                                                            : View.GONE);
    }

    /**
     * Creates a new loader for each bind, built with the item current at that moment; onPreExecute
     * puts the placeholder back right away so a recycled view does not keep showing the previous
     * row's image while the load runs.
     */
    private void setImageInvoice(final InvoiceViewHolder holder, String position){
        new InvoiceImageLoader(mContext,invoiceData,position){

            @Override
            protected void onPreExecute() {
                holder.imageview_iteminvoice_invoice.setImageResource(R.drawable.antecipado_no_invoice);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // loading image complete
                try {
                    if(position.equals(TAG)){

                        if(bitmap != null)
                            holder.imageview_iteminvoice_invoice.setImageBitmap(bitmap);
                        else
                            holder.imageview_iteminvoice_invoice.setImageResource(R.drawable.antecipado_no_invoice);
                    }

                }catch (Exception e){
                    // Any exception while applying the result leaves the placeholder.
                    holder.imageview_iteminvoice_invoice.setImageResource(R.drawable.antecipado_no_invoice);
                }
            }
        }.execute();
    }

    @Override
    public int getItemCount() {
        return listInvoice.size();
    }

    /**
     * Every entry whose document id matches the model's is replaced in place, so positions do not
     * shift and only those rows rebind; an id with no match changes nothing.
     */
    public void applyAndAnimateUpdate(InvoiceData model){
        for (int i = listInvoice.size() - 1; i >= 0; i--) {
            InvoiceData invoiceData      = listInvoice.get(i);
            if(invoiceData.getDocumentId() == model.getDocumentId()){
                updateItem(i,model);
            }
        }
    }

    /**
     * The order of these steps matters. For example, current [A,B,C] and new [C,D,A]: removals
     * drop B to give [A,C], additions insert D at index 1 to give [A,D,C], and moves working from
     * the end put A at 2 ([D,C,A]), then D at 1, giving [C,D,A].
     */
    public void animateTo(List<InvoiceData> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Walks backwards so that removing index i does not shift the entries still to be checked.
     */
    private void applyAndAnimateRemovals(List<InvoiceData> newModels) {
        for (int i = listInvoice.size() - 1; i >= 0; i--) {
            final InvoiceData model = listInvoice.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Inserts each new model at its index in the target list; contains relies on InvoiceData
     * equality.
     */
    private void applyAndAnimateAdditions(List<InvoiceData> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final InvoiceData model = newModels.get(i);
            if (!listInvoice.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Working from the last target index down fixes the tail first, so each move leaves the
     * positions already placed after it unchanged.
     */
    private void applyAndAnimateMovedItems(List<InvoiceData> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final InvoiceData model = newModels.get(toPosition);
            final int fromPosition = listInvoice.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Returns the removed model; the selection array is keyed by position and is not changed here.
     */
    public InvoiceData removeItem(int position) {
        final InvoiceData model = listInvoice.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, InvoiceData model) {
        listInvoice.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final InvoiceData model = listInvoice.remove(fromPosition);
        listInvoice.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removing and re-adding at the same index keeps the position, and notifyItemChanged rebinds
     * the row without a move animation.
     */
    private void updateItem(int position,InvoiceData data){
        listInvoice.remove(position);
        listInvoice.add(position, data);
        notifyItemChanged(position);
    }


    // selection
    public boolean canSelection(int pos){
        // Only OTHER rows, the ones drawn gray by the default branch of setBadgeStatus, can be
        // selected.
        InvoiceData data = listInvoice.get(pos);
        return data.getDocumentStatus() ==  EnumDocumentStatus.OTHER;
    }

    public void toggleSelection(int pos) {
        // The entry is deleted rather than set to false, so the array holds only selected
        // positions and its size is the selected count.
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        selectedItems.clear();
        // Full refresh, because any row may have been drawn activated.
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order.
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    // listener
    public void setInvoiceActionsListener(InvoiceActionsListener onClickListener){
        // May be null; both click handlers check for that.
        this.onClickListener = onClickListener;
    }

    /**
     * Caches the row's child views once per inflated layout; the click handlers pass
     * getAdapterPosition to the listener, which can be RecyclerView.NO_POSITION while a layout
     * update is pending.
     */
    public class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public ImageView                imageview_iteminvoice_invoice;
        public RelativeLayout           relativelayout_iteminvoice_invoices;
        public TextView                 textview_iteminvoice_value;
        public TextView                 textview_iteminvoice_store;
        public TextView                 textview_iteminvoice_date;
        public ImageView                imageview_iteminvoice_badgetype;
        public ImageView                imageview_iteminvoice_badgestatus;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            imageview_iteminvoice_invoice           = (ImageView) itemView.findViewById(R.id.imageview_iteminvoice_invoice);
            relativelayout_iteminvoice_invoices     = (RelativeLayout) itemView.findViewById(R.id.relativelayout_iteminvoice_invoices);
            textview_iteminvoice_value              = (TextView) itemView.findViewById(R.id.textview_iteminvoice_value);
            textview_iteminvoice_store              = (TextView) itemView.findViewById(R.id.textview_iteminvoice_store);
            textview_iteminvoice_date               = (TextView) itemView.findViewById(R.id.textview_iteminvoice_date);
            imageview_iteminvoice_badgetype         = (ImageView) itemView.findViewById(R.id.imageview_iteminvoice_badgetype);
            imageview_iteminvoice_badgestatus       = (ImageView) itemView.findViewById(R.id.imageview_iteminvoice_badgestatus);
        }

        @Override
        public void onClick(View view) {
            if(onClickListener != null){
                 onClickListener.onClickInvoiceAction(view,getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Without a listener the long click is still consumed by returning true.
            return onClickListener != null
                    ? onClickListener.onLongInvoiceAction(view, getAdapterPosition())
                    : true;
        }
    }
}
