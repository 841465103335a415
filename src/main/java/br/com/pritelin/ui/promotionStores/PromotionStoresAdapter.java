package br.com.pritelin.ui.promotionStores;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.promocao.PromotionStore;

import java.util.List;

/**
 * One row per store offer: image, store name, the offer (discount wins over promotion, as on the
 * detail screen) and its period. A tap goes to the OnItemClickListener.
 */
public class PromotionStoresAdapter extends RecyclerView.Adapter<PromotionStoresAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onClick(PromotionStore store, int position);
    }

    private List<PromotionStore> stores;
    private OnItemClickListener listener;

    public PromotionStoresAdapter(List<PromotionStore> stores, OnItemClickListener listener) {
        this.stores = stores;
        this.listener = listener;
    }

    public void setData(List<PromotionStore> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_store_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PromotionStore store = stores.get(position);
        final int posicao = position;
        holder.storeName.setText(store.getStoreName());
        holder.promotion.setText(TextUtils.isEmpty(store.getDiscount()) ? store.getPromotion() : store.getDiscount());
        holder.period.setText(store.getDatePromotionFormatted());
        // Base64 image; an "imageId=" reference is not downloaded yet and shows the placeholder
        Bitmap bitmap = null;
        if (!store.getUrlImage().startsWith("imageId=")) {
            byte[] bytes = Base64.decode(store.getUrlImage().trim(), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (bitmap != null) {
            holder.storeImage.setImageBitmap(bitmap);
        } else {
            holder.storeImage.setImageResource(R.drawable.ic_placeholder_promotion_store);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(store, posicao);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView storeImage;
        TextView storeName;
        TextView promotion;
        TextView period;

        ViewHolder(View view) {
            super(view);
            storeImage = (ImageView) view.findViewById(R.id.store_image);
            storeName = (TextView) view.findViewById(R.id.store_name);
            promotion = (TextView) view.findViewById(R.id.promotion);
            period = (TextView) view.findViewById(R.id.period);
        }
    }
}
