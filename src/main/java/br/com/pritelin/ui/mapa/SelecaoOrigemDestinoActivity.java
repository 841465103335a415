/*
 * Lets the user pick an origin and a destination from one sorted list of routable places and opens
 * the route screen for that pair. init builds the list, gives both wheels adapters over the same
 * list and preselects the destination passed in as an extra. The two toggle clicks open or close
 * each wheel together, and tracarRota logs the choice, then either warns about identical picks or
 * starts TracarRotaActivity_.
 */
package br.com.pritelin.ui.mapa;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import antistatic.spinnerwheel.AbstractWheel;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.servicos.ServicoShopping;
import br.com.pritelin.mapa.Mapa;
import br.com.pritelin.mapa.Routable;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class SelecaoOrigemDestinoActivity extends ToolbarActivity {

    @ViewById
    ImageView indicadorDestino;
    @ViewById
    ImageView indicadorOrigem;
    @ViewById
    AbstractWheel destino;
    @ViewById
    AbstractWheel origem;

    @Bean
    Mapa mMapa;

    @Extra
    Routable lojaDestino;

    /**
     * Shared by both wheels, so a wheel position is also an index into this list.
     */
    List<Routable> mLojas;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_selecao_origem_destino;
    }

    @AfterViews
    void init() {
        // Must run before the adapters are created, since they read mLojas and the destination
        // lookup depends on it.
        carregarLojas();
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_tracar_rota));
        origem.setViewAdapter(new RotaWheelAdapter(this, R.layout.rota_wheel_item, mLojas));
        destino.setViewAdapter(new RotaWheelAdapter(this, R.layout.rota_wheel_item, mLojas));
        // indexOf relies on the extra's equals and returns -1 when lojaDestino is not among the
        // loaded places.
        destino.setCurrentItem(mLojas.indexOf(lojaDestino));
    }

    @Click(R.id.escolhaOrigem)
    void abrirFecharPartida(View view) {
        // A real click passes a view, so the destination wheel is toggled too; that call gets
        // null, which stops it from toggling this wheel back.
        boolean aberto = origem.getVisibility()==View.VISIBLE;
        origem.setVisibility(aberto?View.GONE:View.VISIBLE);
        indicadorOrigem.startAnimation(AnimationUtils.loadAnimation(this, aberto?R.anim.rotate_to_180:R.anim.rotate_180_to_0));
        if (view!=null) {
            abrirFecharDestino(null);
        }
    }

    @Click(R.id.escolhaDestino)
    void abrirFecharDestino(View view) {
        boolean aberto = destino.getVisibility()==View.VISIBLE;
        destino.setVisibility(aberto?View.GONE:View.VISIBLE);
        indicadorDestino.startAnimation(AnimationUtils.loadAnimation(this, aberto?R.anim.rotate_180_to_0:R.anim.rotate_to_180));
        if (view!=null) {
            abrirFecharPartida(null);
        }

    }

    @Click(R.id.tracarRota)
    void tracarRota() {
        // The names are logged before the equality check, so attempts with the same place on both
        // sides are recorded too.
        String nomeOrigem = mLojas.get(origem.getCurrentItem()).getName();
        String nomeDestino = mLojas.get(destino.getCurrentItem()).getName();
        String analytics = nomeOrigem + " : " + nomeDestino;
        logAnalyticsTracarRota(analytics);
        // Compares positions, not names; two different places sharing a name would still count as
        // distinct.
        if (origem.getCurrentItem() == destino.getCurrentItem()) {
            new MaterialDialog.Builder(this).content(getString(R.string.tracar_rota_origem_destino)).positiveText("OK").build().show();
        } else {
            TracarRotaActivity_.intent(this).origem(mLojas.get(origem.getCurrentItem())).destino(mLojas.get(destino.getCurrentItem())).start();
        }
    }

    private void logAnalyticsTracarRota(String analytics) {
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                getApplication().getString(R.string.analytics_category_tracar_rota),
                getApplication().getString(R.string.analytics_action_continue),
                analytics,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }

    /**
     * Stores, map entrances and mall services are merged, then sorted with case-sensitive
     * String.compareTo, so "Zara" lands before "avenida".
     */
    void carregarLojas() {
        mLojas = new ArrayList<>();
        mLojas.addAll(Loja.obterRoteaveis());
        mLojas.addAll(mMapa.obterEntradas());
        mLojas.addAll(ServicoShopping.obterRoteaveis());
        Collections.sort(mLojas, new Comparator<Routable>() {
            @Override
            public int compare(Routable lhs, Routable rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }
}
