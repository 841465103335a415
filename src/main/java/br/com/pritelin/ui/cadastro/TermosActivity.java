/*
 * Terms screen opened from the registration link; it supplies its layout through
 * getLayoutResource.
 */
package br.com.pritelin.ui.cadastro;

import br.com.pritelin.R;
import br.com.pritelin.ui.ToolbarActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class TermosActivity extends ToolbarActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_termos;
    }
}
