/*
 * Screen inviting the user to sign up, with an optional title and description passed as extras.
 * Choosing to sign up closes it and opens login carrying the title and result class; choosing
 * later just closes it.
 */
package br.com.pritelin.ui;

import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.ui.login.LoginActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_faca_cadastro)
public class FacaCadastroActivity extends ToolbarActivity {

    @ViewById
    TextView texto;

    @Extra
    String title;

    @Extra
    Class resultClazz;

    @Extra
    String descricao;

    @AfterViews
    void init() {
        initToolbar();
        // A missing title extra shows an empty title, and a missing description hides the text
        // view.
        setTitle(title != null ? title : "");

        if(descricao != null) {
            texto.setText(descricao);
        } else {
            texto.setVisibility(View.GONE);
        }

    }

    @Click(R.id.cadastrar)
    void cadastrar() {
        finish();
        LoginActivity_.intent(this).resultClazz(resultClazz).resultTitle(title).start();
    }

    @Click(R.id.cadastrarMaisTarde)
    void cadastrarMaisTarde() {
        finish();
    }

}
