/*
 * Takes the user off the Grubster waiting list for one store as soon as the screen opens. init
 * sets up the toolbar, records an analytics screen view with the store's segment and floor, and
 * starts the request in the background. A progress view stays visible until the request succeeds;
 * then the result layout replaces it. The finish button and the back key both lead to finalizar,
 * which starts MainActivity_ and closes this screen.
 */
package br.com.pritelin.ui.grubster;

import android.view.View;

import br.com.pritelin.R;
import br.com.pritelin.bean.loja.Loja;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.ToolbarActivity;

import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_cancelar_espera)
public class CancelarEsperaActivity extends ToolbarActivity {

    @Extra
    Long idLoja;

    @Bean
    GrubsterServiceMapper mGrubsterService;

    @AfterViews
    void init() {
        initToolbar();
        logAnalyticsScreenView();
        cancelarEspera();
    }

    private void logAnalyticsScreenView() {
        // Requires a stored Loja for idLoja. The two custom dimensions are keyed by integer
        // resources and hold the store's segment and floor name.
        Loja loja = Select.from(Loja.class)
                .where(Condition.prop("id_restaurante").eq(idLoja))
                .first();

        HashMap<Integer, String> dimensions = new HashMap<Integer, String>();
        dimensions.put(getResources().getInteger(R.integer.segmentoEstabelecimento), loja.getSegment());
        dimensions.put(getResources().getInteger(R.integer.pisoEstabelecimento), loja.getNomePiso());

        String screenTitle = String.format(getApplication().getString(R.string.analytics_espera_cancelada),
                loja.getName());
        AnalyticsTracker.getInstance().trackScreen(getApplication(), screenTitle, dimensions);
    }

    @Background
    void cancelarEspera() {
        try {
            // The entry is identified by the stored user's email. A ConnectionException skips
            // esperaCancelada, so the progress view remains until a reconnect sends the request
            // again.
            mGrubsterService.sairDaFila(idLoja, Usuario.findUnique().getEmail());

            esperaCancelada();
        } catch (ConnectionException e) {}
    }

    @UiThread
    void esperaCancelada() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.layout).setVisibility(View.VISIBLE);
    }

    @Click(R.id.finalizar)
    void finalizar() {
        BaseKillActivity.killActivities(this);
        MainActivity_.killActivity(this);

        MainActivity_.intent(this).start();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the finish button instead of returning to the previous activity.
        finalizar();
    }

    @Override
    public void showConnectionIndicator(boolean hasConnection) {
        super.showConnectionIndicator(hasConnection);

        if (hasConnection) {
            cancelarEspera();
        }
    }
}
