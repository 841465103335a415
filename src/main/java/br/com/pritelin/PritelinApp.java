/*
 * Application class that, on process start, deletes stored data once, runs the SugarApp setup,
 * registers the CPF annotation with the Validator, loads the icon font and starts crash reporting.
 * It then installs a handler that tracks each uncaught exception before passing it to the previous
 * default handler. getTracker builds one Google Analytics tracker on its first call and re-applies
 * the app version on every call.
 */
package br.com.pritelin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;

import br.com.pritelin.preferences.SystemPrefs_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.toolbox.SystemUtils;
import br.com.pritelin.validacao.rules.CPF;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.core.CrashlyticsCore;
import com.ixvalio.antecipadosdk.App.ANApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.mobsandgeeks.saripaar.Validator;
import com.orm.SugarApp;

import io.fabric.sdk.android.Fabric;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class PritelinApp extends SugarApp {

    private static Thread.UncaughtExceptionHandler mDefaultUEH;
    private Tracker mTracker;

    @Pref
    SystemPrefs_ systemPrefs;

    @Override
    public void onCreate() {
        // Runs before super.onCreate(), so the deletion happens ahead of the SugarApp setup.
        clearApplicationData();

        super.onCreate();

        Validator.registerAnnotation(CPF.class);
        Iconify.with(new FontAwesomeModule());
        ANApplication.initializeService(this);
        Fabric.with(this, new Answers(), new Crashlytics.Builder().core(new CrashlyticsCore.Builder().build()).build());

        // Configuracao do modulo de Relatorio de erros. Usa o singleton
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default is saved first so mCaughtExceptionHandler can forward to it; it is
        // whatever handler was default after Fabric.with ran.
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Metodo sincronizado para se obter o objeto para rastreamento do app.
     */
    public synchronized Tracker getTracker() {
        // Built once and then reused; synchronized stops two threads from each creating a tracker.
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.app_project_prod_id));
        }

        // If the package lookup fails, version stays null and the failure is tracked, not thrown.
        String version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            mTracker.setAppVersion(version);
        } catch (PackageManager.NameNotFoundException e) {
            AnalyticsTracker.getInstance().trackExceptions(this, e, true);
        }

        // BUILD_TYPE is "release" here, so the else branch runs; a "qa" build swaps the tracking
        // id for the homolog one and dispatches every second.
        if(BuildConfig.BUILD_TYPE.equals("qa")) {
            mTracker.set("&tid", getString(R.string.app_project_homolog_id));
            String appVersion = getString(R.string.app_version_qa, version);
            mTracker.setAppVersion(appVersion);
            GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(1);
        } else {
            mTracker.setAppVersion(version);
        }

        return mTracker;
    }

    /**
     * Manipulador de toda excessao não capturada no app
     **/
    private Thread.UncaughtExceptionHandler mCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            AnalyticsTracker.getInstance().trackExceptions(PritelinApp.this, ex, true);
            // Forwarding keeps the earlier default handler running after the exception is tracked.
            mDefaultUEH.uncaughtException(thread, ex);
        }
    };

    /**
     * Remove o cache armazenado pelo App, caso ainda não tenha sido removido.
     */
    private void clearApplicationData() {
        // The flag stores deleteData's result, so if deletion returns false it is tried again on
        // the next launch.
        if (!systemPrefs.cacheCleaned().get()) {
            systemPrefs.cacheCleaned().put(SystemUtils.deleteData(getApplicationContext()));
        }
    }
}
