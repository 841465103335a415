/*
 * Fills help list rows with an icon, a title and an optional description. Each icon is tinted with
 * the icon color from the shared configuration, which is captured when the adapter is built.
 */
package com.ixvalio.antecipadosdk.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.Model.HelpModel;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANColor;

import java.util.List;

public class HelpAdapter extends ArrayAdapter<HelpModel> {

    /**
     * Read once in the constructor and used by getView through getConfig.
     */
    private AntecipadoConfig config;

    public HelpAdapter(Context mContext, List<HelpModel> data) {
        super(mContext, 0, data);

        config = AntecipadoConfig.getInstance();
    }

    public View getView(int position, View view, ViewGroup parent){

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.antecipado_activity_help_item, parent, false);
        }

        HelpModel model = getItem(position);

        ImageView imageview_help_icon = (ImageView) view.findViewById(R.id.imageview_help_icon);
        TextView textview_help_title = (TextView) view.findViewById(R.id.textview_help_title);
        TextView textview_help_description = (TextView) view.findViewById(R.id.textview_help_description);

        // Any exception while tinting falls back to the untinted icon resource, so the row still
        // shows an icon.
        try {
            imageview_help_icon.setImageDrawable(ANColor.changeColorIcon(getContext(), model.getIcon(), getConfig().getIconsColor()));
        } catch(Exception e){
            imageview_help_icon.setImageResource(model.getIcon());
        }

        textview_help_title.setText(model.getTitle());
        // A null or empty description hides the text view, and both branches set visibility so a
        // reused row doesn't keep its previous state. Because isEmpty is used, a whitespace-only
        // description is still shown.
        if(model.getDescription() != null && ! model.getDescription().isEmpty()){
            textview_help_description.setVisibility(View.VISIBLE);
            textview_help_description.setText(model.getDescription());
        } else{
            textview_help_description.setVisibility(View.GONE);
        }

        return view;
    }

    public AntecipadoConfig getConfig() {
        return config;
    }
}
