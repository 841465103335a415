/*
 * Lets the user type a parking ticket number and passes it to the confirmation screen. A text
 * watcher keeps the field as exactly six digits, padded with leading zeros, while the user types.
 * The description text changes for one shopping id, and the screen and each continue tap are
 * logged to analytics.
 */
package br.com.pritelin.ui.estacionamento;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_digitacao_ticket_estacionamento)
public class DigitacaoTicketActivity extends BaseKillActivity {

    @ViewById
    TextView descricao;
    @ViewById
    EditText numeroCartao;

    @AfterViews
    void init() {
        // Log do início da interação do usuário com o estacionamento
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_digitacao_estacionamento));

        initToolbar();
        verifyLayoutShopping();
        adicionarMascara();

    }

    @Click
    void continuar() {
        // The ticket is sent as the masked six-digit text; ConfirmacaoPermanenciaActivity may
        // reformat it further.
        logAnalyticsCardCode(numeroCartao.getText().toString());
        ConfirmacaoPermanenciaActivity_.intent(this)
                .ticket(numeroCartao.getText().toString())
                .start();
    }

    private void logAnalyticsCardCode(String codigo) {
        // Log da digitação do ticket
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                getString(R.string.analytics_category_estacionamento),
                getString(R.string.analytics_action_digitacao),
                getString(R.string.analytics_label_true),
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }

    private void adicionarMascara() {
        numeroCartao.addTextChangedListener(new TextWatcher() {

            // Set just before each setText, so the nested onTextChanged that setText triggers is
            // skipped instead of masking again.
            boolean isUpdating;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The nested call clears the flag so the next real edit is masked.
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }
                // The lookahead keeps one zero when the text is only zeros: "000000" becomes "0",
                // and "000123" becomes "123".
                String masked = s.toString().replaceFirst("^0+(?!$)", "");
                //Garantir apenas 6 números
                if (masked.length() > 6) {
                    isUpdating = true;
                    numeroCartao.setText(masked.substring(0, 6));
                    numeroCartao.setSelection(6);
                    return;
                }
                //Preencher com 0s
                int numZerosPreencher = 6 - masked.length();
                for (int i = 0; i < numZerosPreencher; i++) {
                    masked = '0' + masked;
                }
                isUpdating = true;
                numeroCartao.setText(masked);
                numeroCartao.setSelection(masked.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void verifyLayoutShopping() {
        // For this shopping id the description tells the user about the ticket digits, to match
        // the reformatting done in ConfirmacaoPermanenciaActivity.
        if (getString(R.string.id_shopping).equals("13")) {
            descricao.setText(getString(R.string.ticket_mensagem_digitos));
        }
    }
}
