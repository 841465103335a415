/*
 * Base activity that applies the saved language, inflates the subclass layout, sets up the toolbar
 * and drives a banner for connection and sync status. Connectivity changes arrive as the global
 * INTERNET_CHANGED broadcast, and sync outcomes as local SYNC_FINISHED_INTENT or SYNC_ERROR_SERVER
 * broadcasts. showConnectionIndicator is the central step: when online it starts SyncService_ if
 * it is not running, then shows progress, an error or nothing depending on needIncrementalSync.
 * The banner views are looked up lazily by loadUiElements, because a layout may lack them, and
 * every use first checks them for null.
 */
package br.com.pritelin.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.carga.SyncService;
import br.com.pritelin.carga.SyncService_;
import br.com.pritelin.integration.NetworkUtil;
import br.com.pritelin.preferences.IdiomaPrefs_;
import br.com.pritelin.preferences.SyncPrefs_;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class ToolbarActivity extends AppCompatActivity{

    private Toolbar mToolbar;
    private LinearLayout containerInternetStatus;
    private RelativeLayout containerSyncData;
    private TextView textViewSyncTitle;
    private ProgressBar progressBarSync;
    SyncPrefs_ syncPrefs;
    private IdiomaPrefs_ idiomaPrefs;
    private ImageButton imageButtonRetry;
    /**
     * When true, the toolbar's home/up button behaves as back. Subclasses may clear it to handle
     * home themselves.
     */
    protected boolean backOnHome = true;

    BroadcastReceiver internetBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showConnectionIndicator(NetworkUtil.hasInternetConnection(context));

        }
    };

    BroadcastReceiver  syncBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives an empty action, which matches neither branch, so only the view
            // lookup happens.
            String action = intent!= null ? intent.getAction(): "";
            // The views are loaded here too, in case this broadcast arrives before any
            // showConnectionIndicator call has cached them.
            loadUiElements();
            if("SYNC_FINISHED_INTENT".equals(action)) {
                if (ToolbarActivity.this.containerSyncData != null) {
                    ToolbarActivity.this.containerSyncData.setVisibility(View.GONE);
                }
            }else if ("SYNC_ERROR_SERVER".equals(action)){
                showSyncError();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        idiomaPrefs = new IdiomaPrefs_(this);
        // The locale is applied before setContentView, so the inflated layout uses strings in the
        // chosen language.
        restauraIdioma();
        syncPrefs = new SyncPrefs_(this);
        // The default of -1 means the subclass sets its own content, and in that case the toolbar
        // is not initialised here.
        if (getLayoutResource() != -1) {
            setContentView(getLayoutResource());
            initToolbar();
        }
        // This is a global, not local, registration, because NetworkChangeReceiver sends
        // INTERNET_CHANGED through context.sendBroadcast.
        registerReceiver(internetBroadcastReceiver, new IntentFilter("INTERNET_CHANGED"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SYNC_FINISHED_INTENT");
        intentFilter.addAction("SYNC_ERROR_SERVER");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncBroadcastReceiver, intentFilter);
    }

    private void showSyncError(){
        if (containerSyncData!=null) {
            containerSyncData.setVisibility(View.VISIBLE);
            // This assumes that a layout with containerSyncData also has the title, progress bar
            // and retry button. Otherwise these calls throw NullPointerException.
            textViewSyncTitle.setText(R.string.textViewServerError);
            progressBarSync.setVisibility(View.GONE);
            imageButtonRetry.setVisibility(View.VISIBLE);
            if (containerInternetStatus!=null) {
                containerInternetStatus.setVisibility(View.GONE);
            }
        }
    }

    private void showSyncProgress(){
        if (containerSyncData!=null) {
            containerSyncData.setVisibility(View.VISIBLE);
            textViewSyncTitle.setText(R.string.loading_information);
            progressBarSync.setVisibility(View.VISIBLE);
            imageButtonRetry.setVisibility(View.GONE);
        }
    }

    private void loadUiElements(){
        // Each view is looked up only while its field is null, so once found it stays cached. An
        // id that is absent from the layout leaves the field null.
        if (containerSyncData==null && findViewById(R.id.containerSyncData)!=null) {
            containerSyncData = (RelativeLayout) findViewById(R.id.containerSyncData);
        }
        if (textViewSyncTitle == null && findViewById(R.id.text_view_sync_title) != null) {
            textViewSyncTitle = (TextView) findViewById(R.id.text_view_sync_title);
        }
        if (progressBarSync == null && findViewById(R.id.progress_bar_sync) != null) {
            progressBarSync = (ProgressBar) findViewById(R.id.progress_bar_sync);
        }
        if (imageButtonRetry == null && findViewById(R.id.image_button_retry) != null) {
            imageButtonRetry = (ImageButton) findViewById(R.id.image_button_retry);
            if (imageButtonRetry != null){
                imageButtonRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry re-runs the full connectivity check, which can restart the sync
                        // service and update the banner again.
                        showConnectionIndicator(NetworkUtil.hasInternetConnection(ToolbarActivity.this));
                    }
                });
            }
        }
        if (containerInternetStatus==null && findViewById(R.id.containerInternetStatus)!=null) {
            containerInternetStatus = (LinearLayout) findViewById(R.id.containerInternetStatus);
        }
    }

    public boolean isSyncRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE sets no cap on how many running services are scanned. A match on the
        // SyncService_ class name counts as a running sync.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SyncService_.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(internetBroadcastReceiver);
        LocalBroadcastManager.getInstance(ToolbarActivity.this).unregisterReceiver(syncBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The language preference is re-read on every resume, so a language chosen on another
        // screen applies when the user returns.
        idiomaPrefs = new IdiomaPrefs_(this);
        restauraIdioma();
        showConnectionIndicator(NetworkUtil.hasInternetConnection(this));
    }

    private void restauraIdioma() {
        // The preference value is used as a language code for the new Locale, which then becomes
        // both the JVM default and the resources' locale.
        final Locale meuLocal = new Locale(idiomaPrefs.idioma().get());
        Locale.setDefault(meuLocal);
        final Configuration configuration =
                getResources().getConfiguration();
        configuration.locale = meuLocal;
        getResources().
                updateConfiguration(configuration,
                        getResources().getDisplayMetrics());
    }

    protected void initToolbar() {
        mToolbar = findToolbar();

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            //Mostra ícone home
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    private Toolbar findToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar == null) {
            // When no view has the toolbar id, the whole decor view tree is searched for the first
            // Toolbar instance.
            toolbar = (Toolbar) findFirstViewByType((ViewGroup) getWindow().getDecorView(), Toolbar.class);
        }

        return toolbar;
    }

    /**
     * Depth-first, pre-order search that returns the first match, checking each child before its
     * descendants. It returns null when nothing matches.
     */
    private View findFirstViewByType(ViewGroup viewGroup, Class clazz) {
        View child;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            child = viewGroup.getChildAt(i);

            if (clazz.isInstance(child)) {
                return child;
            }

            if (child instanceof ViewGroup) {
                child = findFirstViewByType((ViewGroup) child, clazz);
                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isBack;
        // When backOnHome is set, the home item is consumed as back and reported as handled. Every
        // other item goes to the default handling.
        if (backOnHome && item.getItemId() == android.R.id.home) {
            onBackPressed();
            isBack = true;
        } else {
            isBack = super.onOptionsItemSelected(item);
        }
        return isBack;
    }

    public Toolbar getToolbar() {
        return this.mToolbar;
    }

    protected int getLayoutResource() {
        return -1;
    }

    /**
     * Permite definir o ícone do ActionBar.
     */
    protected void setActionBarIcon(int icon) {
        // mToolbar is null unless initToolbar found a toolbar, so this must only be called after a
        // toolbar was set up.
        mToolbar.setNavigationIcon(icon);
    }

    protected void showConnectionIndicator(boolean state){
        loadUiElements();
        if(containerInternetStatus!=null){
            if(state){
                containerInternetStatus.setVisibility(View.GONE);
            }else{
                // The offline branch assumes containerSyncData exists whenever
                // containerInternetStatus does.
                containerSyncData.setVisibility(View.GONE);
                containerInternetStatus.setVisibility(View.VISIBLE);
            }
        }
        if(containerSyncData!=null){
            // Online with no sync running starts the service and shows progress only if
            // needIncrementalSync is true. Online with the service running shows progress when it
            // is true. Offline, or online with nothing to sync, hides the banner.
            if (state && !isSyncRunning()) {
                SyncService_.intent(this).start();
                if (SyncService.needIncrementalSync(this)) {
                    showSyncProgress();
                }
            } else if (isSyncRunning() && state && SyncService.needIncrementalSync(this)) {
                showSyncProgress();
            } else if (SyncService.needIncrementalSync(this) && state) {
                showSyncError();
            }else {
                containerSyncData.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so that its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
