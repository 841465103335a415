/*
 * Lists every state from the bundled states.json asset and, when one is tapped, opens the city
 * list for that state's UF code. getListStates fills both the displayed list of names and
 * mapStates, which maps each name back to its code, so the click handler can translate the tapped
 * name. The city screen is started with result forwarding and this screen then finishes, so the
 * city chosen there goes straight back to whoever opened this list.
 */
package com.ixvalio.antecipadosdk.Activity.City;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvalio.antecipadosdk.Activity.ANMasterActivity;
import com.ixvalio.antecipadosdk.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View que apresenta todos os estados contidos no arquivo assets/states.json
 */
public class ANListStateActivity extends ANMasterActivity {

    private ListView listview_state_liststates;
    private final static String TAG = "ANListStateActivity";
    /**
     * Maps each state name to its UF code and is filled by getListStates. Entries with the same
     * name overwrite each other, so the last code read is kept.
     */
    protected HashMap<String, String> mapStates;
    protected String stateSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getToolbar() != null)
            getToolbar().setDisplayHomeAsUpEnabled(true);

        // The map must be created before getListStates runs, because that method writes into it.
        mapStates = new HashMap<>();
        listview_state_liststates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = (String) parent.getItemAtPosition(position);
                // Translates the shown name into the UF stored beside it in states.json; a name
                // that is absent from the map gives null.
                stateSelect = mapStates.get(item);
                showCityActivity();
            }
        });

        List<String> mList = getListStates();


        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                mList);

        listview_state_liststates.setAdapter(adapter);
    }

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_state);
        listview_state_liststates = (ListView) findViewById(R.id.listview_state_liststates);
    }

    /**
     * Seta no intent o Estado selecionado para que a view ListCity possa carregar somente as cidades contidas no estado
     * e realiza a chamada do objeto do tipo Activity referente a mesma
     */
    public void showCityActivity(){
        Intent cityIntent = new Intent(this, ANListCityActivity.class);
        cityIntent.putExtra(ANListCityActivity.STATE_SELECT, stateSelect);
        // With FORWARD_RESULT, the result set by the city activity goes to the activity that
        // started this one. That is why this activity can finish right away instead of waiting for
        // a result.
        cityIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(cityIntent);
        finish();
    }

    /**
     * Método que lê o arquivo assets/states.json e carrega todos os Estados em um listagem e em um HashMap
     * @return  listagem de Estados
     */
    private List<String> getListStates(){
        List<String> result = new ArrayList<>();

        InputStream file = null;
        try{
            file = getResources().getAssets().open("states.json");
            InputStreamReader isr =null;
            StringBuilder sb=new StringBuilder();
            String line;
            isr = new InputStreamReader(file);
            BufferedReader br = new BufferedReader(isr);

            line = br.readLine();
            while (line != null){
                sb.append(line);
                line = br.readLine();
            }
            JSONArray jsonArray = new JSONArray(sb.toString());
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject obj = (JSONObject) jsonArray.get(i);
                // Names are added in file order, and the same name is used as the map key so that
                // the click lookup finds it.
                result.add(obj.getString("NOME"));
                mapStates.put(obj.getString("NOME"), obj.getString("UF"));
            }
        }catch (Exception e){
            // On failure the dialog appears, and the list holds whatever states were read before
            // the error.
            showErrorDialog("Houve um erro ao carregar os estados. Por favor, tente novamente mais tarde.");
        }finally {
            if(file != null){
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

}
