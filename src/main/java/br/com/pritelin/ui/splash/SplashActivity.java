/*
 * Shows the launch screen, restores the saved language and decides where the app goes next: run
 * the data sync service, show a timed opening ad, or go straight to login or the main screen.
 * onCreate applies the stored locale, then init logs the screen view and calls syncData. syncData
 * starts SyncService_ or continues at once, depending on the syncInicialConcluido preference and
 * whether the service is already running. Sync outcomes arrive through the Sync listener callbacks
 * and through local and connectivity broadcasts, and each one leads to iniciarApp, onSyncFinished
 * or the error views. The sync preferences and downloadedDataFromServer are the state these paths
 * share.
 */
package br.com.pritelin.ui.splash;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.anuncio.AnuncioShopping;
import br.com.pritelin.bean.anuncio.ItemAnuncio;
import br.com.pritelin.bean.menuordenado.MenuOrdenado;
import br.com.pritelin.bean.menuordenado.menugeral.MenuFinder;
import br.com.pritelin.bean.menuordenado.menugeral.MenuMapper;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.carga.Sync;
import br.com.pritelin.carga.SyncService_;
import br.com.pritelin.integration.NetworkUtil;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.exception.DataException;
import br.com.pritelin.integration.exception.LogoffException;
import br.com.pritelin.integration.exception.ServerException;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.integration.service.mapper.skyfii.SkyfiiServiceMapper;
import br.com.pritelin.mapa.Mapa;
import br.com.pritelin.preferences.IdiomaPrefs_;
import br.com.pritelin.preferences.RodapesPrefs_;
import br.com.pritelin.preferences.SyncPrefs_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.login.LoginActivity_;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.orm.query.Select;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;

/**
 * Activity de "Splash", que reponsável por exibir um banner de propaganda ao
 * usuário durante o início do aplicativo e sincronizar as informações do
 * mesmo com o banco de dados.
 *
 */
@EActivity(R.layout.activity_splash)
public class SplashActivity extends AppCompatActivity implements Sync.SyncListener {

    /**
     * Milliseconds the splash stays up on the normal path before leaving for the ad or the next
     * screen.
     */
    private static final int DELAY_SPLASH = 2000;
    /**
     * Shorter wait used by onSyncFinished when a fragmentClazz extra was passed in; the opening ad
     * is skipped in that case.
     */
    private static final int DELAY_SPLASH_BY_NOTIFICATION = 400;

    @Bean
    Sync sync;

    /**
     * Fragment a ser aberto na MainActivity após o Splash.
     */
    @Extra
    Class fragmentClazz;


    /**
     * Created in onCreate rather than injected, so restauraIdioma can read the language there.
     */
    private IdiomaPrefs_ idiomaPrefs;
    @Pref
    RodapesPrefs_ rodapesPrefs;
    @Pref
    SyncPrefs_ syncPrefs;
    @Bean
    PritelinServiceMapper mPritelinServiceMapper;
    @Bean
    SkyfiiServiceMapper mSkyfiiServiceMapper;
    @Bean
    Mapa mapa;

    @ViewById
    LinearLayout containerSyncProcess;
    @ViewById
    LinearLayout containerSyncWarning;
    @ViewById
    LinearLayout containerServerError;
    @ViewById
    ImageView imageViewRetry;
    @ViewById
    TextView textViewSplashDescription;
    @ViewById
    TextView textViewSplashSubDescription;
    @ViewById
    ProgressBar progressBarDataSync;


    /**
     * Set only by receiveFinishDownloadDataFromServer after the initial sync is done. While true,
     * mostrarMensagemErroConexao shows the loading view instead of the no-internet message.
     */
    boolean downloadedDataFromServer = false;

    /**
     * Posts the delayed navigation tasks; pending ones are removed in onDestroy.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The prefs object must exist before restauraIdioma reads the stored language code.
        idiomaPrefs = new IdiomaPrefs_(this);
        restauraIdioma();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @AfterViews
    void init() {
        // Custom dimension for the screen hit: the key is the integer resource siglaShopping and
        // the value is the shopping acronym string.
        HashMap<Integer, String> dimensions = new HashMap<>();
        dimensions.put(getResources().getInteger(R.integer.siglaShopping),
                getString(R.string.sigla_shopping));
        AnalyticsTracker.getInstance().trackScreen(getApplication(),
                getString(R.string.analytics_splash_screen), dimensions);

        trackBluetooth();

        // The footer flag is set to true on every launch.
        rodapesPrefs.exibirRodape().put(true);
        syncData();
    }

    /**
     * Restaura o Idioma do device para a tela de Splash.
     */
    private void restauraIdioma() {
        // Builds a Locale from the stored language code. It is made both the JVM default and the
        // resource configuration, so the splash strings load in that language.
        Locale locale = new Locale(idiomaPrefs.idioma().get());
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Inicializa a sincronização com o banco de dados
     */
    void syncData() {
        // The sync progress container is shown before any branch runs.
        containerSyncProcess.setVisibility(View.VISIBLE);
        // Before the first full sync, the service starts only when online and not already running;
        // offline shows the no-internet message and waits for onConnectivityChange. After the
        // first sync, a running service means cached data is enough, so the app proceeds;
        // otherwise forceSync is set and the service is restarted.
        if (!syncPrefs.syncInicialConcluido().get()) {
            if (NetworkUtil.hasInternetConnection(this)) {
                if (!isSyncRunning())
                    SyncService_.intent(this).start();
            } else {
                mostrarMensagemErroConexao();
            }
        } else {
            if (isSyncRunning()) {
                iniciarApp();
            } else {
                syncPrefs.forceSync().put(true);
                SyncService_.intent(this).start();
            }
        }
    }

    /**
     * Runs on a background thread because it reads the database and does blocking network I/O.
     * With no stored AnuncioShopping or an unreachable server, the app continues with no ad after
     * DELAY_SPLASH.
     */
    @Background
    void iniciarApp() {
        AnuncioShopping anuncio = Select.from(AnuncioShopping.class).first();

        if (anuncio != null && hasPritelinCommunication(this)) {
            try {
                if (mPritelinServiceMapper.verificaAtualizacao(
                        Locale.getDefault().getLanguage(),
                        getVersionName())) {
                    // An in-date splash item defers to mostrarAnuncio, which shows the ad only if
                    // an opening item is in date or double-click ads are enabled.
                    if (CollectionUtils.isNotEmpty(anuncio.getSplashs()) && obterAnuncioPorData(anuncio.getSplashs()) != null) {
                        mostrarAnuncio(obterAnuncioPorData(anuncio.getAberturas()) != null || anuncio.isDoubleClicks());
                    } else if (CollectionUtils.isNotEmpty(anuncio.getAberturas()) && obterAnuncioPorData(anuncio.getAberturas()) != null || anuncio.isDoubleClicks()) {
                        mostrarTelaAnuncio(DELAY_SPLASH);
                    } else {
                        iniciarAppSemAnuncio(DELAY_SPLASH);
                    }
                } else {
                    // verificaAtualizacao returning false is handled like a lost connection.
                    mostrarMensagemErroConexao();
                }
            } catch (ServerException e) {
                setError(getString(R.string.erro_interno));
            } catch (DataException e) {
                mostrarMensagemAtualizacao(e.getMessage());
            } catch (LogoffException e) {
                logout();
            }
        } else {
            iniciarAppSemAnuncio(DELAY_SPLASH);
        }
    }

    /**
     * Moves the decision made in iniciarApp back to the UI thread so the Handler posts on the main
     * looper.
     */
    @UiThread
    void mostrarAnuncio(boolean dataAtualMaiorQueDataInicial){
        if(dataAtualMaiorQueDataInicial)
            mostrarTelaAnuncio(DELAY_SPLASH);
        else
            iniciarAppSemAnuncio(DELAY_SPLASH);
    }

    /**
     * Inicia a aplicação removendo a imagem de Splash.
     */
    @UiThread
    void iniciarAppSemAnuncio(int delay) {
        // The method runs on the UI thread, so this Handler posts to the main looper after the
        // given delay.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // With no stored user the next screen is login, whatever the menu state.
                if (Usuario.findUnique() == null) {
                    LoginActivity_.intent(SplashActivity.this).start();
                } else {

                    // Polls every 4000 ms until the sync has stored menus. Returning here skips
                    // finish, so the splash stays visible while it waits.
                    if (MenuOrdenado.listAll(MenuOrdenado.class).isEmpty()) {
                        // Menu ainda não carregado: tenta novamente sem fechar o Splash
                        iniciarAppSemAnuncio(4000);
                        return;
                    } else {
                        // The Skyfii update starts only when the user has no Skyfii link and the
                        // WIFI menu is active. It runs in the background and does not delay
                        // opening the main screen.
                        boolean isWifi = MenuFinder.isAtivoMenuOrdenadoPorTipo(MenuMapper.WIFI);
                        if (!Usuario.findUnique().isVinculoSkyfii() && isWifi) {
                            atualizarSkyfii();
                        }
                        MainActivity_.intent(SplashActivity.this).fragmentClazz(fragmentClazz).start();
                    }
                }
                // Reached after either login or the main screen has started, so back navigation
                // does not return to the splash.
                finish();
            }
        }, delay);
    }

    /**
     * Busca o banner de propaganda com base na data atual do smartphone.
     *
     * @param anuncios lista de anúncios a verificar
     */
    private ItemAnuncio obterAnuncioPorData(List<ItemAnuncio> anuncios) {
        // Returns the first item whose date window contains the current device time, so list order
        // breaks ties. A null list, an empty list or no match gives null.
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
     * Runs in the background because both service calls go over the network. Users without a
     * social network use the plain endpoint, others the social one, and the response is stored
     * through Usuario.save.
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
            e.printStackTrace();
            // On ConnectionException the main screen is started again with the same fragmentClazz.
            MainActivity_.intent(this).fragmentClazz(fragmentClazz).start();
        }
    }

    /**
     * Mostra a tela de anúncio após o delay informado.
     *
     * @param delay tempo de espera em milissegundos
     */
    @UiThread
    void mostrarTelaAnuncio(int delay) {

        // After the delay, opens the ad activity and finishes the splash so back does not return
        // here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashAnuncioActivity_.intent(SplashActivity.this).start();
                finish();

            }
        }, delay);
    }

    /**
     * Configura os componentes visuais para exibir uma mensagem de erro de conexão na tela
     * de Splash. Se a sincronização inicial já foi concluída, inicia o aplicativo.
     */
    @UiThread
    void mostrarMensagemErroConexao() {
        // The message applies only before the first full sync. Afterwards the app starts with
        // cached data after DELAY_SPLASH.
        if (!syncPrefs.syncInicialConcluido().get()) {
            // If the activity is finishing or the data has already arrived, the loading state is
            // shown instead of the no-internet text.
            if (!isFinishing() && !downloadedDataFromServer) {
                progressBarDataSync.setVisibility(View.INVISIBLE);
                textViewSplashDescription.setText(R.string.textViewMainNotInternet);
                textViewSplashSubDescription.setVisibility(View.VISIBLE);
            } else {
                progressBarDataSync.setVisibility(View.VISIBLE);
                textViewSplashDescription.setText(R.string.loading_information);
                textViewSplashSubDescription.setVisibility(View.GONE);
            }
        } else {
            iniciarAppSemAnuncio(DELAY_SPLASH);
        }
    }

    @UiThread
    void mostrarMensagemAtualizacao(final String message) {
        // Non-cancelable, so the user must choose. Update tries the store app scheme first, falls
        // back to the web store page when no activity handles it, and leaves the splash open;
        // Later continues without an ad.
        new MaterialDialog.Builder(this)
                .title("Oops")
                .content(message)
                .positiveText(getString(R.string.atualizar_agora))
                .negativeText(getString(R.string.atualizar_mais_tarde))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        iniciarAppSemAnuncio(DELAY_SPLASH);
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Mensagem de Erro
     */
    @UiThread
    void setError(String error) {
        // Non-cancelable error dialog; OK closes the splash.
        new MaterialDialog.Builder(this)
                .title("Oops")
                .content(error)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        finish();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Cuts the name at its first hyphen, so "2.0-beta" would become "2.0". The result is sent to
     * verificaAtualizacao with the current language.
     */
    private String getVersionName() {
        String versionName = "5.2.4";
        if (versionName.contains("-")) {
            versionName = versionName.substring(0,
                    versionName.indexOf("-"));
        }

        return versionName;
    }

    @Override
    public void onSyncFinished() {
        // A null fragmentClazz means a normal launch: an in-date opening item opens the ad screen
        // at once, otherwise the app continues with no delay. This check ignores double-click ads.
        if (fragmentClazz == null) {
            AnuncioShopping anuncio = Select.from(AnuncioShopping.class).first();
            if (anuncio != null && obterAnuncioPorData(anuncio.getAberturas()) != null) {
                mostrarTelaAnuncio(0);
            } else {
                iniciarAppSemAnuncio(0);
            }
        } else {
            // When a target fragment was requested, the ad is skipped and the app continues after
            // 400 ms.
            iniciarAppSemAnuncio(DELAY_SPLASH_BY_NOTIFICATION);
        }
    }

    @Override
    public void onSyncFailed() {
        mostrarMensagemErroConexao();
    }

    private void trackBluetooth() {
        BluetoothAdapter.getDefaultAdapter();
    }

    @UiThread
    void logout() {
        LoginManager.getInstance().logOut();
        startActivity(new Intent(this, LoginActivity_.class)
                .putExtra("ERRO_USUARIO_NAO_EXISTE", true));
    }


    /**
     * Called from the background iniciarApp because connect blocks. Returns true only when the
     * device is online and the connection opens within the 1500 ms connect timeout; any exception
     * gives false.
     */
    private static boolean hasPritelinCommunication(Context context) {
        boolean valid = false;
        if (NetworkUtil.hasInternetConnection(context)) {
            URLConnection urlc = null;
            try {
                URL url = new URL("http://app.shopping.example/app");
                urlc = url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                valid = true;
            } catch (Exception e) {
                valid = false;
            } finally {
                if (urlc instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlc).disconnect();
                }
            }
        }
        return valid;
    }

    public boolean isSyncRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE means the running-service list is not capped, and the match is by
        // SyncService_ class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SyncService_.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This local broadcast is registered only between onResume and onPause. After the first sync
     * it marks the data as downloaded and continues through onSyncFinished; before that it goes
     * through the update check and ad logic in iniciarApp.
     */
    @Receiver(actions = {"ALREADY_HAVE_THE_DATA"}, local = true, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    void receiveFinishDownloadDataFromServer() {
        if (syncPrefs.syncInicialConcluido().get()) {
            downloadedDataFromServer = true;
            onSyncFinished();
        } else {
            iniciarApp();
        }
    }

    @Receiver(actions = {"SYNC_ERROR_SERVER"}, local = true, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    void onErrorServer() {
        // Online with the first sync incomplete shows the server error panel and its retry button.
        // After the first sync the app proceeds with cached data. Offline before the first sync
        // nothing changes here.
        if (!syncPrefs.syncInicialConcluido().get() && NetworkUtil.hasInternetConnection(this)) {
            progressBarDataSync.setVisibility(View.GONE);
            containerSyncWarning.setVisibility(View.GONE);
            containerServerError.setVisibility(View.VISIBLE);
        } else if (syncPrefs.syncInicialConcluido().get()) {
            iniciarApp();
        }
    }

    @Click(R.id.imageViewRetry)
    void retry() {
        // Resets the views to the loading state and restarts the sync service without checking
        // whether it is already running.
        containerSyncWarning.setVisibility(View.VISIBLE);
        textViewSplashSubDescription.setVisibility(View.GONE);
        textViewSplashDescription.setText(R.string.loading_information);
        progressBarDataSync.setVisibility(View.VISIBLE);
        containerServerError.setVisibility(View.GONE);
        containerSyncWarning.setVisibility(View.VISIBLE);
        SyncService_.intent(this).start();
    }

    /**
     * System connectivity broadcast. On reconnect before the first sync with no service running,
     * sync restarts. On loss before the first sync, the no-internet message is shown.
     */
    @Receiver(actions = {ConnectivityManager.CONNECTIVITY_ACTION}, registerAt = Receiver.RegisterAt.OnResumeOnPause)
    void onConnectivityChange() {
        if (NetworkUtil.hasInternetConnection(this)) {
            if (!syncPrefs.syncInicialConcluido().get() && !isSyncRunning()) {
                textViewSplashSubDescription.setVisibility(View.GONE);
                textViewSplashDescription.setText(R.string.loading_information);
                progressBarDataSync.setVisibility(View.VISIBLE);
                containerServerError.setVisibility(View.GONE);
                containerSyncWarning.setVisibility(View.VISIBLE);
                SyncService_.intent(this).start();
            }
        } else {
            if (!syncPrefs.syncInicialConcluido().get()) {
                mostrarMensagemErroConexao();
            }
        }
    }
}
