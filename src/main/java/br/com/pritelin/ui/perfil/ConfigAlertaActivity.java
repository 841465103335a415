/*
 * Shows and saves alert settings. Three switches mirror boolean preferences, and a list of trend
 * topics built from a string array has one checkbox per row, backed by five per-topic preferences.
 * Any switch change writes its preference and sends an analytics event, and the trends switch also
 * writes its state into all five topic preferences and refreshes the list. A checkbox click
 * reloads the five preferences into an array, changes one entry, copies the array into the
 * activity's fields, syncs the trends switch to whether any topic is checked, and saves all five.
 * Topics are loaded and saved only when the list has exactly five items.
 */
package br.com.pritelin.ui.perfil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.integration.service.mapper.PritelinServiceMapper;
import br.com.pritelin.preferences.ConfigAlertPrefs_;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.ToolbarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_config_alerta)
public class ConfigAlertaActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener{

    @ViewById
    Switch switchAgenda;
    @ViewById
    Switch switchPromocoes;
    @ViewById
    Switch switchTendencias;
    @ViewById
    ListView listViewTendencias;

    @Pref
    ConfigAlertPrefs_ configPrefs;

    @Bean
    PritelinServiceMapper mPritelinServiceMapper;

    private ConfigAlertaAdapter adapter;

    /**
     * Set from the adapter's checkbox array by selecionadosTendencias, at indexes 0 to 4 in this
     * order, the same order carregaItems and saveItems use for the preferences.
     */
    private boolean beleza;
    private boolean cinema;
    private boolean kids;
    private boolean moda;
    private boolean tips;

    @AfterViews
    void afterViews(){
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_alerts_config));
        initToolbar();

        // The switches are restored before their listeners are attached further down, so restoring
        // state writes no preferences and sends no analytics events.
        if(configPrefs.agendaExibido().get()) {
            switchAgenda.setChecked(true);
        }
        if(configPrefs.promocoesExibido().get()){
            switchPromocoes.setChecked(true);
        }
        if(configPrefs.tendenciasExibido().get()){
            switchTendencias.setChecked(true);
        }

        // The order of this array's rows must match the index mapping 0 to 4 (beleza, cinema,
        // kids, moda, tips) in carregaItems, saveItems and isActive.
        String[] itemsTendencias = getResources().getStringArray(R.array.itemsTendencias);
        List<String> listTendencias = new ArrayList<String>(Arrays.asList(itemsTendencias));
        adapter = new ConfigAlertaAdapter(this, R.layout.perfil_config_alert_list_item, listTendencias);
        listViewTendencias.setAdapter(adapter);

        switchAgenda.setOnCheckedChangeListener(this);
        switchPromocoes.setOnCheckedChangeListener(this);
        switchTendencias.setOnCheckedChangeListener(this);
    }

    /**
     * Only indexes 0 to 4 are copied. A longer array has its extra entries ignored, and a shorter
     * one leaves the remaining fields unchanged.
     */
    private void selecionadosTendencias(boolean[] items){
        for (int i = 0; i < items.length; i++){
            switch (i){
                case 0:
                    beleza = items[i];
                    break;
                case 1:
                    cinema = items[i];
                    break;
                case 2:
                    kids = items[i];
                    break;
                case 3:
                    moda = items[i];
                    break;
                case 4:
                    tips = items[i];
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This label is sent only when the id matches none of the three switches.
        String alertForAnalytics = "Nenhum";
        switch (buttonView.getId()) {
            case R.id.switchAgenda:
                alertForAnalytics = getString(R.string.agenda);
                configPrefs.agendaExibido().put(switchAgenda.isChecked());
                break;
            case R.id.switchPromocoes:
                alertForAnalytics = getString(R.string.promocoes);
                configPrefs.promocoesExibido().put(switchPromocoes.isChecked());
                break;
            case R.id.switchTendencias:
                alertForAnalytics = getString(R.string.tendencias);
                configPrefs.tendenciasExibido().put(switchTendencias.isChecked());
                // Turning the trends switch on or off sets every topic to the same state, and
                // notifyDataSetChanged rebinds the rows so isActive reads the new values.
                configPrefs.belezaExibido().put(switchTendencias.isChecked());
                configPrefs.cinemaExibido().put(switchTendencias.isChecked());
                configPrefs.modaExibido().put(switchTendencias.isChecked());
                configPrefs.tipsExibido().put(switchTendencias.isChecked());
                configPrefs.kidsExibido().put(switchTendencias.isChecked());
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // CompoundButton calls this listener on every state change, including setChecked calls
        // from checkItems and isActive, so those changes also send an event.
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                                                  getString(R.string.analytics_category_alert),
                                                  getString(R.string.analytics_action_alert, isChecked ? "Ativar" : "Desativar"),
                                                  alertForAnalytics,
                AnalyticsTracker.DEFAULT_EVENT_VALUE
        );
    }

    /**
     * Binds each topic row to its preference and keeps a working array of the checkbox states that
     * is synced with the preferences on each click.
     */
    private class ConfigAlertaAdapter extends ArrayAdapter<String> {

        private List<String> list;
        /**
         * Sized to the list, but the preferences are loaded into it and saved from it only when
         * that size is exactly 5.
         */
        private boolean[] itemsChecked;
        private int resource;
        private LayoutInflater inflater;

        public ConfigAlertaAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
            list = objects;
            this.resource = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The array must be allocated before carregaItems fills it from the preferences.
            itemsChecked = new boolean[list.size()];
            carregaItems();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the click listener is set again on every bind and captures the
            // current position rather than the one the row was first built for.
            if(convertView == null){
                convertView = inflater.inflate(resource, parent, false);
            }

            TextView textView = (TextView)convertView.findViewById(R.id.texto);
            textView.setText(list.get(position));

            final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
            // The checked state comes from the preferences on each bind, not from itemsChecked.
            checkBox.setChecked(isActive(position));

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance()
                            .trackEvent(ConfigAlertaActivity.this.getApplication(),
                                        ConfigAlertaActivity.this.getString(R.string.analytics_category_alert),
                                        ConfigAlertaActivity.this.getString(R.string.analytics_action_content,
                                                checkBox.isChecked() ? "Ativar" : "Desativar"),
                                        list.get(position),
                                        AnalyticsTracker.DEFAULT_EVENT_VALUE
                            );
                    // The order matters: the flags are reloaded, the flag is updated, the switch is
                    // synced, and then all five flags are saved.
                    carregaItems();
                    itemsChecked[position] = checkBox.isChecked();
                    selecionadosTendencias(itemsChecked);
                    // Example: the switch is off and the user ticks row 1 (cinema). The array
                    // loads as all false and entry 1 becomes true. checkItems turns the switch on,
                    // which runs onCheckedChanged and writes true to all five topics. saveItems
                    // then writes [false, true, false, false, false] back, so only cinema stays
                    // on.
                    checkItems();
                    saveItems();
                }
            });

            return convertView;
        }

        private void carregaItems(){
            // With any other list size nothing is loaded, and the array keeps its initial
            // all-false values.
            if (itemsChecked.length == 5) {
                itemsChecked[0] = configPrefs.belezaExibido().get();
                itemsChecked[1] = configPrefs.cinemaExibido().get();
                itemsChecked[2] = configPrefs.kidsExibido().get();
                itemsChecked[3] = configPrefs.modaExibido().get();
                itemsChecked[4] = configPrefs.tipsExibido().get();
            }
        }

        private void saveItems(){
            if (itemsChecked.length == 5) {
                configPrefs.belezaExibido().put(itemsChecked[0]);
                configPrefs.cinemaExibido().put(itemsChecked[1]);
                configPrefs.kidsExibido().put(itemsChecked[2]);
                configPrefs.modaExibido().put(itemsChecked[3]);
                configPrefs.tipsExibido().put(itemsChecked[4]);
            }
        }

        /**
         * Any position outside 0 to 4 returns false. An active topic also makes sure the trends
         * switch is on.
         */
        private boolean isActive(int value){
            boolean ativo = false;
            switch (value){
                case 0:
                    ativo = configPrefs.belezaExibido().get();
                    break;
                case 1:
                    ativo = configPrefs.cinemaExibido().get();
                    break;
                case 2:
                    ativo = configPrefs.kidsExibido().get();
                    break;
                case 3:
                    ativo =  configPrefs.modaExibido().get();
                    break;
                case 4:
                    ativo =  configPrefs.tipsExibido().get();
                    break;
            }
            if(ativo){
                if(!switchTendencias.isChecked()){
                    switchTendencias.setChecked(true);
                }
            }

            return ativo;
        }

        // Returns true only when the switch had to be turned on because of a checked item
        private boolean checkItems(){
            boolean resultado;
            // Stops at the first checked entry. Example: [false, false, true, false, false] with
            // the switch off turns the switch on and returns true, but with the switch already on
            // it returns false.
            for (int i = 0; i < itemsChecked.length; i++) {
                if (itemsChecked[i]){
                    if(!switchTendencias.isChecked()){
                        switchTendencias.setChecked(true);
                        resultado = true;
                    } else {
                        resultado = false;
                    }
                    return resultado;
                }
            }
            // Reached only when no entry is checked, so the trends switch is turned off.
            switchTendencias.setChecked(false);
            resultado = false;

            return resultado;
        }
    }
}
