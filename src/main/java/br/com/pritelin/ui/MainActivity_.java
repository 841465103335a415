/*
 * Subclass of MainActivity that fills the parent's fields before its onCreate runs, reads its
 * intent extras, and forwards in-process broadcasts and view changes to parent methods. onCreate
 * installs this activity's own view-change notifier and calls init_ before super.onCreate. init_
 * creates the preferences and singletons, copies the extras into fields and registers seven local
 * receivers, which onDestroy unregisters. Each setContentView call then triggers onViewChanged,
 * which looks up the side-menu fragment and initialises it. setNotifCount and mostrarTutorial are
 * posted to the main thread, and atualizarNotificacoes runs on a background executor.
 */
package br.com.pritelin.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper_;
import br.com.pritelin.mapa.Mapa_;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.push.PushManager_;
import br.com.pritelin.ui.home.MenuLateralFragment;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {

    public static final String FRAGMENT_CLAZZ_EXTRA = "fragmentClazz";
    public static final String TITULO_EXTRA = "titulo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier, so the
        // registerOnViewChangedListener call inside init_ attaches this activity to it. The
        // previous notifier is put back afterwards so that later registrations elsewhere do not
        // land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so preferences, singletons, extras and
        // receivers are already in place when MainActivity's own creation code uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        tutorialPrefs = new TutorialPrefs_(this);
        // This registers with whichever notifier is current, which is valid only during onCreate,
        // while onViewChangedNotifier_ is installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mapa = Mapa_.getInstance_(this);
        mPushManager = PushManager_.getInstance_(this);
        mPritelinServiceMapper = PritelinServiceMapper_.getInstance_(this);
        // The extras come from the launching intent. A key that is absent leaves its field
        // unchanged.
        injectExtras_();
        intentFilter1_.addAction("RECEIVER_RESERVA_RESTAURANTE");
        // LocalBroadcastManager delivers only broadcasts sent inside this process. Each
        // registration here is paired with an unregister call in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(abrirReservaRestauranteReceiver_, intentFilter1_);
        intentFilter2_.addAction("NOVA_MENSAGEM_INTENT");
        LocalBroadcastManager.getInstance(this).registerReceiver(novasMensagensRecebidasReceiver_, intentFilter2_);
        intentFilter3_.addAction("RECEIVER_ALIMENTACAO_COM_RESERVA");
        LocalBroadcastManager.getInstance(this).registerReceiver(abrirAlimentacaoComReservaReceiver_, intentFilter3_);
        intentFilter4_.addAction("RECEIVER_ESPERA_RESTAURANTE");
        LocalBroadcastManager.getInstance(this).registerReceiver(abrirEsperaRestauranteReceiver_, intentFilter4_);
        intentFilter5_.addAction("ALREADY_HAVE_THE_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncFinishedReceiver_, intentFilter5_);
        intentFilter6_.addAction("KILL_MAIN_ACTIVITY");
        LocalBroadcastManager.getInstance(this).registerReceiver(killActivityReceiver_, intentFilter6_);
        intentFilter7_.addAction("RECEIVER_ABRIR_HOME");
        LocalBroadcastManager.getInstance(this).registerReceiver(abrirHomeReceiver_, intentFilter7_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This notifies the listener registered in init_ (this activity), so each call to
        // setContentView runs onViewChanged again and re-resolves the side menu. The other two
        // overloads do the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * These builders start MainActivity_ from a context or a fragment. The titulo and
     * fragmentClazz extras they set are read back by injectExtras_.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the back key is mapped to onBackPressed here. The repeat-count check makes a
        // held key fire only once, and the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && SdkVersionHelper.getSdkInt() < 5 && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If no fragment has this id, the result is null. If one exists but is not a
        // MenuLateralFragment, the cast throws ClassCastException.
        mMenuLateralFragment = ((MenuLateralFragment) findSupportFragmentById(R.id.menuLateral));
        inicializarMenuLateral();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TITULO_EXTRA)) {
                titulo = extras_.getString(TITULO_EXTRA);
            }
            if (extras_.containsKey(FRAGMENT_CLAZZ_EXTRA)) {
                // The serializable value is cast to Class without a check, so an extra of another
                // type fails here with ClassCastException.
                fragmentClazz = (Class) extras_.getSerializable(FRAGMENT_CLAZZ_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras lets a replacement intent update titulo and fragmentClazz. Keys
        // missing from the new intent keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // All seven receivers are removed before the parent's teardown, so none of them can call
        // into a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(abrirReservaRestauranteReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(novasMensagensRecebidasReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(abrirAlimentacaoComReservaReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(abrirEsperaRestauranteReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncFinishedReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(killActivityReceiver_);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(abrirHomeReceiver_);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 always calls retornoTutorial, whatever resultCode is. Every other code
        // is left to the parent's handling above.
        switch (requestCode) {
            case 1000:
                retornoTutorial();
                break;
            default:
                break;
        }
    }

    /**
     * Extends the library builder with typed setters for the two extras. It remembers which kind
     * of fragment, if any, it was built from, so the result goes back to that fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then context. When the
            // context is not an Activity, a plain startActivity is used and requestCode is
            // ignored, so no result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                // The options bundle is passed only on Jelly Bean and later, because the older
                // call takes no options argument.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment_.startActivityForResult(intent, requestCode);
                }
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        context.startActivity(intent, lastOptions);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }

        /**
         * Stored under TITULO_EXTRA, the same key injectExtras_ reads.
         */
        public IntentBuilder_ titulo(String titulo) {
            return super.extra(TITULO_EXTRA, titulo);
        }

        public IntentBuilder_ fragmentClazz(Class fragmentClazz) {
            return super.extra(FRAGMENT_CLAZZ_EXTRA, fragmentClazz);
        }
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver abrirReservaRestauranteReceiver_ = new BroadcastReceiver() {

        public static final String RESTAURANTE_EXTRA = "RESTAURANTE";

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // When the intent has no extras, an empty Bundle is used instead, so getSerializable
            // yields null and abrirReservaRestaurante receives null rather than the receiver
            // throwing.
            Loja restaurante = (Loja)(extras != null ? extras : new Bundle()).getSerializable(RESTAURANTE_EXTRA);
            MainActivity_.this.abrirReservaRestaurante(restaurante);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver novasMensagensRecebidasReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.novasMensagensRecebidas();
        }
    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver abrirAlimentacaoComReservaReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.abrirAlimentacaoComReserva();
        }
    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver abrirEsperaRestauranteReceiver_ = new BroadcastReceiver() {

        public static final String RESTAURANTE_EXTRA = "RESTAURANTE";

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Same null handling as the reservation receiver: a missing extra passes null to
            // abrirEsperaRestaurante.
            Loja restaurante = (Loja)(extras != null ? extras : new Bundle()).getSerializable(RESTAURANTE_EXTRA);
            MainActivity_.this.abrirEsperaRestaurante(restaurante);
        }
    };
    private final IntentFilter intentFilter5_ = new IntentFilter();
    private final BroadcastReceiver syncFinishedReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.syncFinished();
        }
    };
    private final IntentFilter intentFilter6_ = new IntentFilter();
    private final BroadcastReceiver killActivityReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.killActivity();
        }
    };
    private final IntentFilter intentFilter7_ = new IntentFilter();
    private final BroadcastReceiver abrirHomeReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.abrirHome();
        }
    };
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void setNotifCount() {
        // The parent's setNotifCount is always deferred through the queue, even when called from
        // the main thread, so it runs after the current message finishes. MainActivity_.super
        // targets the parent's method, which avoids recursing into this override.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.setNotifCount();
            }
        });
    }

    @Override
    public void mostrarTutorial() {
        // Same deferral as setNotifCount: the parent's mostrarTutorial runs later on the UI
        // thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MainActivity_.super.mostrarTutorial();
            }
        });
    }

    @Override
    public void atualizarNotificacoes() {
        // Arguments are id "", delay 0 and serial "SYNC_THREAD_TOKEN". In BackgroundExecutor,
        // tasks sharing a serial run one after another, never at the same time.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "SYNC_THREAD_TOKEN") {

            @Override
            public void execute() {
                try {
                    MainActivity_.super.atualizarNotificacoes();
                } catch (Throwable e) {
                    // A Throwable from the parent's work is handed to the default
                    // uncaught-exception handler rather than being absorbed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        BackgroundExecutor.execute(task);
    }
}
