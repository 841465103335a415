/*
 * Downloads the app's content from the backend through PritelinServiceMapper, stores it locally
 * with Sugar records, and then fills in images that were stored as image ids. syncInicial and
 * syncIncremental run on one serial background queue. Each registers the device, replaces the
 * ordered menu, and then calls sync, which fetches the sections in a fixed order and stops at the
 * first response that canIContinueTheSync rejects. Advertising, home, promotions, campaigns and
 * promotion stores are written as they arrive, while the other sections are written only after all
 * of them have responded. syncImages then calls the same atualizar methods with null so that they
 * take their image-download branch, and listeners and logout are called on the UI thread.
 */
package br.com.pritelin.carga;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import br.com.pritelin.R;
import br.com.pritelin.bean.IntegerDB;
import br.com.pritelin.bean.anuncio.Anuncio;
import br.com.pritelin.bean.anuncio.AnuncioShopping;
import br.com.pritelin.bean.anuncio.AnuncioTendencias;
import br.com.pritelin.bean.anuncio.ItemAnuncio;
import br.com.pritelin.bean.campaign.Campaign;
import br.com.pritelin.bean.cinema.Cinema;
import br.com.pritelin.bean.cinema.Filme;
import br.com.pritelin.bean.guiaestilo.GuiaDeEstilo;
import br.com.pritelin.bean.home.ItemCarrosselHome;
import br.com.pritelin.bean.informacoes.InformacoesShopping;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.menu.Menu;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.promocao.Promotion;
import br.com.pritelin.bean.promocao.PromotionStore;
import br.com.pritelin.bean.servicos.CategoriaServicoOutros;
import br.com.pritelin.bean.servicos.ServicoOutros;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.bean.servicos.Servicos;
import br.com.pritelin.integration.NetworkUtil;
import br.com.pritelin.integration.bean.BaseResponse;
import br.com.pritelin.integration.bean.autenticacao.Status;
import br.com.pritelin.integration.bean.sync.PromotionStoresResponse;
import br.com.pritelin.integration.bean.sync.SummaryResponse;
import br.com.pritelin.integration.bean.sync.SyncResponse;
import br.com.pritelin.integration.bean.sync.UpdateMapa;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.mapa.Mapa;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.login.LoginActivity_;

import com.facebook.login.LoginManager;
import com.orm.SugarRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;

@EBean
public class Sync {

    public final static String SYNC_THREAD_TOKEN = "SYNC_THREAD_TOKEN";
    /**
     * This is the format of every sync date sent to or parsed from the server and stored in
     * preferences. Z writes a numeric offset such as -0300, and the parse calls read that same
     * layout.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());

    public interface Types {
        String HOME = "home";
        String CINEMA = "cinema";
        String STORES = "lojas";
        String RESTAURANTS = "alimentacao";
        String SERVICES = "servicos";
        String ABOUT = "sobre";
        String MAP = "rota";
        String CAMPAIGNS = "campaigns";
        String STYLE_GUIDE = "guia_estilo";
        String ADVERTISING = "anuncio";
        String PROMOTIONS = "promotions";
    }

    /**
     * Sync calls this only through syncFailed or syncFinished, on the UI thread. After a
     * successful sync, onSyncFinished is called twice: once when the data is stored and again when
     * syncImages ends.
     */
    public interface SyncListener {
        void onSyncFailed();
        void onSyncFinished();
    }

    /**
     * This context is used for local broadcasts, for connectivity checks and for starting the
     * login screen.
     */
    @RootContext
    Context mContext;

    @Bean
    PushManager pushManager;

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    @Bean
    Mapa mMapa;

    @StringRes(R.string.id_shopping)
    String idShopping;

    /**
     * These preferences survive between runs and hold the last-sync date, the version of each
     * section and the completion flags that decide what sync requests and what it skips.
     */
    @Pref
    SyncPrefs_ syncPrefs;

    /**
     * The checks short-circuit from left to right, so a failed device registration skips the menu
     * and data requests. On any failure the completion flag and the stored date are cleared, so
     * the next attempt starts from the preference default. Because the syncImages call goes
     * through the generated bean, the image pass is queued on the same serial thread and starts
     * after this method returns.
     */
    @Background(serial = SYNC_THREAD_TOKEN)
    public void syncInicial(SyncListener syncListener){
        if(!registerDevice() || !configMenuOrdenado() || !sync(syncPrefs.dataUltimoSync().get())){
            syncPrefs.syncInicialConcluido().put(false);
            syncPrefs.dataUltimoSync().remove();
            syncFailed(syncListener);
        } else {
            syncFinished(syncListener);
            syncImages(syncListener);
        }
    }

    /**
     * This is the same chain as syncInicial, but a failure keeps the stored date and flags, so a
     * later run resumes from the last good sync. Only success clears forceSync.
     */
    @Background(serial = SYNC_THREAD_TOKEN)
    public void syncIncremental(SyncListener syncListener){
        if(registerDevice() && configMenuOrdenado() && sync(syncPrefs.dataUltimoSync().get())) {
            syncPrefs.forceSync().put(false);
            syncFinished(syncListener);
            syncImages(syncListener);
        } else {
            syncFailed(syncListener);
        }
    }

    /**
     * Each atualizar call receives null. With a connection, that makes it scan the stored rows for
     * values still starting with imageId= and replace them with Base64 data. Offline these calls
     * store nothing, yet the listener is still told that the sync finished.
     */
    @Background(serial = SYNC_THREAD_TOKEN)
    public void syncImages(SyncListener syncListener) {
        atualizarCinema(null);
        atualizarLojas(null);
        atualizarServicosOutros(null);
        atualizarServicosShopping(null);
        checkImagesOfPromotionsStores();
        syncFinished(syncListener);
    }

    /**
     * This sends the push registration and the device id. Its boolean result gates the whole sync
     * chain.
     */
    private boolean registerDevice() {
        return mPritelinServiceMapper.registerDevice(pushManager.registrarPush(), pushManager.obterDeviceId());
    }

    /**
     * This replaces the single stored Menu with the server's menu. A null result keeps the old
     * menu and returns false.
     */
    private boolean configMenu(){
        Menu menu = mPritelinServiceMapper.configMenu();
        if (menu != null){
            DatabaseRecord.deleteAll(Menu.class);
            menu.save();
            return true;
        }
        return false;
    }

    /**
     * All stored entries are deleted before the new list is saved, so the table mirrors the
     * server. An empty list clears the table and still counts as success, while null keeps the old
     * rows and stops the chain.
     */
    private boolean configMenuOrdenado(){
        List<MenuOrdenado> menuOrdenado = mPritelinServiceMapper.configMenuOrdenado();
        if (menuOrdenado != null){
            DatabaseRecord.deleteAll(MenuOrdenado.class);
            for(MenuOrdenado menu : menuOrdenado) {
                menu.save();
            }
            return true;
        }
        return false;
    }

    private boolean sync(String dtaUltimoSync){
        //A data do ultimo sync deve estar no padrão yyyy-MM-dd'T'HH:mm:ssZ.
        //Se ela não estiver nesse padrão, é tratada como data no padrão antigo (yyyy-MM-dd HH:mm:ss.SSS)
        //e convertida para o padrão atual antes de realizar a requisição do sync.
        if(!isValidDate(dtaUltimoSync)){
            // No locale or time zone is given, so this parser uses the device defaults.
            SimpleDateFormat simpleDateFormatOld = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            try {
                Date date = simpleDateFormatOld.parse(dtaUltimoSync);
                dtaUltimoSync = simpleDateFormat.format(date);
            } catch (ParseException e) {
                //Se a data não puder ser convertida, limpa a data de ultimo sync
                //e utiliza o valor padrão da preferência.
                syncPrefs.dataUltimoSync().remove();
                // After remove, get yields the default declared for the preference, and the
                // requests below use that value.
                dtaUltimoSync = syncPrefs.dataUltimoSync().get();
            }
        }

        // Advertising comes first, so a rejected response here aborts the sync before anything
        // else is stored.
        SyncResponse mSyncResponseAnuncio = mPritelinServiceMapper.getAdvertising(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseAnuncio)){
            return false;
        } else {
            Anuncio anuncio = (mSyncResponseAnuncio!=null)?mSyncResponseAnuncio.getAnuncio():null;
            atualizarAnuncio(anuncio);
        }

        // Home always sends a fixed early date instead of dtaUltimoSync, so this request does not
        // depend on the stored sync date.
        SyncResponse mSyncResponseHome = mPritelinServiceMapper.getHome(pushManager.obterDeviceId(), "1900-01-01T00:00:00-03");
        if(!canIContinueTheSync(mSyncResponseHome)){
            return false;
        } else {
            List<ItemCarrosselHome> home = mSyncResponseHome.getHome();
            atualizarBannerHome(home);
        }

        // The summary carries one version per section. Promotions, campaigns and promotion stores
        // are downloaded only when that version differs from the one kept in preferences.
        SummaryResponse summaryResponse = mPritelinServiceMapper.getSummary(pushManager.obterDeviceId());
        if(!canIContinueTheSync(summaryResponse)){
            return false;
        } else {
            // Unlike the campaign and promotion-store blocks, the promotion block is read without
            // a null check, so this code expects the summary to include it.
            if (!summaryResponse.getPromotion().getVersion().equals(syncPrefs.promotionVersion().get())) {
                SyncResponse syncPromotionsResponse = mPritelinServiceMapper.getPromotions(pushManager.obterDeviceId(), dtaUltimoSync);
                if (!canIContinueTheSync(syncPromotionsResponse)) {return false;}
                // The version is saved and the rows are replaced only after the promotions
                // response has been accepted. A rejection leaves the old version, so the download
                // is tried again next time.
                syncPrefs.promotionVersion().put(summaryResponse.getPromotion().getVersion());
                updatePromotions(syncPromotionsResponse.getPromotions());
            }

            // There are three cases. A changed version triggers a download and a full replacement.
            // A missing block or an empty version wipes the local campaigns and stores an empty
            // version. An unchanged version keeps everything as it is.
            if (summaryResponse.getCampaign() != null && !summaryResponse.getCampaign().getVersion().equals(syncPrefs.campaignVersion().get())){
                SyncResponse mSyncResponseCampaing = mPritelinServiceMapper.getCampaings(pushManager.obterDeviceId(), dtaUltimoSync);
                if(!canIContinueTheSync(mSyncResponseCampaing)){
                    return false;
                } else {
                    syncPrefs.campaignVersion().put(summaryResponse.getCampaign().getVersion());
                    DatabaseRecord.deleteAll(Campaign.class);
                    DatabaseRecord.saveInTx(mSyncResponseCampaing.getCampaigns());
                }
            } else if(summaryResponse.getCampaign() == null || TextUtils.isEmpty(summaryResponse.getCampaign().getVersion())) {
                DatabaseRecord.deleteAll(Campaign.class);
                syncPrefs.campaignVersion().put("");
            }

            syncPrefs.alreadyHaveHome().put(true);

            // The comparison here starts from the stored version. When the new payload is
            // disabled, the rows are cleared and not refilled and the menu name is emptied, but
            // the version is still recorded, so the same disabled state is not fetched again.
            if (summaryResponse.getPromotionStores() != null && !syncPrefs.promotionStoresVersion().get().equals(summaryResponse.getPromotionStores().getVersion()) ){
                PromotionStoresResponse promotionStoresResponse = mPritelinServiceMapper.getPromotionStores(pushManager.obterDeviceId());
                if(!canIContinueTheSync(promotionStoresResponse)) {
                    return false;
                } else {
                    syncPrefs.promotionStoresVersion().put(summaryResponse.getPromotionStores().getVersion());
                    DatabaseRecord.deleteAll(PromotionStore.class);
                    if( promotionStoresResponse.getPromotionStoreInfo().isEnabled()) {
                        syncPrefs.promotionStoreMenuName().put(promotionStoresResponse.getPromotionStoreInfo().getMenuName());
                        DatabaseRecord.saveInTx(promotionStoresResponse.getPromotionStoreInfo().getPromotionStores());
                    }
                    else {
                        syncPrefs.promotionStoreMenuName().put("");
                    }
                }
            } else if (summaryResponse.getPromotionStores() == null || TextUtils.isEmpty(summaryResponse.getPromotionStores().getVersion())) {
                DatabaseRecord.deleteAll(PromotionStore.class);
                syncPrefs.promotionStoreMenuName().put("");
                syncPrefs.promotionStoresVersion().put("");
            }

            // A previous full sync already left data in place, so screens can show it now instead
            // of waiting for the remaining sections.
            if (syncPrefs.syncInicialConcluido().get()) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_THE_DATA"));
            }
        }

        // From here each section is only fetched. Nothing is written until the map response is
        // also accepted, so a failure midway leaves these tables untouched.
        SyncResponse mSyncResponseCinema = mPritelinServiceMapper.getCinema(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseCinema)){
            return false;
        }

        SyncResponse mSyncResponseStores = mPritelinServiceMapper.getStores(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseStores)){
            return false;
        }

        SyncResponse mSyncResponseRestaurants = mPritelinServiceMapper.getRestaurants(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseRestaurants)){
            return false;
        }

        SyncResponse mSyncResponseServices = mPritelinServiceMapper.getServices(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseServices)){
            return false;
        }

        SyncResponse mSyncResponseShoppingInformation = mPritelinServiceMapper.getShoppingInformation(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseShoppingInformation)){
            return false;
        }

        SyncResponse mSyncResponseStyleGuide = mPritelinServiceMapper.getStyleGuide(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseStyleGuide)){
            return false;
        }

        SyncResponse mSyncResponseMap = mPritelinServiceMapper.getMap(pushManager.obterDeviceId(), dtaUltimoSync);
        if(!canIContinueTheSync(mSyncResponseMap)){
            return false;
        } else {
            // The completion flag is set and the broadcast is sent before the tables below are
            // written, so receivers may read data that is still being replaced.
            syncPrefs.syncInicialConcluido().put(true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_THE_DATA"));

            // A null cinema, store list or services object makes its atualizar method take the
            // image-download branch instead of replacing data.
            Cinema cinema = mSyncResponseCinema.getCinema();
            atualizarCinema(cinema);

            List<Loja> lojas = mSyncResponseStores.getLojas();
            atualizarLojas(lojas);

            // Restaurants are stored as Loja rows too, and they go through the same replacement by
            // id_loja as stores.
            List<Loja> restaurants = mSyncResponseRestaurants.getLojas();
            atualizarLojas(restaurants);

            Servicos servicos = mSyncResponseServices.getServicos();
            atualizarServicos(servicos);

            InformacoesShopping informacoesShopping= mSyncResponseShoppingInformation.getInformacoesShopping();
            atualizarInformacoesShopping(informacoesShopping);

            List<GuiaDeEstilo> styleGuide = mSyncResponseStyleGuide.getGuiaEstilo();
            atualizarGuiaDeEstilo(styleGuide);

            UpdateMapa updateMapa = mSyncResponseMap.getUpdateMapa();
            atualizarMapa(updateMapa);

            // The next request date is the newest data date among these nine responses. The
            // summary, promotions, campaign and promotion-store responses are not included. For
            // example, if the map response carries the latest date, that date is stored.
            Date moreRecentlyUpdate = getMoreRecentlyDate(mSyncResponseAnuncio.getData(), mSyncResponseHome.getData(),
                    mSyncResponseCinema.getData(), mSyncResponseStores.getData(), mSyncResponseRestaurants.getData(),
                    mSyncResponseServices.getData(), mSyncResponseShoppingInformation.getData(), mSyncResponseStyleGuide.getData(),
                    mSyncResponseMap.getData());
            // When no response carried a parseable date, the stored date stays as it was, and the
            // next run asks again from the same point. dataUltimoSyncInternal records the device's
            // own time of this sync.
            if (moreRecentlyUpdate != null){
                syncPrefs.dataUltimoSync().put(simpleDateFormat.format(moreRecentlyUpdate));
                syncPrefs.dataUltimoSyncInternal().put(simpleDateFormat.format(new Date()));
            }

            return true;
        }
    }

    /**
     * The method returns true only when the text parses with the current format. An old-format
     * value such as one with a space between the date and the time fails at the literal T, which
     * sends sync into its conversion path.
     */
    private boolean isValidDate(String date) {
        try {
            simpleDateFormat.parse(date);
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    /**
     * Valida se é possível continuar a sincronização de acordo com o response.
     * Um status de LOGOFF dispara o logout do usuário.
     * @param response resposta do serviço, pode ser nula
     * @return true se o status permite continuar a sincronização
     */
    private boolean canIContinueTheSync(BaseResponse response){
        if(response != null){
            // LOGOFF still counts as continuable: logout is posted to the UI thread and the sync
            // goes on using this response. Any other status, or a null response, stops the sync.
            if(Status.LOGOFF.equals(response.getStatus())){
                logout();
                return true;
            } else if(Status.OK.equals(response.getStatus()) || Status.STATUS3.equals(response.getStatus())){
                return true;
            }
        }
        return false;
    }

    /**
     * Null entries are skipped. The first string that does not parse ends the scan, and the method
     * returns the newest date found before it, or null. For example, with the arguments null, A
     * and B, where B is later than A, it returns B.
     */
    private Date getMoreRecentlyDate(String... dates) {
        Date moreRecentlyDate = null;
        if(ArrayUtils.isNotEmpty(dates)) try{
            for (String date : dates) {
                if (date != null) {
                    if (moreRecentlyDate == null) {
                        moreRecentlyDate = simpleDateFormat.parse(date);
                    } else {
                        Date candidateMoreRecently = simpleDateFormat.parse(date);
                        if (candidateMoreRecently.after(moreRecentlyDate)) {
                            moreRecentlyDate = candidateMoreRecently;
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return moreRecentlyDate;
    }

    /**
     * All promotions are deleted even when the list is null, so a null list leaves no promotions
     * stored.
     */
    private void updatePromotions(List<Promotion> promotions) {
        DatabaseRecord.deleteAll(Promotion.class);
        if(promotions != null) {
            DatabaseRecord.saveInTx(promotions);
        }
    }

    /**
     * On arrival each item's img holds an image id, and the loop replaces it with Base64 data; an
     * empty download keeps the id. A raw SQL delete empties the table before the items are saved,
     * and a null list leaves the old banners in place.
     */
    private void atualizarBannerHome(List<ItemCarrosselHome> home) {
        if (home != null) {
            for (ItemCarrosselHome item : home) {
                String imageId = item.getImg();
                String imageBase64 = mPritelinServiceMapper.getImageFromServer(imageId);
                if(!TextUtils.isEmpty(imageBase64)){
                    item.setImg(imageBase64);
                }
            }
            SugarRecord.executeQuery("DELETE FROM ITEM_CARROSSEL_HOME");
            DatabaseRecord.saveInTx(home);
        }
    }

    /**
     * Only images whose value starts with imageId= are downloaded, so values that already hold
     * Base64 data are kept. The shopping and tendencias parts are replaced independently, so a
     * response carrying only one of them keeps the other stored.
     */
    private void atualizarAnuncio(Anuncio anuncio) {
        if (anuncio != null) {
            if (anuncio.getShopping() != null && CollectionUtils.isNotEmpty(anuncio.getShopping().getAberturas())) {
                for (ItemAnuncio item : anuncio.getShopping().getAberturas()) {
                    String imageId = item.getImagem();
                    if(!TextUtils.isEmpty(imageId) && imageId.startsWith("imageId=")) {
                        String imageBase64 = mPritelinServiceMapper.getImageFromServer(imageId);
                        if (!TextUtils.isEmpty(imageBase64)) {
                            item.setImagem(imageBase64);
                        }
                    }
                }
            }

            if (anuncio.getShopping() != null && CollectionUtils.isNotEmpty(anuncio.getShopping().getSplashs())) {
                for (ItemAnuncio item : anuncio.getShopping().getSplashs()) {
                    String imageId = item.getImagem();
                    if (!TextUtils.isEmpty(imageId)){
                        if(imageId.startsWith("imageId=")) {
                            String imageBase64 = mPritelinServiceMapper.getImageFromServer(imageId);
                            if (!TextUtils.isEmpty(imageBase64)) {
                                item.setImagem(imageBase64);
                            }
                        }
                    }
                }
            }

            if (anuncio.getShopping() != null) {
                // Both the shopping table and the item table are emptied before shopping.save(),
                // so items from the previous advertising do not remain next to the new ones.
                DatabaseRecord.deleteAll(AnuncioShopping.class);
                DatabaseRecord.deleteAll(ItemAnuncio.class);
                anuncio.getShopping().save();
            }
            if (anuncio.getTendencias() != null) {
                DatabaseRecord.deleteAll(AnuncioTendencias.class);
                anuncio.getTendencias().save();
            }
        }
    }

    /**
     * With a cinema the table is replaced. With null and a connection, the first stored cinema
     * gets its films that lack imagem64 filled in, and it is saved and ALREADY_HAVE_CINEMA is
     * broadcast. With null while offline, nothing happens.
     */
    private void atualizarCinema(Cinema cinema) {
        if(cinema != null){
            DatabaseRecord.deleteAll(Cinema.class);
            cinema.save();
        } else if(!NetworkUtil.hasInternetConnection(mContext)) {

        } else {
            // An empty cinema table leaves cinemaDb null and nothing is done.
            List<Cinema> cinemas = DatabaseRecord.eaggerListAll(Cinema.class);
            Cinema cinemaDb = CollectionUtils.isEmpty(cinemas) ? null : cinemas.get(0);

            if (cinemaDb != null) {
                if(CollectionUtils.isNotEmpty(cinemaDb.getFilmes())){
                    for (Filme filme : cinemaDb.getFilmes()) {
                        if (TextUtils.isEmpty(filme.getImagem64())) {
                            String imageId = filme.getImagem();
                            if (!TextUtils.isEmpty(imageId)) {
                                // Links starting with http are fetched directly and re-encoded as
                                // JPEG, and anything else goes to the image service as an id. A
                                // failed direct download gives an empty string, so that film is
                                // tried again on a later pass.
                                if (imageId.startsWith("http")){
                                    filme.setImagem64(downloadEncodedImage(filme.getImagem()));
                                } else {
                                    filme.setImagem64(mPritelinServiceMapper.getImageFromServer(filme.getImagem()));
                                }
                            }
                        }
                    }
                }

                cinemaDb.save();
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_CINEMA"));
            }
        }
    }

    private void atualizarGuiaDeEstilo(List<GuiaDeEstilo> guiaDeEstilo) {
        if(guiaDeEstilo != null){
            DatabaseRecord.deleteAll(GuiaDeEstilo.class);
            DatabaseRecord.saveInTx(guiaDeEstilo);
        }
    }

    /**
     * Each incoming store first deletes any row with its id_loja and is saved again only when it
     * is active, so an inactive store in the response removes the stored copy. With duplicate ids
     * in one list, the last copy decides the outcome.
     */
    private void atualizarLojas(List<Loja> lojas) {
        if (lojas != null) {
            for (Loja loja : lojas) {
                DatabaseRecord.deleteAll(Loja.class, "id_loja = ?", String.valueOf(loja.getIdLoja()));
                if (loja.isAtivo()){
                    loja.save();
                }
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_STORE"));
        } else if(!NetworkUtil.hasInternetConnection(mContext)){
        } else {
            // This selects the stores whose logo or restaurant image still holds an image id. Each
            // one is updated in memory and saved back over its own row.
            List<Loja> listLojas = DatabaseRecord.eaggerSelect(Loja.class, "logo LIKE 'imageId=%' OR imagem_restaurante LIKE 'imageId=%'");

            if(CollectionUtils.isNotEmpty(listLojas)) {
                int size = listLojas.size();
                for(int i = 0; i < size; i++) {
                    Loja loja = listLojas.get(i);
                    // Connectivity is checked again for every store. Losing it returns at once,
                    // skipping the final broadcast, while the stores already processed keep their
                    // new images.
                    if(!NetworkUtil.hasInternetConnection(mContext)){
                        return;
                    }
                    String imageId = loja.getLogo();
                    if (!TextUtils.isEmpty(imageId)){
                        if(imageId.startsWith("imageId=")) {
                            String imageBase64 = mPritelinServiceMapper.getImageFromServer(imageId);
                            if (!TextUtils.isEmpty(imageBase64)) {
                                // Saved below over its own row (Sugar 1.3 saves a record with an
                                // id as an UPDATE, so deleting the row first lost the store).
                                loja.setLogo(imageBase64);
                            }
                        }
                    }
                    imageId = loja.getImagemRestaurante();
                    if (!TextUtils.isEmpty(imageId)){
                        if(imageId.startsWith("imageId=")) {
                            String imageBase64 = mPritelinServiceMapper.getImageFromServer(imageId);
                            if (!TextUtils.isEmpty(imageBase64)) {
                                loja.setImagemRestaurante(imageBase64);
                            }
                        }
                    }
                    // A progress broadcast goes out at indexes 0, 10, 20 and so on, before that
                    // store is saved, so listeners refresh about once every ten stores.
                    if(i%10 == 0){
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_STORE_IMAGE"));
                    }
                    loja.save();
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_STORE_IMAGE"));
            }
        }
    }

    /**
     * This works like the store image pass but uses the promotion-store image call. It saves only
     * the entries whose download returned data, and it skips an entry rather than stopping when
     * the connection drops. The final broadcast is sent whenever any candidate rows existed.
     */
    private void checkImagesOfPromotionsStores() {
        if(NetworkUtil.hasInternetConnection(mContext)) {
            List<PromotionStore> listPromotionStore = DatabaseRecord.eaggerSelect(PromotionStore.class, "url_image LIKE 'imageId=%'");
            if (CollectionUtils.isNotEmpty(listPromotionStore)) {
                int size = listPromotionStore.size();
                for (int i = 0; i < size; i++) {
                    PromotionStore promotionStore = listPromotionStore.get(i);
                    if (NetworkUtil.hasInternetConnection(mContext)) {

                        String imageId = promotionStore.getUrlImage();
                        if (!TextUtils.isEmpty(imageId)) {
                            if (imageId.startsWith("imageId=")) {
                                String imageBase64 = mPritelinServiceMapper.getPromotionStoreImage(imageId);
                                if (!TextUtils.isEmpty(imageBase64)) {
                                    promotionStore.setUrlImage(imageBase64);
                                    promotionStore.save();
                                }
                            }
                        }
                    }
                }
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_PROMOTION_STORE_IMAGE"));
            }
        }
    }

    /**
     * A null Servicos passes null to both methods, which sends each into its image-download
     * branch.
     */
    private void atualizarServicos(Servicos servicos) {
        if (servicos != null) {
            atualizarServicosShopping(servicos.getServicosShopping());
            atualizarServicosOutros(servicos.getServicosOutros());
        } else {
            atualizarServicosShopping(null);
            atualizarServicosOutros(null);
        }
    }

    /**
     * Services are replaced by id_servico like stores, but every item is saved, with no active
     * check. With null and a connection, images are downloaded for the stored services. The image
     * broadcast goes out only when at least one image was saved, which happens only in that
     * branch.
     */
    private void atualizarServicosShopping(List<ServicoShopping> servicosShopping) {
        int numberOfServiceUpdated = 0;
        if (servicosShopping != null) {
            for (ServicoShopping servico : servicosShopping) {
                DatabaseRecord.deleteAll(ServicoShopping.class, "id_servico = ?", String.valueOf(servico.getIdServico()));
                servico.save();
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_SHOPPING_SERVICE"));
        } else if(!NetworkUtil.hasInternetConnection(mContext)){
        } else {
            List<ServicoShopping> servicosDB = DatabaseRecord.eaggerListAll(ServicoShopping.class);

            if (CollectionUtils.isNotEmpty(servicosDB)) {
                for (ServicoShopping servico : servicosDB) {
                    String imageId = servico.getImagem();
                    if (!TextUtils.isEmpty(imageId)){
                        if(imageId.startsWith("imageId=")) {
                            String imageBase64 = mPritelinServiceMapper.getImageFromServer(imageId);
                            if (!TextUtils.isEmpty(imageBase64)) {
                                numberOfServiceUpdated++;
                                servico.setImagem(imageBase64);
                                servico.save();
                            }
                        }
                    }
                }
            }
        }
        if(numberOfServiceUpdated > 0){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_SHOPPING_SERVICE_IMAGE"));
        }
    }

    /**
     * Categories are replaced by id_categoria together with their nested services. In the image
     * branch, each downloaded image saves its whole category again, so a category with three new
     * images is saved three times. The image broadcast is sent only inside the connected branch
     * and only when the count is above zero.
     */
    private void atualizarServicosOutros(List<CategoriaServicoOutros> servicosOutros) {
        int numberOfServiceUpdated = 0;
        if (servicosOutros != null) {
            for (CategoriaServicoOutros categoria : servicosOutros) {
                DatabaseRecord.deleteAll(CategoriaServicoOutros.class, "id_categoria = ?", String.valueOf(categoria.getIdCategoria()));
                categoria.save();
            }
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_OTHERS_SERVICE"));
        } else if(!NetworkUtil.hasInternetConnection(mContext)){
        } else {
            List<CategoriaServicoOutros> servicosDB = DatabaseRecord.eaggerListAll(CategoriaServicoOutros.class);

            if (CollectionUtils.isNotEmpty(servicosDB)) {
                for (CategoriaServicoOutros categoria : servicosDB) {
                    for (ServicoOutros servicoOutros : categoria.getServicos()) {
                        String imageId = servicoOutros.getImgServico();
                        if (!TextUtils.isEmpty(imageId)) {
                            if (imageId.startsWith("imageId=")) {
                                String imageBase64 = mPritelinServiceMapper.getImageFromServer(imageId);
                                if (!TextUtils.isEmpty(imageBase64)) {
                                    servicoOutros.setImgServico(imageBase64);
                                    categoria.save();
                                    numberOfServiceUpdated++;
                                }
                            }
                        }
                    }
                }

            }
            if (numberOfServiceUpdated > 0) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ALREADY_HAVE_OTHERS_SERVICE_IMAGE"));
            }
        }
    }

    /**
     * This is a single-record table: the old record is deleted before the new one is saved, and
     * null keeps the old record.
     */
    private void atualizarInformacoesShopping(InformacoesShopping informacoesShopping) {
        if (informacoesShopping != null){
            DatabaseRecord.deleteAll(InformacoesShopping.class);
            informacoesShopping.save();
        }
    }

    /**
     * Map data arrives as Base64 zip text, and point lists are attached to stores and services
     * already stored. An IOException while unzipping is caught here, and the point updates that
     * follow are skipped.
     */
    private void atualizarMapa(UpdateMapa updateMapa) {
        if(updateMapa != null){
            try {
                if (updateMapa.getJson() != null) {
                    unzipMapa(updateMapa.getJson());
                }
                if (updateMapa.getLojas() != null && CollectionUtils.isNotEmpty(updateMapa.getLojas().getItens())) {
                    atualizarPontosMapaLojas(updateMapa.getLojas().getItens());
                }
                if (updateMapa.getServicos() != null && CollectionUtils.isNotEmpty(updateMapa.getServicos().getItens())) {
                    atualizarPontosMapaServicos(updateMapa.getServicos().getItens());
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Each store is looked up by id_loja, and its point list is replaced with IntegerDB wrappers.
     * Ids with no stored store are ignored, and when several rows match, only the first is
     * updated.
     */
    private void atualizarPontosMapaLojas(List<UpdateMapa.DadosLoja> lojas) {
        for (UpdateMapa.DadosLoja loja : lojas) {
            List<Loja> lojasDb = DatabaseRecord.eaggerSelect(Loja.class, "id_loja = ?", String.valueOf(loja.getId()));
            if(CollectionUtils.isNotEmpty(lojasDb)){
                Loja lojaDb = lojasDb.get(0);

                List<IntegerDB> pontos = new ArrayList<>();
                for (Integer ponto : loja.getPontos()){
                    pontos.add(new IntegerDB(ponto));
                }

                lojaDb.setPontos(pontos);
                lojaDb.save();
            }
        }
    }

    /**
     * This does the same as the store update but against ServicoShopping rows matched by
     * id_servico. The service payload reuses the DadosLoja type.
     */
    private void atualizarPontosMapaServicos(List<UpdateMapa.DadosLoja> servicos) {
        for (UpdateMapa.DadosLoja servico : servicos) {
            List<ServicoShopping> servicosDb = DatabaseRecord.eaggerSelect(ServicoShopping.class, "id_servico = ?", String.valueOf(servico.getId()));
            if(CollectionUtils.isNotEmpty(servicosDb)){
                ServicoShopping servicoDb = servicosDb.get(0);

                List<IntegerDB> pontos = new ArrayList<>();
                for (Integer ponto : servico.getPontos()){
                    pontos.add(new IntegerDB(ponto));
                }

                servicoDb.setPontos(pontos);
                servicoDb.save();
            }
        }
    }

    /**
     * The text is Base64-decoded, and then each zip entry is read fully into memory in 1024-byte
     * chunks. Its bytes are turned into text with the platform default charset and passed to
     * Mapa.createMap, so an archive with several entries calls createMap once per entry, in order.
     */
    private void unzipMapa(String mapaZipado) throws IOException {
        byte[] conteudoDecodificado = Base64.decode(mapaZipado, Base64.DEFAULT);
        InputStream decodedInputStream = new ByteArrayInputStream(conteudoDecodificado);
        ZipInputStream zipStream = new ZipInputStream(decodedInputStream);

        try {
            while (zipStream.getNextEntry() != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;

                while ((count = zipStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }

                baos.close();
                zipStream.closeEntry();

                mMapa.createMap(baos.toString());
            }
        }
        finally {
            // Closing the zip stream also closes the in-memory stream under it, even when reading
            // an entry throws.
            zipStream.close();
        }
    }

    @UiThread
    void syncFailed(SyncListener syncListener){
        syncListener.onSyncFailed();
    }

    @UiThread
    void syncFinished(SyncListener syncListener){
        syncListener.onSyncFinished();
    }


    @UiThread
    void logout(){
        LoginManager.getInstance().logOut();

        mContext.startActivity(new Intent(mContext, LoginActivity_.class)
                .putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }

    /**
     * The method returns the image as a JPEG re-encoded at quality 85 and Base64-encoded without
     * line breaks. It returns an empty string when the request throws an IOException or when the
     * body cannot be decoded as a bitmap.
     */
    public String downloadEncodedImage(String linkUrl) {
        String imagemBase64 = "";
        Bitmap foto = null;
        ByteArrayOutputStream baos = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(linkUrl).openConnection();
            connection.setInstanceFollowRedirects(true);
            // setFollowRedirects is static, so it changes the default for every HttpURLConnection
            // created later in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            connection.setDoInput(true);
            connection.connect();

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK){
                // HttpURLConnection does not follow a redirect that changes protocol, such as from
                // http to https. So 301, 302 and 303 are handled once by hand through the Location
                // header, and a further redirect from the new URL is not followed.
                if(code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_SEE_OTHER) {
                    String newUrl = connection.getHeaderField("Location");
                    connection.disconnect();
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                }
            }

            InputStream conteudoInputStream = connection.getInputStream();
            try {
                foto = BitmapFactory.decodeStream(conteudoInputStream);
            } finally {
                // The stream is closed and the connection is released even when decoding throws.
                conteudoInputStream.close();
                connection.disconnect();
            }
            baos = new ByteArrayOutputStream();

            if (foto != null && baos != null) {
                foto.compress(Bitmap.CompressFormat.JPEG, 85, baos);
                byte[] bytes = baos.toByteArray();
                // recycle frees the bitmap's pixel memory as soon as the compressed bytes have
                // been taken, before the Base64 encoding step.
                foto.recycle();
                imagemBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imagemBase64;
    }
}
