/*
 * Shows a help screen listing tutorial entries. onCreate creates the list, gives the same list
 * instance to HelpAdapter, and then fills it in buildHelp. Each HelpModel carries a ready-made
 * Intent for ANTutorialActivity with its tutorial type. onItemClick uses the clicked position to
 * find the entry and starts its Intent.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvalio.antecipadosdk.Activity.Adapters.HelpAdapter;
import com.ixvalio.antecipadosdk.Activity.Tutorial.ANTutorialActivity;
import com.ixvalio.antecipadosdk.Enums.EnumTutorialType;
import com.ixvalio.antecipadosdk.Model.HelpModel;
import com.ixvalio.antecipadosdk.R;

import java.util.ArrayList;
import java.util.List;

public class ANHelpActivity extends ANMasterActivity implements AdapterView.OnItemClickListener {

    private ListView listview_help;
    /**
     * Shared with the adapter; row positions are used directly as indexes into this list, so both
     * must stay in the same order.
     */
    private List<HelpModel> list;
    private HelpAdapter adapter;

    @Override
    public void setupView() {
        setContentView(com.ixvalio.antecipadosdk.R.layout.antecipado_activity_help);
        listview_help = (ListView) findViewById(R.id.listview_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Ajuda");

        list = new ArrayList<HelpModel>();
        adapter = new HelpAdapter(this, list);
        listview_help.setAdapter(adapter);
        listview_help.setOnItemClickListener(this);

        buildHelp();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        HelpModel model = list.get(position);
        // Entries without an Intent are ignored, so an entry can be listed without opening
        // anything.
        if (model != null && model.getIntent() != null) {
            Intent intent = model.getIntent();
            startActivity(intent);
        }
    }

    /**
     * The order of additions sets the row order: the coupon tutorial comes first, then the
     * barcode/QR-code tutorial for electronic notes.
     */
    private void buildHelp(){

        HelpModel model = new HelpModel();
        model.setTitle("Enviar notas (Cupom Fiscal)");
        model.setDescription("Saiba quais dados devem aparecer no seu cupom fiscal");
        model.setIcon(R.drawable.icon_help_cam);
        Intent intent = new Intent(this, ANTutorialActivity.class);
        intent.putExtra("com.ixvalio.antecipadosdk.Activity.Tutorial.ANTutorialActivity.TUTORIAL_TYPE", EnumTutorialType.TUTORIAL_TYPE_COUPON);
        model.setIntent(intent);
        list.add(model);

        model = new HelpModel();
        model.setTitle("Enviar notas (Código de barras ou QR-Code)");
        model.setDescription("Saiba como capturar os dados de sua NFe ou NFC-e");
        model.setIcon(R.drawable.icon_help_barcode);
        intent = new Intent(this, ANTutorialActivity.class);
        intent.putExtra("com.ixvalio.antecipadosdk.Activity.Tutorial.ANTutorialActivity.TUTORIAL_TYPE", EnumTutorialType.TUTORIAL_TYPE_ELETRONIC);
        model.setIntent(intent);
        list.add(model);
    }
}
