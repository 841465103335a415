/*
 * Lets the user pick a parking floor and a sector on two wheels and returns both to the caller as
 * an activity result. Floors and per-floor sector lists come from string-array resources, with the
 * sector list at index i belonging to floor i. Changing the floor wheel fills the sector wheel
 * with that floor's sectors, but while the wheel is being dragged this is put off until scrolling
 * ends. salvar logs the choice, returns RESULT_PISO (and RESULT_SETOR only when sectors exist)
 * with RESULT_OK, and closes.
 */
package br.com.pritelin.ui.ondeparei;

import android.content.Intent;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_marcacao_manual)
public class MarcacaoManualActivity extends ToolbarActivity {

    public static final String RESULT_PISO = "RESULT_PISO";
    public static final String RESULT_SETOR = "RESULT_SETOR";

    @ViewById
    AbstractWheel wheelPiso;

    @ViewById
    AbstractWheel wheelSetor;

    /**
     * True while the floor wheel is being dragged, so intermediate changes don't rebuild the
     * sector adapter on every step.
     */
    private boolean scrolling = false;

    private String[] pisos;
    /**
     * Indexed by floor position, so it must have an entry for each floor whenever it is not empty.
     */
    private String[][] setores;

    @AfterViews
    void afterViews() {
        AnalyticsTracker.getInstance().trackScreen(getApplication(),getString(R.string.analytics_marcacao_onde_parei));
        initToolbar();

        carregarEstacionamento();

        // An empty sector resource hides the sector wheel, and every later use of setores is
        // guarded by the same length check.
        if(setores.length > 0){
            wheelSetor.setViewAdapter(new MarcacaoManualAdapter(this, R.layout.rota_wheel_item, setores[0]));
        } else {
            wheelSetor.setVisibility(View.GONE);
        }

        wheelPiso.setViewAdapter(new MarcacaoManualAdapter(this, R.layout.rota_wheel_item, pisos));
        wheelPiso.setCurrentItem(0);

        wheelPiso.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(final AbstractWheel wheel, int oldValue, int newValue) {
                // Changes during a drag are skipped; onScrollingFinished applies the final floor
                // once.
                if (!scrolling && setores.length > 0) {
                    atualizarSetores(wheelSetor, newValue);
                }
            }
        });

        wheelPiso.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(final AbstractWheel wheel) {
                scrolling = false;
                if (setores.length >0) {
                    atualizarSetores(wheelSetor, wheelPiso.getCurrentItem());
                }
            }
        });
    }

    @Click(R.id.salvar)
    void salvar() {
        // Without sectors, the event label is "floor:" with an empty sector part.
        logAnalytics(pisos[wheelPiso.getCurrentItem()], setores.length > 0 ? setores[wheelPiso.getCurrentItem()][wheelSetor.getCurrentItem()] : "");
        Intent intent = new Intent();
        intent.putExtra(RESULT_PISO, pisos[wheelPiso.getCurrentItem()]);
        if(setores.length > 0) {
            intent.putExtra(RESULT_SETOR, setores[wheelPiso.getCurrentItem()][wheelSetor.getCurrentItem()]);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    void logAnalytics(String piso, String setor){
        AnalyticsTracker.getInstance().trackScreen(getApplication(),getString(R.string.analytics_qr_code));
        AnalyticsTracker.getInstance().trackEvent(getApplication(),getString(R.string.analytics_category_onde_parei), getString(R.string.analytics_action_marcacao_manual), piso +":"+ setor, AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }


    void carregarEstacionamento(){
        pisos = getResources().getStringArray(R.array.pisos);
        // each entry holds the comma-separated sectors of one floor
        String[] arraySetores = getResources().getStringArray(R.array.setores);
        setores = new String[arraySetores.length][];
        for (int i = 0; i < setores.length; i++) {
            // The pattern matches a literal comma, so an entry like "A, B ,C" splits into "A", " B
            // ", "C", and the loop below trims them to "A", "B", "C".
            setores[i] = arraySetores[i].split("\\,");
            for(int n = 0; n < setores[i].length; n++){
                setores[i][n] = setores[i][n].trim();
            }
        }
    }

    private void atualizarSetores(AbstractWheel setor, int newValue){
        setor.setViewAdapter(new MarcacaoManualAdapter(this, R.layout.rota_wheel_item, setores[newValue]));
        // The selection is reset to the first sector so the old index cannot exceed a shorter list
        // for the new floor.
        wheelSetor.setCurrentItem(0);
    }
}
