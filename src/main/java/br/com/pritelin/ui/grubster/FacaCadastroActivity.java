/*
 * Offers signing up now or later. Both buttons close this screen, and "cadastrar" also starts
 * LoginActivity.
 */
package br.com.pritelin.ui.grubster;

import br.com.pritelin.R;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.login.LoginActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_faca_cadastro_grubster)
public class FacaCadastroActivity extends ToolbarActivity {

    @AfterViews
    void init() {
        initToolbar();
    }

    @Click({R.id.cadastrar})
    void cadastrar() {
        // finish() only schedules the close, so this activity can still start the login screen
        // just after it.
        finish();
        LoginActivity_
            .intent(this)
            .start();
    }

    @Click({R.id.mais_tarde})
    void cadastrarMaisTarde() {
        finish();
    }
}
