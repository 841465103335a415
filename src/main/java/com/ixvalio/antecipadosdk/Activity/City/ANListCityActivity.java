/*
 * Shows the cities of one state, read from the bundled city.json asset, and returns the tapped
 * city to the caller as an activity result. The state's UF code arrives in the STATE_SELECT extra
 * and setupView stores it. getListCity then keeps only the entries whose UF equals that code. A
 * search box filters the list as the user types. Tapping an item sets citySelect and calls
 * goBackToMain, which puts both the state and the city into the result Intent and finishes the
 * activity.
 */
package com.ixvalio.antecipadosdk.Activity.City;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvalio.antecipadosdk.Activity.ANMasterActivity;
import com.ixvalio.antecipadosdk.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View que apresenta a lista de cidades e permite a seleção da mesma
 */
public class ANListCityActivity extends ANMasterActivity {

    /**
     * Intent extra key under which the caller passes the state code; its value is compared with
     * the UF field of each city entry.
     */
    public final static String STATE_SELECT = "com.ixvalio.antecipadosdk.Activity.city.ANListCityActivity.STATE_SELECT";
    protected String stateSelect;

    protected String citySelect;
    protected ArrayAdapter<String> mArrayAdapter;
    private EditText edittext_city_search;
    private ListView listview_city_listcity;
    private final static String TAG = "ANListCityActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getToolbar() != null)
            getToolbar().setDisplayHomeAsUpEnabled(true);

        // The view fields are used right after super.onCreate, so setupView must already have
        // assigned them by this point, or this line throws a NullPointerException.
        listview_city_listcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent returns the item from the adapter's current, possibly filtered list,
                // so the position maps to the city actually shown on screen.
                String item = (String) parent.getItemAtPosition(position);
                citySelect = item;
                goBackToMain();
            }
        });

        List<String> mList = getListCity();

        mArrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                mList);



        listview_city_listcity.setAdapter(mArrayAdapter);
        edittext_city_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Filtro pelo texto
                mArrayAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Método para retornar a view principal para que possam ser tratados os dados da view
     */
    public void goBackToMain(){

        // The caller reads the state and the city under these two keys, and both travel back in
        // the same result.
        Intent intent = new Intent();
        intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.STATE_SELECT", stateSelect);
        intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.CITY_SELECT", citySelect);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_city);
        // This is read here because getListCity, called later in onCreate, compares each entry
        // against it; a missing extra leaves it null, and then no city matches and the list is
        // empty.
        stateSelect = getIntent().getStringExtra(STATE_SELECT);

        edittext_city_search = (EditText) findViewById(R.id.edittext_city_search);
        listview_city_listcity = (ListView) findViewById(R.id.listview_city_listcity);

    }

    /**
     * Método que lê o arquivo assets/city.json e carrega todas as cidades cujo Estado seja igual ao Estado selecionado
     * @return  listagem de cidades cujo Estado pai seja igual ao Estado recebido no intent pela view de listagem de estados
     */
    private List<String> getListCity(){
        List<String> listaRetorno = new ArrayList<>();
        InputStream file = null;

        try{
            // The whole asset is read line by line into one string, with line breaks dropped, and
            // then parsed as a JSON array of objects that carry UF and NOME fields.
            file = getResources().getAssets().open("city.json");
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
                // Only exact, case-sensitive UF matches are kept: with stateSelect "SP", an entry
                // whose UF is "SP" adds its NOME, while an entry with "sp" is skipped.
                if(obj.getString("UF").equals(stateSelect))
                    listaRetorno.add(obj.getString("NOME"));
            }
        }catch (Exception e){
            // Any read or parse failure, including a missing field, shows this dialog and returns
            // the cities added before the failure, which may be none.
            showErrorDialog("Houve um erro ao carregar as cidades. Por favor, tente novamente mais tarde.");
        }finally {
            // file is null only if opening the asset itself failed.
            if(file != null){
                try{
                    file.close();
                }catch (IOException ignored){
                }
            }
        }
        return listaRetorno;
    }

}
