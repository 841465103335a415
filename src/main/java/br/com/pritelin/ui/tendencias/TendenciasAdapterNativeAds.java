/*
 * Builds the rows of a trends list in a RecyclerView with a native ad row always at position 0, so
 * every item position is shifted by one. The ad unit id comes from a map keyed by content type,
 * which the constructor fills from string resources. The first app-install ad that arrives with an
 * image has that image cached, sets the adLoaded flag and causes the whole list to be rebound, and
 * that rebind changes how the first item's image is cropped. Tapping an item row opens the details
 * screen for its content.
 */
package br.com.pritelin.ui.tendencias;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.conteudo.Conteudo;
import br.com.pritelin.bean.conteudo.TipoConteudo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TendenciasAdapterNativeAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_TENDENCIA = 1;
    private static final int VIEW_TYPE_ANUNCIO   = 0;

    private static final String TAG = "TENDENCIAS_ADAPTER";

    /**
     * Becomes true once an app-install ad with at least one image arrives and is never reset; it
     * turns off the crop of the first item's image.
     */
    private boolean adLoaded = false;
    private List<Conteudo> mItems = new ArrayList<Conteudo>();
    private String mIdAnuncio;
    private TipoConteudo tipoConteudo;

    /**
     * Ad unit ids per content type; a type that carregarHash did not put in yields null from get.
     */
    private HashMap<TipoConteudo, String> linksAnuncios = new HashMap<>();

    /**
     * Image of the first loaded ad, cached for the adapter's life so later binds of the ad row
     * show it without waiting for a new ad.
     */
    private Drawable adImagem;
    private String mCategoria;
    private Context mContext;

    public TendenciasAdapterNativeAds(Context mContext, TipoConteudo tipoConteudo, String menuCategoria) {
        this.mCategoria = menuCategoria;
        this.mContext = mContext;
        this.tipoConteudo = tipoConteudo;

        // Needs mContext assigned above it, since carregarHash reads string resources through it.
        carregarHash();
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
                .inflate(R.layout.grid_anuncio_double_click_nativo, viewGroup, false);

        return new ViewHolderDoubleClick(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_TYPE_ANUNCIO:
                refreshAd((ViewHolderDoubleClick) holder);
                break;
            case VIEW_TYPE_TENDENCIA:
                // The ad row always occupies position 0, so the adapter position minus one is the
                // mItems index: position 1 maps to index 0.
                position = position - 1;
                preencherViewTendencias((ViewHolder) holder, position);
                break;
        }

    }

    private void preencherViewTendencias(ViewHolder holder, int position) {
        // Indexes past the end of mItems leave the row unbound.
        if (position >= 0 && position < mItems.size()) {

            final Conteudo conteudo = mItems.get(position);
            holder.titulo.setText(conteudo.getTitulo());

            // position here is already the mItems index. Before an ad image arrives, the image of
            // the item at index 0 is cropped.
            if (!adLoaded) {
                holder.imagem.setImageBitmap(getBitmap(conteudo.getImgDestaque(), position == 0));
            } else {
                holder.imagem.setImageBitmap(getBitmap(conteudo.getImgDestaque(), false));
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

    private void refreshAd(final ViewHolderDoubleClick viewHolderDoubleClick) {
        // The ad unit id is looked up by the content type given to the constructor.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, linksAnuncios.get(tipoConteudo));

        // Only the first ad that carries an image fills the cache; once it is set, later binds
        // reuse the cached drawable and register no app-install listener.
        if (adImagem == null) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    List<NativeAd.Image> images = appInstallAd.getImages();
                    // Ads without images are ignored, so the ad image stays hidden and the crop
                    // stays in place.
                    if (images.size() > 0) {
                        adImagem = images.get(0).getDrawable();
                        adLoaded = true;

                        viewHolderDoubleClick.imageAnuncio.setImageDrawable(adImagem);
                        viewHolderDoubleClick.imageAnuncio.setVisibility(View.VISIBLE);
                        // Rebinds every row, so the item at index 0 is drawn again, now uncropped
                        // because adLoaded is set.
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            viewHolderDoubleClick.imageAnuncio.setImageDrawable(adImagem);
            viewHolderDoubleClick.imageAnuncio.setVisibility(View.VISIBLE);
        }

        AdLoader adLoader = builder.withAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }
        }).build();


        // A load request is sent on every bind of the ad row, whether or not an image is already
        // cached.
        adLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

    private Bitmap getBitmap(String img, boolean bCortar) {
        Bitmap bitmap;
        if (StringUtils.isBlank(img)) {
            bitmap = null;
        } else {
            byte[] bytes = Base64.decode(img, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            if (bCortar) {
                // Keeps the full width and the top 75% of the height, truncated, so a 200 pixel
                // tall image becomes 150.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Float.valueOf(0.75f * bitmap.getHeight()).intValue());
            }
        }

        return bitmap;
    }

    @Override
    public int getItemCount() {
        // the ad row plus the items
        return mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the ad row, even when mItems is empty, so getItemCount is never
        // below 1.
        return (position == 0)  ? VIEW_TYPE_ANUNCIO : VIEW_TYPE_TENDENCIA;
    }

    public void addAll(List<Conteudo> items) {
        mItems.addAll(items);

        // With 2 items held and 3 added, the size becomes 5 and firstItem is 2, so positions 3, 4
        // and 5 are notified.
        int firstItem = mItems.size() - items.size();
        // The new rows sit after the ad row, at firstItem + 1 up to mItems.size().
        for (int i = firstItem + 1; i <= mItems.size(); i++) {
            notifyItemInserted(i);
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
        /**
         * The ad image view is made visible only once a drawable is available.
         */
        ImageView imageAnuncio;
        FrameLayout layoutAd;

        public ViewHolderDoubleClick(View itemView) {
            super(itemView);

            imageAnuncio = (ImageView) itemView.findViewById(R.id.imageAnuncio);
            layoutAd = (FrameLayout) itemView.findViewById(R.id.layoutAd);
        }
    }

    /**
     * Fills the ad unit map for the five trend content types from string resources; it reads
     * through mContext, so it must run after mContext is set, and a second call overwrites the
     * same keys.
     */
    public void carregarHash() {
        linksAnuncios.put(TipoConteudo.TENDENCIAS_MODA, mContext.getString(R.string.app_tendencias_modas));
        linksAnuncios.put(TipoConteudo.TENDENCIAS_BELEZA, mContext.getString(R.string.app_tendencias_beleza));
        linksAnuncios.put(TipoConteudo.TENDENCIAS_CINEMA, mContext.getString(R.string.app_tendencias_cinema));
        linksAnuncios.put(TipoConteudo.TENDENCIAS_KIDS, mContext.getString(R.string.app_tendencias_kids));
        linksAnuncios.put(TipoConteudo.TENDENCIAS_TIPS, mContext.getString(R.string.app_tendencias_tips));
    }
}
