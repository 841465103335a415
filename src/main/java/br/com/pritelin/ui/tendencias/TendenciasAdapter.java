/*
 * Builds the rows of a trends list in a RecyclerView, and can put a banner ad row at position 0
 * ahead of the Conteudo items. A flag read once from the first stored AnuncioShopping record
 * decides whether that ad row exists. getItemCount, getItemViewType, onBindViewHolder and addAll
 * each shift item positions by one when it does. Item rows show a title and a Base64-decoded
 * image, and open the details screen for their content when tapped.
 */
package br.com.pritelin.ui.tendencias;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.anuncio.AnuncioShopping;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.toolbox.AdViewAdListener;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TendenciasAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder: the ad row uses 0 and item rows use 1.
     */
    private static final int VIEW_TYPE_TENDENCIA = 1;
    private static final int VIEW_TYPE_ANUNCIO   = 0;

    private static final String TAG = "TENDENCIAS_ADAPTER";

    private List<Conteudo> mItems = new ArrayList<Conteudo>();
    private String mCategoria;

    /**
     * Set only in the constructor, so whether the ad row exists is fixed for the adapter's life;
     * it stays false when no AnuncioShopping record is stored.
     */
    private boolean doubleClicks = false;

    public TendenciasAdapter(Context mContext, TipoConteudo tipoConteudo, String menuCategoria) {
        this.mCategoria = menuCategoria;

        // Reads the first stored AnuncioShopping record through the ORM query API; only its
        // double-click flag is used.
        AnuncioShopping anuncio = Select.from(AnuncioShopping.class).first();
        if (anuncio != null) {
            doubleClicks = anuncio.isDoubleClicks();
        }

        Log.i(TAG, "DoubleClicks: " + doubleClicks);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int tipo) {
        RecyclerView.ViewHolder holder = null;

        switch (tipo) {
            case VIEW_TYPE_ANUNCIO:
                holder = obterViewAnuncioDoubleClick(viewGroup);
                break;
            case VIEW_TYPE_TENDENCIA:
                holder = obterViewTendencia(viewGroup);
                break;
        }

        return holder;
    }

    private ViewHolder obterViewTendencia(ViewGroup viewGroup) {
        View view = (LayoutInflater.from(viewGroup.getContext())).inflate(R.layout.tendecias_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    private ViewHolderDoubleClick obterViewAnuncioDoubleClick(ViewGroup viewGroup) {
        View view = (LayoutInflater.from(viewGroup.getContext()))
                .inflate(R.layout.grid_anuncio_double_click_item, viewGroup, false);

        return new ViewHolderDoubleClick(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_ANUNCIO:
                preencherViewDoubleClicks((ViewHolderDoubleClick) holder);
                break;
            case VIEW_TYPE_TENDENCIA:
                // Converts the adapter position into an mItems index by skipping the ad row, so
                // adapter position 3 becomes index 2.
                if (doubleClicks) position = position - 1;
                preencherViewTendencias((ViewHolder) holder, position);
                break;
        }

    }

    private void preencherViewTendencias(ViewHolder holder, int position) {
        // Positions outside mItems, such as a negative index, leave the row unbound.
        if (position >= 0 && position < mItems.size()) {

            final Conteudo conteudo = mItems.get(position);
            holder.titulo.setText(conteudo.getTitulo());

            // With an ad row no image is cropped; without one, only the item at index 0 has its
            // image cropped.
            if (doubleClicks) {
                holder.imagem.setImageBitmap(getBitmap(conteudo.getImgDestaque(), false));
            } else {
                holder.imagem.setImageBitmap(getBitmap(conteudo.getImgDestaque(), position == 0));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TendenciasDetalhesActivity_.intent(v.getContext())
                                               .titulo(mCategoria)
                                               .conteudo(conteudo).start();
                }
            });
        }
    }
    /**
     * Builds and loads a new ad request on every bind of the ad row; the listener receives the
     * row's layout container.
     */
    private void preencherViewDoubleClicks(ViewHolderDoubleClick holder) {

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        holder.adView.setAdSizes(AdSize.SMART_BANNER);

        // Ad size of 120 by 90 density-independent pixels, as the AdSize constructor takes them.
        AdSize adPequeno = new AdSize(120, 90);
        holder.adView.setAdSizes(adPequeno);
        holder.adView.setAdListener(new AdViewAdListener(holder.layoutAd));

        holder.adView.loadAd(adRequest);
    }

    private Bitmap getBitmap(String img, boolean bCortar) {
        Bitmap bitmap;
        // A blank or null string yields a null bitmap, which leaves the ImageView without an
        // image.
        if (StringUtils.isBlank(img)) {
            bitmap = null;
        } else {
            byte[] bytes = Base64.decode(img, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            // The crop keeps the full width and the top three quarters of the height, truncated: a
            // 401 pixel tall image gives 300.75, cut to 300 rows.
            if (bCortar) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Float.valueOf(0.75f * bitmap.getHeight()).intValue());
            }
        }

        return bitmap;
    }

    @Override
    public int getItemCount() {
        // When the ad row is shown, it is counted in addition to the items.
        return doubleClicks ? mItems.size() + 1 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the ad row only when the flag is set; otherwise every position is an item
        // row.
        return (position == 0 && doubleClicks) ? VIEW_TYPE_ANUNCIO : VIEW_TYPE_TENDENCIA;
    }

    /**
     * The number of contents, without the ad row.
     */
    public int getQuantidadeConteudos() {
        return mItems.size();
    }

    public void addAll(List<Conteudo> items) {
        mItems.addAll(items);

        // Index of the first appended item in mItems. With 3 items held and 2 added, the size is 5
        // and firstItem is 3, so positions 3 and 4 are notified, or 4 and 5 when the ad row sits
        // at 0.
        int firstItem = mItems.size() - items.size();
        for (int i = firstItem; i < mItems.size(); i++) {
            notifyItemInserted(doubleClicks ? i + 1 : i);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagem;
        TextView titulo;

        public ViewHolder(View itemView) {
            super(itemView);

            imagem = (ImageView) itemView.findViewById(R.id.imagem);
            titulo = (TextView) itemView.findViewById(R.id.titulo);
        }
    }

    public class ViewHolderDoubleClick extends RecyclerView.ViewHolder {
        PublisherAdView adView;
        LinearLayout layoutAd;

        public ViewHolderDoubleClick(View itemView) {
            super(itemView);

            adView = (PublisherAdView) itemView.findViewById(R.id.adView);
            layoutAd = (LinearLayout) itemView.findViewById(R.id.layoutAd);
        }
    }
}
