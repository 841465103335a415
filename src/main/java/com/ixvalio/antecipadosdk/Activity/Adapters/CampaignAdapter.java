/*
 * Binds campaign cards in a RecyclerView and keeps a private copy of the campaign list, which can
 * be brought in line with a new list through animated removals, insertions and moves. Each bind
 * stores the current campaign in a shared field that the ribbon and button helpers read, so those
 * helpers must run inside onBindViewHolder after that field is set. Clicks on a card, its send
 * button or its details button are forwarded with the clicked campaign to a listener set from
 * outside; with no listener, clicks do nothing.
 */
package com.ixvalio.antecipadosdk.Activity.Adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.Interfaces.CampaignActionsListener;
import com.ixvalio.antecipadosdk.Model.Entity.Campaign;
import com.ixvalio.antecipadosdk.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CampaignAdapter extends RecyclerView.Adapter<CampaignAdapter.CampaignViewHolder> {

    /**
     * Copied in the constructor, so later changes to the caller's list don't reach the adapter;
     * only the item methods below change it.
     */
    private final List<Campaign> listCampaign;
    private final LayoutInflater mLayoutInflater;
    private CampaignActionsListener mCampaignActionsListener;
    private Context mContext;
    /**
     * Campaign being bound: set at the start of each onBindViewHolder and read by configRibbon and
     * configButtonSend.
     */
    private Campaign mCampaign;

    public CampaignAdapter(Context context, List<Campaign> listCampaign) {
        this.mContext = context;
        this.listCampaign = new ArrayList<>(listCampaign);
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = mLayoutInflater.inflate(R.layout.antecipado_fragment_campaign_item, viewGroup, false);
        CampaignViewHolder mvh = new CampaignViewHolder(v);
        // Each new holder overwrites the parent's tag, so the tag holds the most recently created
        // holder.
        viewGroup.setTag(mvh);


        return mvh;
    }

    @Override
    public void onBindViewHolder(CampaignViewHolder holder, int position) {

        mCampaign = listCampaign.get(position);

        // Without a partner the URI stays null, so the partner image gets no source to load.
        Uri uriPartner = mCampaign.getPartner() != null
                ? Uri.parse(AntecipadoConfig.getUrlForPartnerFile(mContext, mCampaign.getPartner().getPicture()))
                : null;
        Uri uriCampaign = mCampaign.getUrlBanner(mContext);

        final RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);

        // Round-as-circle takes over from the corner radius. These params are given only to the
        // partner hierarchy, so the partner picture is round while the banner is not rounded.
        roundingParams.setRoundAsCircle(true);
        // Banner hierarchy: a placeholder shows while loading and on failure, and the image is
        // fitted inside the view; tap-to-retry is turned off in the controller below.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setFadeDuration(150)
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.antecipado_placeholder), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(mContext.getResources().getDrawable(R.drawable.antecipado_placeholder))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();


        DraweeController controllerCampaign =
                Fresco.newDraweeControllerBuilder().setUri(uriCampaign)
                        .setTapToRetryEnabled(false)
                        .build();


        holder.simpledraweeview_campaign_picture_campaign.setController(controllerCampaign);
        holder.simpledraweeview_campaign_picture_campaign.setHierarchy(hierarchy);


        /*
            Partner Image
         */
        GenericDraweeHierarchy hierarchyPartner = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setFadeDuration(150)
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.antecipado_no_photo), ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(mContext.getResources().getDrawable(R.drawable.antecipado_no_photo))
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setRoundingParams(roundingParams)
                .build();

        DraweeController controllerPartner =
                Fresco.newDraweeControllerBuilder().setUri(uriPartner)
                        .setTapToRetryEnabled(false)
                        .build();


        holder.simpledraweeview_campaign_picture_partner.setController(controllerPartner);
        holder.simpledraweeview_campaign_picture_partner.setHierarchy(hierarchyPartner);

        // Partner text is cleared when there is no partner; otherwise a reused holder would keep
        // the previous card's name and city.
        if (mCampaign.getPartner() != null) {
            String city = mCampaign.getPartner().getCity() + " - " + mCampaign.getPartner().getState();
            // Distance is appended only when positive, giving for example "city - state - 12 Km";
            // zero or a negative value leaves just city and state.
            if(mCampaign.getDistance() > 0){
                city += " - " + mCampaign.getDistance() + " Km";
            }
            holder.textview_campaign_partner_name.setText(mCampaign.getPartner().getName());
            holder.textview_campaign_partner_city.setText(city);

        } else {
            holder.textview_campaign_partner_name.setText(null);
            holder.textview_campaign_partner_city.setText(null);

        }
        holder.textview_campaign_title.setText(mCampaign.getTitle());
        holder.textview_campaign_date_end.setText(mCampaign.getEndDateDescription());

        // Both helpers read mCampaign, which was set above for this position.
        configButtonSend(holder);
        configRibbon(holder);
    }

    private void configRibbon(CampaignViewHolder holder){

        // An ended campaign always shows the closed ribbon, even if the user is participating.
        if(mCampaign.isEnded()){
            holder.textview_campaign_ribbon.setText("Encerrada");
            holder.textview_campaign_ribbon.setBackgroundResource(R.color.ribbon_closed);
            holder.textview_campaign_ribbon.setVisibility(View.VISIBLE);
        } else {
            if(mCampaign.isParticipating()) {
                holder.textview_campaign_ribbon.setText("Participando");
                holder.textview_campaign_ribbon.setBackgroundResource(R.color.ribbon_participating);
                holder.textview_campaign_ribbon.setVisibility(View.VISIBLE);
            } else {
                // Hidden when the campaign is neither ended nor participating, which clears any
                // ribbon left on a reused holder.
                holder.textview_campaign_ribbon.setVisibility(View.GONE);
            }
        }
    }

    private void configButtonSend(CampaignViewHolder holder){
        // Resets the button to its default enabled "Participar" look first, because holders are
        // reused and a previous bind may have hidden, disabled or dimmed it.
        holder.button_campaign_send.setVisibility(View.VISIBLE);
        holder.button_campaign_send.setEnabled(true);
        holder.button_campaign_send.setAlpha(1.0f);
        holder.button_campaign_send.setText("Participar");

        if(mCampaign.isParticipating()){
            //Check if campaign has receipt to send
            if ( !(mCampaign.hasInputTypeReceipt() || mCampaign.hasInputTypeEletronic() ) || mCampaign.isEnded() ){
                if(mCampaign.isEnded()){
                    holder.button_campaign_send.setText("Participei");
                } else {
                    holder.button_campaign_send.setText("Participando");
                }
                holder.button_campaign_send.setEnabled(false);
                holder.button_campaign_send.setAlpha(0.5f);
            } else {
                // Participating in a running campaign with receipt or electronic input keeps the
                // button enabled for sending notes.
                holder.button_campaign_send.setText("Enviar Notas");
            }
        } else {
            //If not participating and is ended then show no button
            if(mCampaign.isEnded()) {
                holder.button_campaign_send.setVisibility(View.GONE);
                holder.button_campaign_send.setEnabled(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listCampaign.size();
    }

    //CLICK LISTENER ACTIONS
    public class CampaignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView simpledraweeview_campaign_picture_partner;
        public TextView textview_campaign_partner_name;
        public TextView textview_campaign_partner_city;
        public TextView textview_campaign_title;
        public SimpleDraweeView simpledraweeview_campaign_picture_campaign;
        public TextView textview_campaign_date_end;
        public Button button_campaign_send;
        public Button button_campaign_details;
        //RIBBON TEXTVIEW
        public TextView textview_campaign_ribbon;

        public CampaignViewHolder(View view) {

            super(view);

            simpledraweeview_campaign_picture_partner = (SimpleDraweeView) view.findViewById(R.id.simpledraweeview_campaign_picture_partner);
            textview_campaign_partner_name = (TextView) view.findViewById(R.id.textview_campaign_partner_name);
            textview_campaign_partner_city = (TextView) view.findViewById(R.id.textview_campaign_partner_city);
            textview_campaign_title = (TextView) view.findViewById(R.id.textview_campaign_title);
            simpledraweeview_campaign_picture_campaign = (SimpleDraweeView) view.findViewById(R.id.simpledraweeview_campaign_picture_campaign);
            textview_campaign_date_end = (TextView) view.findViewById(R.id.textview_campaign_date_end);
            button_campaign_send = (Button) view.findViewById(R.id.button_campaign_send);
            button_campaign_details = (Button) view.findViewById(R.id.button_campaign_details);
            textview_campaign_ribbon = (TextView) view.findViewById(R.id.textview_campaign_ribbon);

            if(button_campaign_send != null){
                button_campaign_send.setOnClickListener(this);
            }

            if ( button_campaign_details != null ) {
                button_campaign_details.setOnClickListener(this);
            }

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // An empty list leaves nothing to look up, so the click is ignored.
            if ( listCampaign.size() > 0 ) {

                int indx;
                // Adapter position is used, as it matches the list even while changes are pending;
                // a click without it is dropped, so no listener gets an index of -1.
                if (getAdapterPosition() >= 0) {
                    indx = getAdapterPosition();
                } else {
                    return;
                }

                Campaign campaign = listCampaign.get(indx);

                if (mCampaignActionsListener != null && campaign != null) {
                    // Only the send button maps to the send action; the details button and a tap
                    // anywhere else on the card both go to the details action.
                    if (view.equals(button_campaign_send)) {
                        mCampaignActionsListener.onClickSendAction(view, campaign);
                    } else {
                        mCampaignActionsListener.onClickDetailAction(view, campaign);
                    }
                }

            }
        }
    }

    public void setCampaignActionsListener(CampaignActionsListener campaignActionsListener) {
        this.mCampaignActionsListener = campaignActionsListener;
    }


    /*
        ANIMATE
     */
    public void animateTo(List<Campaign> models) {
        // Runs removals, then additions, then moves. After the first two steps, every item in the
        // adapter list is present in models, so the move step works only on known positions.
        // Matching relies on Campaign's equals.
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<Campaign> newModels) {
        // Walks backwards so that removing index i doesn't shift indexes still to visit. For
        // example, current A,B,C with new B removes C at 2, keeps B, and removes A at 0, leaving
        // B.
        for (int i = listCampaign.size() - 1; i >= 0; i--) {
            final Campaign model = listCampaign.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Campaign> newModels) {
        int count = newModels.size();
        for (int i = 0; i < count; i++) {
            final Campaign model = newModels.get(i);
            if (!listCampaign.contains(model)) {
                // Inserts each missing item at its index in the new list. For example, current B
                // with new A,B,C inserts A at 0 and then C at 2, giving A,B,C.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Campaign> newModels) {
        // Fills target positions from the end backwards, moving each item from wherever it now is
        // to its index in the new list.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Campaign model = newModels.get(toPosition);
            final int fromPosition = listCampaign.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Campaign removeItem(int position) {
        // Each mutation changes the list first and then sends the matching notify call, so the
        // RecyclerView sees the updated list when it animates.
        final Campaign model = listCampaign.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Campaign model) {
        listCampaign.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // For example, moving from 4 to 1 removes the item at 4 and inserts it at 1, shifting the
        // items at 1 to 3 down to 2 to 4.
        final Campaign model = listCampaign.remove(fromPosition);
        listCampaign.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

}
