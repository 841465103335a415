/*
 * Searches postal data by a typed address and returns the address the user picks to the calling
 * activity. The query goes to BaseUnicaCommunication.findAddress, and each object in the JSON
 * response becomes a BaseunicaAddressInfo in listAddress. The adapter is built on that same list,
 * so the callback fills it and then notifies the adapter. The screen shows either the search panel
 * or the results panel, switched by showResult. Tapping a row sets RESULT_OK with that address
 * under BU_ADDRESS and finishes.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Activity.Adapters.AddressAdapter;
import com.ixvalio.antecipadosdk.Model.Entity.BaseunicaAddressInfo;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.BaseUnicaCommunication;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ErrorHelper;
import com.ixvalio.baseunica.buInterfaceHandler.BUResponseClientHandlerInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ANSearchAddressActivity extends ANMasterActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Result extra key under which onItemClick puts the chosen BaseunicaAddressInfo.
     */
    public static final String BU_ADDRESS = "com.ixvalio.antecipadosdk.Activity.ANSearchAddressActivity.ANSearchAddressActivity.BU_ADDRESS";
    private LinearLayout linearlayout_searchaddress_search;
    private EditText edittext_searchaddress_address;
    private Button button_searchaddress_search;
    private RelativeLayout relativelayout_searchaddress_results;
    private ListView listview_searchaddress_result;
    private Button button_searchaddress_newsearch;

    /**
     * The adapter is built on this same instance, so it must be changed in place and never
     * reassigned, or the rows would stop following it.
     */
    private List<BaseunicaAddressInfo> listAddress;
    private AddressAdapter adapter;

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_searchaddress);
        linearlayout_searchaddress_search = (LinearLayout) findViewById(R.id.linearlayout_searchaddress_search);
        edittext_searchaddress_address = (EditText) findViewById(R.id.edittext_searchaddress_address);
        button_searchaddress_search = (Button) findViewById(R.id.button_searchaddress_search);
        relativelayout_searchaddress_results = (RelativeLayout) findViewById(R.id.relativelayout_searchaddress_results);
        listview_searchaddress_result = (ListView) findViewById(R.id.listview_searchaddress_result);
        button_searchaddress_newsearch = (Button) findViewById(R.id.button_searchaddress_newsearch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listAddress = new ArrayList<>();
        adapter = new AddressAdapter(this, listAddress);

        listview_searchaddress_result.setAdapter(adapter);

        button_searchaddress_newsearch.setOnClickListener(this);
        button_searchaddress_search.setOnClickListener(this);

        edittext_searchaddress_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handle = false;
                // Only the keyboard's search action runs a query; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAddress();
                    handle = true;
                }
                return handle;
            }
        });

        listview_searchaddress_result.setOnItemClickListener(this);

        // The screen opens on the search panel with the results panel hidden.
        showResult(false);

    }


    @Override
    public void onClick(View view) {
        if (view.equals(button_searchaddress_newsearch)) {
            newSearch();
        } else if (view.equals(button_searchaddress_search)) {
            searchAddress();
        }
    }

    /**
     * Exactly one of the two panels is visible at any time, decided by the single flag.
     */
    private void showResult(boolean show) {
        relativelayout_searchaddress_results.setVisibility(show ? View.VISIBLE : View.GONE);
        linearlayout_searchaddress_search.setVisibility(!show ? View.VISIBLE : View.GONE);
    }

    private void updateListAddress() {
        adapter.notifyDataSetChanged();
        showResult(true);
    }

    private void searchAddress() {
        showLoader("Buscando...");

        // Earlier results are dropped before the request, so a failed or empty search leaves no
        // old rows behind.
        listAddress.clear();
        adapter.clear();

        // Surrounding spaces are trimmed; an empty field is still sent as a query.
        String address = edittext_searchaddress_address.getText().toString().trim();
        BaseUnicaCommunication.findAddress(address, new BUResponseClientHandlerInterface() {
            @Override
            public void onSuccess(byte[] bytes, String s) {
                hideLoader();
                // A null body hides the loader and shows nothing else, so the search panel simply
                // stays up.
                if (bytes != null) {
                    try {
                        JSONObject obj = new JSONObject(new String(bytes));
                        // The "search" entry is removed and every remaining key is treated as one
                        // address; for example, keys search, a and b give two entries.
                        obj.remove("search");
                        if (obj.length() > 0) {
                            Iterator<String> iter = obj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                // A bad entry is logged and skipped, so the others are still
                                // listed.
                                try {
                                    listAddress.add(new BaseunicaAddressInfo(obj.getJSONObject(key)));
                                } catch (Exception ex) {
                                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "searchAddress()", ex);
                                }
                            }
                            // Runs even if every entry failed to parse, which shows the results
                            // panel with no rows.
                            updateListAddress();
                        } else {
                            showWarningDialog("Nenhum CEP encontrado para o endereço fornecido. Verifique o endereço informado e tente novamente.");
                        }
                    } catch (Exception ex) {
                        // Unparseable JSON is logged and reported as a service error instead of
                        // "no results".
                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "searchAddress()", ex);
                        showErrorService();
                    }
                }
            }

            @Override
            public void onFailure(int i, byte[] bytes, String s, Throwable throwable) {
                hideLoader();
                // The failure status code is turned into a user message by ErrorHelper.
                showWarningDialog(ErrorHelper.getBaseUnicaErrorMessageByCode(i));
            }
        });
    }

    /**
     * Returns to an empty search panel; listAddress itself is emptied by the next searchAddress
     * call.
     */
    private void newSearch() {
        edittext_searchaddress_address.setText("");
        showResult(false);
        adapter.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent result = new Intent();
        // The tapped position indexes listAddress directly, so adapter rows must follow the list's
        // order.
        result.putExtra(BU_ADDRESS, listAddress.get(i));
        setResult(RESULT_OK, result);
        finish();
    }
}
