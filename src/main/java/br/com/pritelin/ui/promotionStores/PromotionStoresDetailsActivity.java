/*
 * Shows one promotion store, loaded from the local database by the promotionStoreId extra.
 * loadStore chooses the promotion-text or the discount layout and tracks an analytics screen named
 * after the store and the value shown. It then decodes the Base64 image or falls back to a
 * placeholder, and fills the rules text. A local ALREADY_HAVE_PROMOTION_STORE_IMAGE broadcast runs
 * loadStore again, so the image appears once it is available.
 */
package br.com.pritelin.ui.promotionStores;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.promocao.PromotionStore;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.ToolbarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_promotion_stores_details)
public class PromotionStoresDetailsActivity extends ToolbarActivity {

    @Extra
    Long promotionStoreId;

    @ViewById(R.id.store_image)
    ImageView storeImage;
    @ViewById(R.id.promotion_title)
    TextView promotionTitle;
    @ViewById(R.id.promotion)
    TextView promotion;
    @ViewById(R.id.discount)
    TextView discount;
    @ViewById(R.id.rules_description)
    TextView rulesDescription;

    /**
     * Runs after the views are bound, so loadStore can write to them. The toolbar is set up and
     * then its action bar is hidden.
     */
    @AfterViews
    void init() {
         initToolbar();
         getSupportActionBar().hide();
         loadStore();
    }

    /**
     * A missing record (null) leaves the views untouched. An empty discount selects the promotion
     * layout, and any other value selects the discount layout; only one of the two value views
     * stays visible.
     */
    void loadStore() {
        PromotionStore promotionStore = DatabaseRecord.findById(PromotionStore.class, promotionStoreId);

        if (promotionStore != null) {
            if (TextUtils.isEmpty(promotionStore.getDiscount())) {
                promotionTitle.setText(R.string.promotion_store_title);
                promotion.setText(promotionStore.getPromotion());

                discount.setVisibility(View.GONE);
                promotion.setVisibility(View.VISIBLE);

                // The screen name is built from the store name and the promotion text, so each
                // store and promotion pair is tracked as its own screen.
                String title = String.format(getString(R.string.analytics_store_promotions_dertail),
                        promotionStore.getStoreName(), promotionStore.getPromotion());

                AnalyticsTracker.getInstance().trackScreen(getApplication(), title);
            } else {
                promotionTitle.setText(R.string.promotion_store_discount_title);
                promotion.setVisibility(View.GONE);

                discount.setText(promotionStore.getDiscount());
                discount.setVisibility(View.VISIBLE);

                String title = String.format(getString(R.string.analytics_store_promotions_dertail),
                        promotionStore.getStoreName(), promotionStore.getDiscount());

                AnalyticsTracker.getInstance().trackScreen(getApplication(), title);
            }
            // Imagem em Base64; com prefixo imageId= ainda não foi baixada e usa o placeholder
            if(!promotionStore.getUrlImage().startsWith("imageId=")) {
                final byte[] decodedByte = Base64.decode(promotionStore.getUrlImage().trim(), Base64.DEFAULT);

                // decodeByteArray returns null when the bytes do not form an image, and that case
                // falls through to the placeholder below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte,0,decodedByte.length);

                if(bitmap != null){
                    storeImage.setImageBitmap(BitmapFactory.decodeByteArray(decodedByte,0,decodedByte.length));
                } else {
                    storeImage.setImageResource(R.drawable.ic_placeholder_promotion_store);
                }
            } else {
                storeImage.setImageResource(R.drawable.ic_placeholder_promotion_store);
            }

            // Carregar textos
            rulesDescription.setText(promotionStore.getDescription());
        }
    }

   /**
    * Reloads the whole screen, because loadStore reads the record again, so the texts are set and
    * analytics is tracked again as well.
    */
   @Receiver(actions = {"ALREADY_HAVE_PROMOTION_STORE_IMAGE"}, local = true)
    protected void reloadImage() {
        loadStore();
   }
}
