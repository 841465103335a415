/*
 * Generic screen hosting one fragment chosen by intent extras. init sets the toolbar and action
 * bar title, wraps the optional extra string in the fragment arguments under "EXTRA", and
 * instantiates fragmentClazz by reflection into R.id.container.
 */
package br.com.pritelin.ui.notificacoes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import br.com.pritelin.R;
import br.com.pritelin.ui.ToolbarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_conteudo_container)
public class ConteudoContainerActivity extends ToolbarActivity {

    /**
     * Must name a Fragment subclass with a public no-argument constructor; if reflection fails,
     * the exception is swallowed and the container stays empty.
     */
    @Extra
    Class fragmentClazz;
    @Extra
    String titulo;
    @Extra
    String extra;

    @AfterViews
    void init() {
        initToolbar();
        try {
            ((Toolbar) findViewById(R.id.toolbar)).setTitle(titulo);
            restoreActionBar(titulo);
            Bundle bundle = new Bundle();
            if(extra != null){
                bundle.putString("EXTRA", extra);
            }
            // After recreation the fragment manager has already restored the fragment in the
            // container, so a new instance is added only when it is empty; otherwise a second copy
            // would replace the restored one.
            if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                Fragment fragment = (Fragment) fragmentClazz.newInstance();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            }
        } catch (InstantiationException | IllegalAccessException ignore) {
        }
    }

    private void restoreActionBar(String titulo) {
        ActionBar actionBar = this.getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(titulo);
        }
    }
}
