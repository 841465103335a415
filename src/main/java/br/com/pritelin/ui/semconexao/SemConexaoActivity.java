/*
 * Shows the no-connection screen from its layout, and a tap on the close text element finishes the
 * activity.
 */
package br.com.pritelin.ui.semconexao;

import android.support.v7.app.ActionBarActivity;

import br.com.pritelin.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_sem_conexao)
public class SemConexaoActivity extends ActionBarActivity {

    @Click(R.id.fecharTexto)
    void fecharTela(){
        finish();
    }

}
