/*
 * Renders address search results in a list. Each row is inflated once and then reused, and every
 * bind rewrites all text views and visibilities from the item at that position. The special-name
 * and neighborhood rows are hidden when those values are null or blank.
 */
package com.ixvalio.antecipadosdk.Activity.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Model.Entity.BaseunicaAddressInfo;
import com.ixvalio.antecipadosdk.R;

import java.util.List;

public class AddressAdapter extends ArrayAdapter<BaseunicaAddressInfo> {

    public AddressAdapter(Context mContext, List<BaseunicaAddressInfo> data) {
        super(mContext, 0, data);
    }

    public View getView(int position, View view, ViewGroup parent){

        // A recycled row is reused as it is; only a null view triggers inflation.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.antecipado_activity_searchaddress_item, parent, false);
        }

        BaseunicaAddressInfo baseunica = getItem(position);

        TextView textview_searchaddress_item_address = (TextView) view.findViewById(R.id.textview_searchaddress_item_address);
        TextView textview_searchaddress_item_zipcode = (TextView) view.findViewById(R.id.textview_searchaddress_item_zipcode);
        TextView textview_searchaddress_item_special = (TextView) view.findViewById(R.id.textview_searchaddress_item_special);
        TextView textview_searchaddress_item_neighborhood_title = (TextView) view.findViewById(R.id.textview_searchaddress_item_neighborhood_title);
        TextView textview_searchaddress_item_neighborhood = (TextView) view.findViewById(R.id.textview_searchaddress_item_neighborhood);
        TextView textview_searchaddress_item_city = (TextView) view.findViewById(R.id.textview_searchaddress_item_city);

        textview_searchaddress_item_address.setText(baseunica.getFullStreetName());
        textview_searchaddress_item_zipcode.setText(baseunica.getZipcode());

        // Whitespace-only names count as empty, so a value of spaces hides the row just as null
        // does.
        if(baseunica.getSpecialName() != null && baseunica.getSpecialName().trim().length() > 0 ){
            textview_searchaddress_item_special.setText(baseunica.getSpecialName());
            textview_searchaddress_item_special.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because a recycled row may still show the previous
            // item's special name.
            textview_searchaddress_item_special.setVisibility(View.GONE);
        }

        if (baseunica.getNeighborhood() != null && baseunica.getNeighborhood().trim().length() > 0) {
            textview_searchaddress_item_neighborhood.setText(baseunica.getNeighborhood());
            // The neighborhood title and value are shown or hidden together, so the label never
            // appears without a value.
            textview_searchaddress_item_neighborhood_title.setVisibility(View.VISIBLE);
            textview_searchaddress_item_neighborhood.setVisibility(View.VISIBLE);
        } else {
            textview_searchaddress_item_neighborhood_title.setVisibility(View.GONE);
            textview_searchaddress_item_neighborhood.setVisibility(View.GONE);
        }

        // City and state are joined with a dash, for example a city and a state code shown as
        // "Campinas - SP".
        textview_searchaddress_item_city.setText(baseunica.getCity() + " - " + baseunica.getState());

        return view;
    }



}
