/*
 * Cancels the user's Grubster reservation at one store as soon as the screen opens, sending the
 * store id and the stored user's email from a background thread. On success, the progress view is
 * hidden and the result layout shown. A ConnectionException leaves the progress view up, and the
 * request is sent again when showConnectionIndicator reports the connection is back. Back and the
 * finish button both go through finalizar, which starts MainActivity_ afresh.
 */
package br.com.pritelin.ui.grubster;

import android.view.View;

import br.com.pritelin.R;
import br.com.pritelin.bean.usuario.Usuario;
import br.com.pritelin.integration.exception.ConnectionException;
import br.com.pritelin.integration.service.mapper.grubster.GrubsterServiceMapper;
import br.com.pritelin.ui.BaseKillActivity;
import br.com.pritelin.ui.MainActivity_;
import br.com.pritelin.ui.ToolbarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_cancelar_reserva)
public class CancelarReservaActivity extends ToolbarActivity {

    @Extra
    Long idLoja;

    @Bean
    GrubsterServiceMapper mGrubsterService;

    @AfterViews
    void init() {
        initToolbar();
        cancelarReserva();
    }

    @Background
    void cancelarReserva() {
        try {
            mGrubsterService.cancelarReserva(idLoja, Usuario.findUnique().getEmail());

            reservaCancelada();
        } catch (ConnectionException e) {}
    }

    @UiThread
    void reservaCancelada() {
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
        // Back is routed to finalizar instead of the default return to the previous activity.
        finalizar();
    }

    @Override
    public void showConnectionIndicator(boolean hasConnection) {
        super.showConnectionIndicator(hasConnection);

        if (hasConnection) {
            cancelarReserva();
        }
    }
}
