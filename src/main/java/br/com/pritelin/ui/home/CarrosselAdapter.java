/*
 * Supplies the pages of the home carousel: each entry of the record list becomes one inflated
 * page, either a campaign banner or a home carousel item, whose image is decoded from a Base64
 * string. HomeFragment builds the list, with the current campaign first and then the stored home
 * items, and hands it to this adapter. Page positions index straight into that list, both when a
 * page is built and again when it is clicked. A click sends an analytics event and then opens the
 * matching screen or link.
 */
package br.com.pritelin.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.pritelin.PritelinApp;
import br.com.pritelin.R;
import br.com.pritelin.bean.campaign.Campaign;
import br.com.pritelin.bean.conteudo.TipoConteudo;
import br.com.pritelin.bean.home.ItemCarrosselHome;
import br.com.pritelin.natal.ui.home.ChristmasMainActivity_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.ConteudoIntentFactory;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class CarrosselAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    PritelinApp mPritelinApp;
    /**
     * Shared by reference with the caller; the page count, each page's content and each click
     * target are all read from it by position, at build time and again at click time.
     */
    List<DatabaseRecord> mItensCarrossel;

    public CarrosselAdapter(Context context, PritelinApp pritelinApp,
            List<DatabaseRecord> itensCarrossel) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItensCarrossel = itensCarrossel;
        mPritelinApp = pritelinApp;
    }

    @Override
    public int getCount() {
        return mItensCarrossel.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the root view returned by instantiateItem, so an
        // identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        DatabaseRecord item = mItensCarrossel.get(position);

        View itemView;
        // Campaign entries get their own layout; every other entry is cast to ItemCarrosselHome
        // below.
        if (item instanceof Campaign) {
            itemView = mLayoutInflater
                    .inflate(R.layout.campaign_item, container, false);

            ImageView imageViewCampaignImage = (ImageView) itemView
                    .findViewById(R.id.image_view_campaign_image);

            Campaign campaign = (Campaign) item;
            // A null or empty image string leaves the ImageView as inflated, and a decoding
            // failure is swallowed by the catch so the page still appears.
            if (!TextUtils.isEmpty(campaign.getImage())) {
                try {
                    byte[] decodedByte = Base64.decode(campaign.getImage(), Base64.DEFAULT);
                    // decodeByteArray returns null for bytes that are not an image, which leaves
                    // the view empty rather than throwing.
                    imageViewCampaignImage.setImageBitmap(
                            BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
                } catch (Exception e) {
                    // Erro ao carregar a imagem, continuar do mesmo jeito
                }
            }
        } else {
            itemView = mLayoutInflater
                    .inflate(R.layout.carrossel_home_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imagem);

            // The cast and the decode share one try block, so either one failing, for example bad
            // Base64 throwing IllegalArgumentException, just leaves the page without an image.
            try {
                ItemCarrosselHome itemHome = (ItemCarrosselHome) mItensCarrossel.get(position);

                byte[] decodedByte =
                        Base64.decode(itemHome.getImg(), Base64.DEFAULT);
                imageView.setImageBitmap(
                        BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length));
            } catch (Exception e) {
                // Erro ao carregar a imagem, continuar do mesmo jeito
            }

        }

        // The listener captures the position, not the record, so a click re-reads the list at that
        // index.
        addClickListener(itemView, position);

        // PagerAdapter expects the page to be attached to the container here; destroyItem removes
        // it again.
        container.addView(itemView);

        return itemView;
    }

    private void addClickListener(View v, final int position) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatabaseRecord item = mItensCarrossel.get(position);

                if (item instanceof Campaign) {
                    AnalyticsTracker.getInstance().trackEvent(mPritelinApp,
                            R.string.analytics_category_natal, R.string.analytics_action_enter,
                            R.string.analytics_label_home_banner,
                            AnalyticsTracker.DEFAULT_EVENT_VALUE);

                    // Campaign pages always open the Christmas main screen; no campaign data is
                    // passed to it.
                    ChristmasMainActivity_.intent(mContext).start();
                } else {
                    ItemCarrosselHome itemHome = (ItemCarrosselHome) item;
                    logAnalyticsAdapterClick(position, itemHome);

                    // External items open their link with ACTION_VIEW, and a blank link does
                    // nothing. Other types need a numeric content id and a non-null type before a
                    // content screen is built; otherwise the click only logs.
                    if (itemHome.getTipo() == TipoConteudo.EXTERNO) {
                        if (StringUtils.isNotBlank(itemHome.getLink())) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(itemHome.getLink())));
                        }
                    } else if (StringUtils.isNumeric(itemHome.getIdConteudo()) && itemHome.getTipo()
                            != null) {
                        // Only digit-only ids reach Long.valueOf, since isNumeric rejects null,
                        // empty, signed and decimal strings.
                        mContext.startActivity(ConteudoIntentFactory.criarIntentConteudo(mContext,
                                Long.valueOf(itemHome.getIdConteudo()), itemHome.getTipo()));
                    }
                }

            }
        });

    }

    /**
     * Logs a carousel click labelled with the item title, with the content type name as a custom
     * dimension (empty string when the type is null) under an index read from an integer resource.
     * The event value is the 1-based position: page 0 is reported as 1, page 2 as 3.
     */
    private void logAnalyticsAdapterClick(int position, final ItemCarrosselHome item) {

        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(mPritelinApp.getResources().getInteger(R.integer.tipoConteudo),
                item.getTipo() != null ? item.getTipo().name() : "");

        Long carrouselPosition = Long.valueOf(position + 1);

        AnalyticsTracker.getInstance()
                .trackEvent(mPritelinApp, mPritelinApp.getString(R.string.analytics_category_carrossel),
                        mPritelinApp.getString(R.string.analytics_action_click), item.getTitulo(), carrouselPosition, dimensions);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page attached in instantiateItem; the object is that same root view.
        container.removeView((View) object);
    }
}
