/*
 * Shows the opening ad, either a stored base64 image from the opening list or a native app-install
 * ad from Google Mobile Ads, then routes to login or the main screen. init calls gerarAnuncio,
 * which shows the image when an opening item is in date, or requests the native ad when
 * double-click ads are enabled. The image path and a loaded ad both wait 5 seconds through
 * iniciarAppWithDelay; a failed load continues at once. iniciarApp always finishes this activity.
 */
package br.com.pritelin.ui.splash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageView;

import br.com.pritelin.R;
import br.com.pritelin.bean.anuncio.AnuncioShopping;
import br.com.pritelin.bean.anuncio.ItemAnuncio;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.skyfii.SkyfiiServiceMapper;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.WebviewActivity;
import br.com.pritelin.ui.login.LoginActivity_;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.orm.query.Select;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.collections4.CollectionUtils;

/**
 * Activity que exibe o anúncio de abertura (imagem ou anúncio nativo) antes de iniciar o aplicativo.
 *
 */
@EActivity(R.layout.activity_splash_anuncio)
public class SplashAnuncioActivity extends WebviewActivity {

    @ViewById
    ImageView anuncio;

    @ViewById
    FrameLayout layoutAnuncio;

    @Bean
    SkyfiiServiceMapper mSkyfiiServiceMapper;

    private final Handler handler = new Handler();

    @AfterViews
    void init() {
        gerarAnuncio();
    }

    void iniciarAnuncioComImagem(List<ItemAnuncio> anuncios) {
        // Shows only the first in-date item. Its image string is base64 decoded with flags 0, the
        // default alphabet, and then decoded into a bitmap.
        ItemAnuncio itemAnuncio = obterAnuncioPorData(anuncios);
        if (itemAnuncio != null) {
            byte[] bytesImagem = Base64.decode(itemAnuncio.getImagem().getBytes(), Base64.DEFAULT);
            Bitmap bitmapAnuncio = BitmapFactory.decodeByteArray(bytesImagem, 0, bytesImagem.length);
            anuncio.setImageBitmap(bitmapAnuncio);
        }
    }

    @UiThread
    void gerarAnuncio() {
        AnuncioShopping anuncio = Select.from(AnuncioShopping.class).first();
        // Images take priority over the native ad; a native ad is requested only when no opening
        // item is in date.
        if(CollectionUtils.isNotEmpty(anuncio.getAberturas()) && obterAnuncioPorData(anuncio.getAberturas()) != null) {
            iniciarAnuncioComImagem(anuncio.getAberturas());
            iniciarAppWithDelay();
        }else if (anuncio.isDoubleClicks()){
            refreshAd();
        }else {
            iniciarApp();
        }
    }

    @UiThread
    void refreshAd() {
        // The ad unit id comes from the app_splash_screen_native string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.app_splash_screen_native));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {

                // Inflated without a parent, filled with the first ad image when the ad has one,
                // then swapped into layoutAnuncio in place of any earlier view.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_splash_anuncio, null);

                // Associa a ImageView do layout ao anúncio nativo
                adView.setImageView(adView.findViewById(R.id.imageAnuncio));

                // Obtem a imagem do anuncio e colocando na ImageView
                List<NativeAd.Image> images = nativeAppInstallAd.getImages();
                if (images.size() > 0) {
                    ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                }

                adView.setNativeAd(nativeAppInstallAd);

                layoutAnuncio.removeAllViews();
                layoutAnuncio.addView(adView);

                iniciarAppWithDelay();
            }
        });

        // A loaded ad stays on screen for the 5 second delay; a failed load goes to the next
        // screen with no wait.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                iniciarAppWithDelay();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                iniciarApp();
            }
        })
                .build();

        adLoader.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Runs iniciarApp on the UI thread 5000 ms after the call; the pending run is removed in
     * onDestroy.
     */
    void iniciarAppWithDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iniciarApp();
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Same routing as the splash, but it passes no fragmentClazz and does not wait for menus.
     * finish runs on both branches.
     */
    @UiThread
    void iniciarApp() {
        if (Usuario.findUnique() == null) {
            LoginActivity_.intent(this).start();
        } else {
            boolean isWifi = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.WIFI);
            if (!Usuario.findUnique().isVinculoSkyfii() && isWifi) {
                atualizarSkyfii();
            }

            MainActivity_.intent(this).start();
        }

        finish();
    }

    /**
     * Returns the first item whose date window contains the current device time, or null for a
     * null list, an empty list or no match.
     */
    private ItemAnuncio obterAnuncioPorData(List<ItemAnuncio> anuncios) {
        if (anuncios != null) {
            Date dataAtual = new Date();

            for (ItemAnuncio anuncio : anuncios) {
                if (anuncio.isBetweenDate(dataAtual)) {
                    return anuncio;
                }
            }
        }

        return null;
    }

    /**
     * Background Skyfii refresh: plain or social endpoint chosen by getRedeSocial, with the result
     * saved. A ConnectionException starts the main screen.
     */
    @Background
    void atualizarSkyfii() {
        try {
            Usuario usuario = Usuario.findUnique();
            final br.com.pritelin.integration.bean.autenticacao.Usuario user = br.com.pritelin.integration.bean.autenticacao.Usuario.fromDatabase(usuario);

            if (usuario.getRedeSocial() == null) {
                Usuario.fromService(mSkyfiiServiceMapper.getDadosSkyfii(user)).save();
            } else {
                Usuario.fromService(mSkyfiiServiceMapper.getDadosSkyfiiSocial(user)).save();
            }
        } catch (ConnectionException e) {
            MainActivity_.intent(this).start();
        }
    }
}
