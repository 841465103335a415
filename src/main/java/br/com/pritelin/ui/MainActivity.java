/*
 * Hosts the main screen: a navigation drawer and several local broadcasts swap fragments into one
 * container, and the action bar title follows mTitle. mCurrentFragment holds whatever was placed
 * last, so back handling, the sync-finished receiver and connectivity refreshes can dispatch to
 * it. For the unread badge, onResume fetches messages on a serial background thread and saves
 * them. setNotifCount then runs on the UI thread: it purges expired rows, counts unread ones and
 * invalidates the menu so onCreateOptionsMenu redraws the badge. Opening notifications may first
 * pass through a tutorial activity, whose result then opens the notifications screen.
 */
package br.com.pritelin.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.mensagem.Mensagem;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.carga.ConfirmacaoMensagemService_;
import br.com.pritelin.carga.SyncService_;
import br.com.pritelin.integration.NetworkUtil;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.mapa.Mapa;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.push.PushManager;
import br.com.pritelin.toolbox.DatabaseRecord;
import br.com.pritelin.ui.adora.AdoraFragment;
import br.com.pritelin.ui.adora.AdoraFragment_;
import br.com.pritelin.ui.agenda.AgendaFragment;
import br.com.pritelin.ui.agenda.AgendaFragment_;
import br.com.pritelin.ui.cinema.CinemaFragment;
import br.com.pritelin.ui.cinema.CinemaFragment_;
import br.com.pritelin.ui.estacionamento.LoginPaypalFragment;
import br.com.pritelin.ui.estacionamento.LoginPaypalFragment_;
import br.com.pritelin.ui.eventos.EventosFragment;
import br.com.pritelin.ui.eventos.EventosFragment_;
import br.com.pritelin.ui.eventos.TeatroCustomizadoFragment;
import br.com.pritelin.ui.eventos.TeatroCustomizadoFragment_;
import br.com.pritelin.ui.favoritos.FavoritosFragment;
import br.com.pritelin.ui.favoritos.FavoritosFragment_;
import br.com.pritelin.ui.grubster.EsperaFragment;
import br.com.pritelin.ui.grubster.EsperaFragment_;
import br.com.pritelin.ui.grubster.ReservaFragment;
import br.com.pritelin.ui.grubster.ReservaFragment_;
import br.com.pritelin.ui.home.HomeFragment;
import br.com.pritelin.ui.home.HomeFragment_;
import br.com.pritelin.ui.home.MenuLateralFragment;
import br.com.pritelin.ui.lojas.AlimentacaoFragment_;
import br.com.pritelin.ui.notificacoes.NotificacoesActivity_;
import br.com.pritelin.ui.personalShopper.PersonalShopperFragment;
import br.com.pritelin.ui.personalShopper.PersonalShopperFragment_;
import br.com.pritelin.ui.promotionStores.PromotionStoresFragment;
import br.com.pritelin.ui.promotionStores.PromotionStoresFragment_;
import br.com.pritelin.ui.teatro.TeatroFragment;
import br.com.pritelin.ui.teatro.TeatroFragment_;
import br.com.pritelin.ui.tendencias.TendenciasFragment;
import br.com.pritelin.ui.tendencias.TendenciasFragment_;
import br.com.pritelin.ui.tutorial.TutorialActivity_;
import br.com.pritelin.ui.tutorial.ViewTarget;
import br.com.pritelin.ui.views.BackListener;
import br.com.pritelin.ui.views.ViewsFragment;
import br.com.pritelin.ui.views.ViewsFragment_;

import com.facebook.appevents.AppEventsLogger;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.collections4.CollectionUtils;

/**
 * AndroidAnnotations processes this activity and injects the annotated extras, views, beans,
 * preferences and receivers into the fields and methods below.
 */
@EActivity
public class MainActivity extends ToolbarActivity implements
        MenuLateralFragment.NavigationDrawerCallbacks, DrawerActivity {

    /**
     * Optional launch target, read once in inicializarMenuLateral: a Fragment subclass is opened
     * in the container, provided titulo is also set, and NotificacoesActivity_ opens the
     * notifications flow.
     */
    @Extra
    Class fragmentClazz;
    /**
     * Title paired with fragmentClazz; when it is null, a fragment target is ignored and the
     * default screen stays.
     */
    @Extra
    String titulo;
    @FragmentById(R.id.menuLateral)
    MenuLateralFragment mMenuLateralFragment;
    @Bean
    PritelinServiceMapper mPritelinServiceMapper;
    @Bean
    PushManager mPushManager;
    @Bean
    Mapa mapa;
    @Pref
    TutorialPrefs_ tutorialPrefs;
    /**
     * Action sent synchronously by killActivity(Context) and handled by the receiver
     * killActivity(), which finishes this activity.
     */
    public static final String KILL_MAIN_ACTIVITY = "KILL_MAIN_ACTIVITY";
    /**
     * The action names on this line and the next three are handled by the local receivers further
     * down, each of which replaces the container content.
     */
    public static final String RECEIVER_ESPERA = "RECEIVER_ESPERA_RESTAURANTE";
    public static final String RECEIVER_RESERVA = "RECEIVER_RESERVA_RESTAURANTE";
    public static final String RECEIVER_ALIMENTACAO_COM_RESERVA = "RECEIVER_ALIMENTACAO_COM_RESERVA";
    public static final String RECEIVER_ABRIR_HOME = "RECEIVER_ABRIR_HOME";
    /**
     * Request code that ties the tutorial started in mostrarTutorial to retornoTutorial.
     */
    private static final int RC_TUTORIAL_NOTIFICACAO = 1000;
    /**
     * Title shown in the action bar; it is saved under the "TITLE" key so it survives recreation.
     */
    private String mTitle;
    /**
     * Unread message count; the menu shows a badge only while it is above zero.
     */
    private int mNotifCount = 0;
    /**
     * Last fragment this activity put in the container; it is not saved, so after recreation it is
     * null until the next navigation.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the title written by onSaveInstanceState so the action bar can show it again.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("TITLE");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume for Facebook app event logging.
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public int getLayoutResource() {
        // The layout must contain the drawer_layout, menuLateral and container ids that the code
        // below looks up.
        return R.layout.activity_main;
    }

    @AfterViews
    void inicializarMenuLateral() {
        // Configura o menu lateral
        mMenuLateralFragment.setUp(R.id.menuLateral,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        // The order matters: the drawer is wired first, then any mTitle restored in onCreate is
        // shown, and only then are the launch extras handled.
        backOnHome = false;
        restoreActionBar();

        // For example, a fragmentClazz of HomeFragment_.class with a titulo navigates there as if
        // it were chosen in the drawer, while NotificacoesActivity_.class goes through
        // abrirNotificacoes, so the tutorial may appear first.
        if (fragmentClazz != null) {
            if (Fragment.class.isAssignableFrom(fragmentClazz) && titulo != null) {
                onNavigationDrawerItemSelected(titulo, fragmentClazz);
            } else if (fragmentClazz.equals(NotificacoesActivity_.class)) {
                abrirNotificacoes();
            }
        }
        // A true value here also triggers the per-fragment reload in showConnectionIndicator, so a
        // fragment just opened above may be asked to load again.
        super.showConnectionIndicator(NetworkUtil.hasInternetConnection(MainActivity.this));
    }

    @Override
    public void recarregarPerfil() {
        mMenuLateralFragment.recarregarPerfil();
    }

    @Override
    public void closeDrawer() {
        mMenuLateralFragment.closeDrawer();
    }

    /**
     * Runs off the UI thread, serialized with other tasks that use the "SYNC_THREAD_TOKEN" key. It
     * fetches messages for this device id and saves them in one transaction, skipping the save for
     * a null or empty list. setNotifCount then moves the recount back to the UI thread.
     */
    @Background(serial = "SYNC_THREAD_TOKEN")
    void atualizarNotificacoes() {
        List<Mensagem> mensagens = mPritelinServiceMapper.buscaMensagens(mPushManager.obterDeviceId());
        if (CollectionUtils.isNotEmpty(mensagens)) {
            DatabaseRecord.saveInTx(mensagens);
        }

        setNotifCount();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);

        atualizarNotificacoes();

        // Counts local data at once so the badge is current before the network fetch ends; the
        // fetch triggers a second count when it finishes.
        setNotifCount();

        // The confirmation service is started again on every resume.
        ConfirmacaoMensagemService_.intent(this).start();
    }

    /**
     * The fragment is built by reflection through its no-argument constructor and tagged with the
     * title. commitAllowingStateLoss lets this run even after the activity has saved its state.
     * The title is upper-cased for display. A failure, such as a class that cannot be
     * instantiated, is printed and swallowed, and the current screen stays.
     */
    @Override
    public void onNavigationDrawerItemSelected(String title, Class fragmentClazz) {
        showConnectionIndicator(NetworkUtil.hasInternetConnection(MainActivity.this));
        // Substitui o fragmento principal do container
        FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            mCurrentFragment = (Fragment) fragmentClazz.newInstance();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, mCurrentFragment, title)
                    .commitAllowingStateLoss();
            mTitle = title.toUpperCase();
            restoreActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike drawer navigation, the title is stored exactly as given, without upper-casing.
     */
    @Override
    public void setTitle(String title) {
        mTitle = title;

        restoreActionBar();
    }

    /**
     * Applies mTitle; it does nothing when no support action bar is set.
     */
    private void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating because supportInvalidateOptionsMenu rebuilds it on
        // every count change, and the items would otherwise be duplicated.
        menu.clear();
        getMenuInflater().inflate(R.menu.home, menu);
        // With a count above zero the item gets a custom action view. Clicks on it do not reach
        // onOptionsItemSelected, so it needs its own listener; with no badge,
        // onOptionsItemSelected handles the plain item.
        if (mNotifCount > 0) {
            MenuItem item = menu.findItem(R.id.notification);
            MenuItemCompat.setActionView(item, R.layout.notification_count);
            View view = MenuItemCompat.getActionView(item);
            TextView notifCount = (TextView) view.findViewById(R.id.notification_count);
            notifCount.setText(String.valueOf(mNotifCount));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    abrirNotificacoes();
                }
            });
            restoreActionBar();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // A current fragment that implements BackListener gets first chance and consumes the press
        // by returning true. Otherwise, back from the home screen, found by the homeFragment view
        // being present, finishes the activity, and from any other section it returns home, so two
        // presses leave the app from a section.
        if (!(mCurrentFragment instanceof BackListener)
                || !((BackListener) mCurrentFragment).onBackPressed()) {
            if (findViewById(R.id.homeFragment) != null) {
                this.finish();
            } else {
                abrirHome();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reached only when the notification item shows without a badge; the badge view has its
        // own listener.
        if (item.getItemId() == R.id.notification) {
            abrirNotificacoes();
        }
        return super.onOptionsItemSelected(item);
    }

    private void abrirNotificacoes() {
        // The tutorial comes first while it has not been shown yet, or whenever the always-show
        // preference is on; otherwise the notifications screen opens directly.
        if (!tutorialPrefs.tutorialHomeExibido().get() || tutorialPrefs.sempreExibirTutorial().get()) {
            mostrarTutorial();
        } else {
            NotificacoesActivity_.intent(MainActivity.this).start();
            restoreActionBar();
        }
    }

    /**
     * Fires for this request code whatever the result, so dismissing the tutorial still continues
     * to the notifications screen.
     */
    @OnActivityResult(RC_TUTORIAL_NOTIFICACAO)
    void retornoTutorial() {
        NotificacoesActivity_.intent(MainActivity.this).start();
        restoreActionBar();
    }

    @UiThread
    void mostrarTutorial() {
        // The drawer is closed so the notification menu item is visible as the tutorial target.
        closeDrawer();
        // Any failure, for example when the notification menu view is not present, skips the
        // tutorial and opens the notifications screen directly.
        try {
            ViewTarget target = new ViewTarget(findViewById(R.id.notification));
            TutorialActivity_.intent(MainActivity.this).viewBounds(target.getViewBounds()).drawBorder(false)
                    .target(target.getCenterPoint()).imageRes(R.drawable.home_tutorial).imgPoint(new Point(560, 50))
                    .startForResult(RC_TUTORIAL_NOTIFICACAO);
            // The flag is set only after the launch succeeded, so a failed launch leaves the
            // tutorial pending for the next time.
            tutorialPrefs.tutorialHomeExibido().put(true);
        } catch (Exception e) {
            NotificacoesActivity_.intent(MainActivity.this).start();
            restoreActionBar();
        }
    }

    /**
     * A new message broadcast triggers only a local recount; nothing is fetched.
     */
    @Receiver(actions = "NOVA_MENSAGEM_INTENT", local = true)
    protected void novasMensagensRecebidas() {
        setNotifCount();
    }

    private void verificaMensagensVencidas() {
        // The minute-precision "yyyy-MM-dd HH:mm" string, in the device's default time zone, is a
        // format SQLite's DATETIME accepts. Rows expiring before the current minute are deleted,
        // and so are rows with no expiration.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        Mensagem.executeQuery("Delete from MENSAGEM where (DATETIME(DATA_EXPIRACAO) < DATETIME(?)) OR (DATA_EXPIRACAO IS NULL)", now);
    }

    private int contaMensagensNaoLidas() {
        // Counts rows whose lida column equals "0"; the long count is narrowed to int.
        return (int) Select.from(Mensagem.class).where(Condition.prop("lida").eq("0")).count();
    }

    @UiThread
    void setNotifCount() {
        // Expired messages are purged before counting so they never inflate the badge; the
        // invalidate then causes onCreateOptionsMenu to redraw it.
        verificaMensagensVencidas();
        mNotifCount = contaMensagensNaoLidas();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putString("TITLE", mTitle);
    }

    /**
     * sendBroadcastSync delivers to the registered receivers before returning, so the finish
     * request has been made by the time this call completes.
     */
    public static void killActivity(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(KILL_MAIN_ACTIVITY));
    }

    /**
     * Scans the running services for one whose class name is SyncService_ and returns true on the
     * first match.
     */
    public boolean isSyncIncrementalRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SyncService_.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Receiver(actions = KILL_MAIN_ACTIVITY, local = true)
    protected void killActivity() {
        this.finish();
    }

    /**
     * A visitor user is sent to sign-up instead. Other users get the waiting-list fragment for the
     * given restaurant under the food title. This uses commit, not commitAllowingStateLoss, so it
     * must run before the activity saves its state.
     */
    @Receiver(actions = RECEIVER_ESPERA, local = true)
    public void abrirEsperaRestaurante(@Receiver.Extra("RESTAURANTE") Loja restaurante) {
        if (Usuario.findUnique().isVisitante()) {
            br.com.pritelin.ui.grubster.FacaCadastroActivity_.intent(this).start();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mCurrentFragment = EsperaFragment_.builder().restaurante(restaurante).build();
            mTitle = getString(R.string.alimentacao).toUpperCase();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, mCurrentFragment, mTitle)
                    .commit();
            restoreActionBar();
        }
    }

    /**
     * Same flow as abrirEsperaRestaurante, but opens the reservation fragment.
     */
    @Receiver(actions = RECEIVER_RESERVA, local = true)
    public void abrirReservaRestaurante(@Receiver.Extra("RESTAURANTE") Loja restaurante) {
        if (Usuario.findUnique().isVisitante()) {
            br.com.pritelin.ui.grubster.FacaCadastroActivity_.intent(this).start();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mCurrentFragment = ReservaFragment_.builder().restaurante(restaurante).build();
            mTitle = getString(R.string.alimentacao).toUpperCase();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, mCurrentFragment, mTitle)
                    .commit();
            restoreActionBar();
        }
    }

    /**
     * No visitor check here; it opens the food listing filtered to restaurants that take
     * reservations.
     */
    @Receiver(actions = RECEIVER_ALIMENTACAO_COM_RESERVA, local = true)
    public void abrirAlimentacaoComReserva() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        mCurrentFragment = AlimentacaoFragment_.builder().filtrarPorReserva(true).build();
        mTitle = getString(R.string.alimentacao).toUpperCase();
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, mCurrentFragment, mTitle)
                .commit();
        restoreActionBar();
    }

    /**
     * After a sync finishes, only the home screen reloads; other fragments are left as they are.
     */
    @Receiver(actions = "ALREADY_HAVE_THE_DATA", local = true)
    public void syncFinished() {
        if (mCurrentFragment instanceof HomeFragment_) {
            ((HomeFragment) mCurrentFragment).atualizaHome();
        }
    }

    /**
     * Uses the drawer path, so the home screen gets the upper-cased mall name as its title and the
     * HomeFragment_ class.
     */
    @Receiver(actions = RECEIVER_ABRIR_HOME, local = true)
    public void abrirHome() {
        onNavigationDrawerItemSelected(getString(R.string.nome_shopping), HomeFragment_.class);
    }

    /**
     * When the connection becomes available, the current fragment reloads through its own method,
     * and only the first matching branch runs. Fragments not listed, or a false value, only update
     * the indicator.
     */
    @Override
    public void showConnectionIndicator(boolean show) {
        super.showConnectionIndicator(show);
        if (show) {
            // Recarrega o conteudo do fragmento atual quando a conexao esta disponivel
            if (mCurrentFragment instanceof HomeFragment_) {
                ((HomeFragment) mCurrentFragment).atualizaHome();
            } else if (mCurrentFragment instanceof AgendaFragment_) {
                ((AgendaFragment) mCurrentFragment).buscarConteudos(1);
            } else if (mCurrentFragment instanceof TeatroFragment_) {
                ((TeatroFragment) mCurrentFragment).buscarConteudos(1);
            } else if (mCurrentFragment instanceof CinemaFragment_) {
                ((CinemaFragment) mCurrentFragment).loadScreen();
            } else if (mCurrentFragment instanceof PersonalShopperFragment_) {
                ((PersonalShopperFragment) mCurrentFragment).buscarConteudos(1);
            } else if (mCurrentFragment instanceof TendenciasFragment_) {
                ((TendenciasFragment) mCurrentFragment).init();
            } else if (mCurrentFragment instanceof ViewsFragment_) {
                ((ViewsFragment) mCurrentFragment).buscarConteudos(1);
            } else if (mCurrentFragment instanceof TendenciasFragment_) {
                ((TendenciasFragment) mCurrentFragment).init();
            } else if (mCurrentFragment instanceof ReservaFragment_) {
                ((ReservaFragment) mCurrentFragment).afterViews();
            } else if (mCurrentFragment instanceof AdoraFragment_) {
                ((AdoraFragment) mCurrentFragment).buscarConteudos(1);
            } else if (mCurrentFragment instanceof EsperaFragment_) {
                ((EsperaFragment) mCurrentFragment).afterViews();
            } else if (mCurrentFragment instanceof LoginPaypalFragment_) {
                ((LoginPaypalFragment) mCurrentFragment).inciarLogin();
            } else if (mCurrentFragment instanceof EventosFragment_) {
                ((EventosFragment) mCurrentFragment).afterViews();
            } else if (mCurrentFragment instanceof TeatroCustomizadoFragment_) {
                ((TeatroCustomizadoFragment) mCurrentFragment).afterViews();
            } else if (mCurrentFragment instanceof FavoritosFragment_) {
                ((FavoritosFragment) mCurrentFragment).init();
            } else if (mCurrentFragment instanceof PromotionStoresFragment_) {
                ((PromotionStoresFragment) mCurrentFragment).loadScreen();
            }
        }
    }
}
