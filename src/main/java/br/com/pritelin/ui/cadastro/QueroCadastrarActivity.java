/*
 * Asks whether to register now: the register button closes this screen and opens login, and the
 * later button just closes it.
 */
package br.com.pritelin.ui.cadastro;

import android.app.Activity;

import br.com.pritelin.R;
import br.com.pritelin.ui.login.LoginActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_quero_cadastrar)
public class QueroCadastrarActivity extends Activity {

    @Click(R.id.cadastrar)
    void cadastrar() {
        finish();
        LoginActivity_.intent(this).start();
    }

    @Click(R.id.cadastrar_mais_tarde)
    void cadastrarMaisTarde() {
        finish();
    }
}
