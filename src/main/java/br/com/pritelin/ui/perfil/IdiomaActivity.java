/*
 * Lets the user switch between two languages. The radio labels come from R.array.idiomas, and the
 * first selection follows the default locale's language. Choosing a button applies the matching
 * locale to the app resources, stores its language code in preferences, and restarts this activity
 * once the user confirms a dialog.
 */
package br.com.pritelin.ui.perfil;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.pritelin.R;
import br.com.pritelin.preferences.IdiomaPrefs_;
import br.com.pritelin.ui.ToolbarActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_perfil_idioma)
public class IdiomaActivity extends ToolbarActivity {

    @ViewById
    RadioGroup radioLinguage;

    @ViewById
    RadioButton linguage1;

    @ViewById
    RadioButton linguage2;

    @Pref
    IdiomaPrefs_ idiomaPrefs;

    /**
     * Only languages[0] is read, to pick the first selection. Any default language other than "en"
     * selects the second button.
     */
    private String[] languages = {"en", "pt"};

    @AfterViews
    void afterViews() {
        initToolbar();
        String[] idiomas = getResources().getStringArray(R.array.idiomas);
        linguage1.setText(idiomas[0]);
        linguage2.setText(idiomas[1]);

        // Example: a default language of "pt" or "es" checks linguage2. This runs before the
        // listener is attached, so it does not call changeLinguage.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase(languages[0])) {
            radioLinguage.check(linguage1.getId());
        }else {
            radioLinguage.check(linguage2.getId());
        }

        radioLinguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (group.getCheckedRadioButtonId() == linguage1.getId()) {
                    Log.i("IDIOMA", "Campo 1 selecionado");
                    Locale locale = new Locale(Locale.ENGLISH.getLanguage());
                    changeLinguage(locale);
                } else if (group.getCheckedRadioButtonId() == linguage2.getId()) {
                    Log.i("IDIOMA", "Campo 2 selecionado");
                    // English is set by language alone, while Portuguese also carries the BR
                    // country.
                    Locale locale = new Locale("pt", "BR");
                    changeLinguage(locale);
                }
            }
        });
    }

    public void changeLinguage(Locale locale) {

        // Both the JVM default and the resources configuration are updated. Only the language part
        // is stored, so pt_BR is saved as "pt".
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        idiomaPrefs.idioma().put(config.locale.getLanguage());

        new MaterialDialog.Builder(this)
                .content(getString(R.string.restart_App))
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        restartActivity();
                    }
                })
                .show();
    }

    /**
     * Finishes this activity and starts it again with its own intent, so the layout is inflated
     * again with the new locale.
     */
    private void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
