/*
 * Shows one campaign's details and runs the flow that joins the signed-in user to it. onCreate
 * reads the campaign from saved state or the launching intent and chooses the banner, ribbon and
 * button states from its fields. The static methods verifyParticipate, canParticipateCampaign,
 * setUserToCampaign and nextIntent form a chain that other ANMasterActivity screens also call. A
 * locally saved UserCampaign record marks a joined campaign and skips the eligibility request. The
 * caller activity decides which screen opens next and whether it is finished.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Activity.Camera.ANMultCamera;
import com.ixvalio.antecipadosdk.AntecipadoAccount;
import com.ixvalio.antecipadosdk.Interfaces.CallbackCanParticipate;
import com.ixvalio.antecipadosdk.Model.API.BaseAPI.BaseResultCampaign;
import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.FilterUserToCampaignRequest;
import com.ixvalio.antecipadosdk.Model.Entity.Campaign;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.Model.UserCampaign;
import com.ixvalio.antecipadosdk.Notification.ANNotificationManager;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Services.CampaignService;
import com.ixvalio.antecipadosdk.Utils.ANColor;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ANWebviewActivity;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ANCampaignDetailActivity extends ANMasterActivity implements View.OnClickListener {

    /**
     * Intent extra key for the Parcelable campaign. Callers use it to launch this screen, and the
     * join notification built in setUserToCampaign uses it too.
     */
    public static final String CAMPAIGN = "com.ixvalio.antecipadosdk.Activity.ANCampaignDetailActivity.CAMPAIGN";
    private static final String TAG = "ANCampaignDetailActivity";
    /**
     * Fixed id passed to ANNotificationManager for every join notification, whichever campaign was
     * joined.
     */
    private static final int NOTIFICATION_ID = 4321;
    /**
     * Request code for the profile editor. It is used only when verifyParticipate runs from this
     * activity, and onActivityResult checks it to resume joining.
     */
    private static final int REQUEST_EDIT_PROFILE = 1001;

    private AppBarLayout appbarlayout_campaigndetail;
    private CollapsingToolbarLayout collapsingtoolbarlayout;
    private Toolbar toolbar_campaigndetail;
    private ImageView imageview_campaigndetail_banner;
    private TextView textview_campaigndetail_ribbon;
    private Button button_campaigndetail_rules;
    private Button button_campaigndetail_invoices;
    private Button button_campaigndetail_benefits;
    private TextView textview_campaigndetail_titledetail;
    private TextView textview_campaigndetail_enddate;
    private TextView textview_campaigndetail_authorization;
    private CardView cardview_campaigndetail_winners;
    private TextView textview_campaigndetail_winners;
    private CardView cardview_campaigndetail_rules;
    private TextView textview_campaigndetail_rules;

    /**
     * Campaign shown by this screen. onCreate restores it, onSaveInstanceState persists it, and
     * the click and participation flows read it.
     */
    private Campaign mCampaign;

    /**
     * Inflates the layout, binds every view field and tints the icons. onCreate reads these fields
     * after super.onCreate, so they must already be bound when its body runs.
     */
    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_campaign_detail);

        appbarlayout_campaigndetail = (AppBarLayout) findViewById(R.id.appbarlayout_campaigndetail);
        collapsingtoolbarlayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingtoolbarlayout);
        toolbar_campaigndetail = (Toolbar) findViewById(R.id.toolbar_campaigndetail);
        imageview_campaigndetail_banner = (ImageView) findViewById(R.id.imageview_campaigndetail_banner);
        textview_campaigndetail_ribbon = (TextView) findViewById(R.id.textview_campaigndetail_ribbon);
        button_campaigndetail_rules = (Button) findViewById(R.id.button_campaigndetail_rules);
        button_campaigndetail_invoices = (Button) findViewById(R.id.button_campaigndetail_invoices);
        button_campaigndetail_benefits = (Button) findViewById(R.id.button_campaigndetail_benefits);
        textview_campaigndetail_titledetail = (TextView) findViewById(R.id.textview_campaigndetail_titledetail);
        textview_campaigndetail_enddate = (TextView) findViewById(R.id.textview_campaigndetail_enddate);
        textview_campaigndetail_authorization = (TextView) findViewById(R.id.textview_campaigndetail_authorization);
        cardview_campaigndetail_winners = (CardView) findViewById(R.id.cardview_campaigndetail_winners);
        textview_campaigndetail_winners = (TextView) findViewById(R.id.textview_campaigndetail_winners);
        cardview_campaigndetail_rules = (CardView) findViewById(R.id.cardview_campaigndetail_rules);
        textview_campaigndetail_rules = (TextView) findViewById(R.id.textview_campaigndetail_rules);

        setSupportActionBar(toolbar_campaigndetail);

        // Tints the button icons here. Later, onCreate clears the invoices icon when it turns that
        // button into "Participar".
        configIcons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key "campaign" must match the one onCreate reads, so a recreated activity restores
        // the campaign from here instead of the intent.
        outState.putParcelable("campaign", mCampaign);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every step below sits in one try. If neither saved state nor the intent holds a
        // campaign, or the campaign has no partner, the first dereference throws, the error is
        // logged and a generic error is shown.
        try {
            if(savedInstanceState != null)
                mCampaign = savedInstanceState.getParcelable("campaign");
            else
                mCampaign = getIntent().getParcelableExtra(CAMPAIGN);

            //carrega banner
            loadImage(mCampaign);

            //seta TITLE
            if(getToolbar() != null)
            {
                // The toolbar title and subtitle are set only when the base class returns a
                // toolbar. The collapsing layout below gets its title either way.
                getToolbar().setTitle(mCampaign.getTitle());
                getToolbar().setSubtitle(mCampaign.getPartner().getName());
            }

            //seta Collapse
            collapsingtoolbarlayout.setTitle(mCampaign.getTitle());
            // The title is transparent while the bar is expanded, so it only shows once the banner
            // collapses.
            collapsingtoolbarlayout.setExpandedTitleColor(getResources()
                    .getColor(android.R.color.transparent));
            collapsingtoolbarlayout.setContentDescription(mCampaign.getPartner().getName());
            collapsingtoolbarlayout.setContentScrimResource(R.color.primary);

            button_campaigndetail_rules.setOnClickListener(this);
            button_campaigndetail_invoices.setOnClickListener(this);
            button_campaigndetail_benefits.setOnClickListener(this);

            textview_campaigndetail_enddate.setText(mCampaign.getEndDateDescription());



            //Campo com nº de autorizacao
            textview_campaigndetail_authorization.setVisibility(View.GONE);
            // The literal text "null" counts as absent, just like null or empty. The authorization
            // line stays hidden unless a real number arrives.
            if(mCampaign.getAuthorizationNumber() != null &&
                    !mCampaign.getAuthorizationNumber().equals("null")
                    && !mCampaign.getAuthorizationNumber().isEmpty())
            {
                textview_campaigndetail_authorization.setVisibility(View.VISIBLE);
                textview_campaigndetail_authorization.setText("Nº de Autorização: " + mCampaign.getAuthorizationNumber());
            }

            //texto de ganhadores
            cardview_campaigndetail_rules.setVisibility(View.GONE);
            cardview_campaigndetail_winners.setVisibility(View.GONE);
            // The winners card and the rules card below are hidden first and each is shown only
            // for real HTML text. Again the string "null" counts as missing.
            if(mCampaign.getEndDescription() != null &&
                    !mCampaign.getEndDescription().equals("null")
                    && !mCampaign.getEndDescription().isEmpty())
            {
                textview_campaigndetail_winners.setText(Html.fromHtml(mCampaign.getEndDescription()));
                cardview_campaigndetail_winners.setVisibility(View.VISIBLE);
            }

            //texto do regulamento no direto
            if(mCampaign.getDescription() != null &&
                    !mCampaign.getDescription().equals("null")
                    && !mCampaign.getDescription().isEmpty())
            {
                textview_campaigndetail_rules.setText(Html.fromHtml(mCampaign.getDescription()));
                cardview_campaigndetail_rules.setVisibility(View.VISIBLE);
            }

            // The rules button shows only when a link exists. showRulesActivity checks the link
            // again before opening it.
            button_campaigndetail_rules.setVisibility(View.GONE);
            if(mCampaign.getLink() != null){
                button_campaigndetail_rules.setVisibility(View.VISIBLE);
            }
            // The invoices button starts hidden and the branches below may show it. An ended
            // campaign the user did not join keeps it hidden, so there is no way to join.
            button_campaigndetail_invoices.setVisibility(View.GONE);

            //se participando ou encerrada o botao "Participar" fica escondido
            setRibbonStatus(true);
            // A participant sees the invoices button only if the campaign accepts receipt or
            // electronic input. A campaign that is still open and not joined turns the same button
            // into a green "Participar" button with no icon. Both modes lead to verifyParticipate
            // in onClick.
            if(mCampaign.isParticipating())
            {
                if(mCampaign.hasInputTypeReceipt() || mCampaign.hasInputTypeEletronic()){
                    button_campaigndetail_invoices.setVisibility(View.VISIBLE);
                }
            }
            else if(!mCampaign.isEnded())
            {
                // An open campaign the user has not joined would get no ribbon text from
                // setRibbonStatus(true) either. This call hides the ribbon outright.
                setRibbonStatus(false);
                button_campaigndetail_invoices.setText("Participar");
                button_campaigndetail_invoices.setGravity(Gravity.CENTER);
                button_campaigndetail_invoices.setTextColor(getResources().getColor(android.R.color.white));
                button_campaigndetail_invoices.setBackgroundResource(R.drawable.antecipado_btn_green);
                button_campaigndetail_invoices.setCompoundDrawables(null,null,null,null);
                button_campaigndetail_invoices.setVisibility(View.VISIBLE);
            }

            // The benefits button is always hidden, so its branch in onClick never runs from a
            // visible button.
            button_campaigndetail_benefits.setVisibility(View.GONE);
        } catch (Exception ex){
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "onCreate()", ex);
            showErrorUnknown();
        }
    }


    /**
     * Picks the ribbon text and color from ended and participating. Ended and joined gives
     * "Participei", ended only gives "Campanha Encerrada", both on the closed color. Open and
     * joined gives "Participando" on the participating color. Open and not joined hides the
     * ribbon. false always hides it.
     */
    private void setRibbonStatus(boolean showRibbon)
    {
        if(showRibbon)
        {
            textview_campaigndetail_ribbon.setVisibility(View.VISIBLE);
            if(mCampaign.isEnded())
            {
                textview_campaigndetail_ribbon.setBackgroundResource(R.color.ribbon_closed);
                if(mCampaign.isParticipating())
                    textview_campaigndetail_ribbon.setText("Participei");
                else
                    textview_campaigndetail_ribbon.setText("Campanha Encerrada");
            }
            else
            {
                textview_campaigndetail_ribbon.setBackgroundResource(R.color.ribbon_participating);
                if(mCampaign.isParticipating())
                    textview_campaigndetail_ribbon.setText("Participando");
                else
                    textview_campaigndetail_ribbon.setVisibility(View.GONE);
            }
        }
        else
            textview_campaigndetail_ribbon.setVisibility(View.GONE);
    }

    /**
     * Recolors the four icons with the configured icon color and puts each on the left of its view
     * at its own size.
     */
    private void configIcons() {
        button_campaigndetail_rules.setCompoundDrawablesWithIntrinsicBounds(
                ANColor.changeColorIcon(this, R.drawable.icon_detail_rules, getConfig().getIconsColor()),
                null,null,null);
        button_campaigndetail_benefits.setCompoundDrawablesWithIntrinsicBounds(
                ANColor.changeColorIcon(this, R.drawable.icon_detail_benefits, getConfig().getIconsColor()),
                null,null,null);
        button_campaigndetail_invoices.setCompoundDrawablesWithIntrinsicBounds(
                ANColor.changeColorIcon(this, R.drawable.icon_detail_invoice, getConfig().getIconsColor()),
                null,null,null);
        textview_campaigndetail_enddate.setCompoundDrawablesWithIntrinsicBounds(
                ANColor.changeColorIcon(this, R.drawable.icon_detail_calendar, getConfig().getIconsColor()),
                null,null,null);
    }

    /**
     * The same no-cover drawable is the placeholder and the error image, so a missing or failed
     * banner URI still shows a cover.
     */
    private void loadImage(Campaign model)
    {
        Uri uri = model.getUrlBanner(this);
        Picasso.with(this)
                .load(uri)
                .placeholder(R.drawable.antecipado_no_cover)
                .error(R.drawable.antecipado_no_cover)
                .into(imageview_campaigndetail_banner);
    }


    @Override
    public void onClick(View view) {
        // Views are matched by identity against the bound buttons. The invoices button starts the
        // same participation check whether it reads "Participar" or opens invoices.
        if(view.equals(button_campaigndetail_rules))
            showRulesActivity();
        else if(view.equals(button_campaigndetail_invoices))
        {
            try {
                verifyParticipate(this, mCampaign);
            } catch (Exception ex) {
                ANLog.createLog(ANLog.LogType.ERROR, TAG, "verifyParticipate()", ex);
                showErrorUnknown();
            }
        }
        else if(view.equals(button_campaigndetail_benefits))
        {
        }
    }

    /**
     * Opens the rules link in the SDK web view. With no link, a dialog explains that the campaign
     * has no rules.
     */
    private void showRulesActivity()
    {
        if (mCampaign.getLink() != null)
        {
            Intent intent = new Intent(this, ANWebviewActivity.class);
            intent.putExtra("com.ixvalio.antecipadosdk.utils.ANWebviewActivity.URL", mCampaign.getLink());
            startActivity(intent);
        } else
            showErrorDialog("Esta campanha não possui regulamento cadastrado.");
    }

    /**
     * Entry point of the join flow. activity must be an ANMasterActivity, because it is cast for
     * dialogs and loaders. Nothing happens unless forceLoging returns true. An incomplete profile
     * leads to the profile editor. Otherwise eligibility is checked with a loader shown, and the
     * callback hides it on every path.
     */
    public static void verifyParticipate(final Activity activity, final Campaign campaign) throws Exception {
        if(AntecipadoAccount.forceLoging(activity))
        {
            // The profile must be complete before the server is asked about eligibility. The user
            // is offered the editor and no request is sent.
            if(!User.isValidProfile()){
                ((ANMasterActivity)activity).createQuestionDialog(
                    "Aviso",
                    activity.getString(R.string.message_incomplete_campaign),
                    "Completar cadastro",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(activity, ANPersonUpdateActivity.class);
                            intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.ACTION_NEW", false);
                            // Only this screen waits for a result, so after a successful edit
                            // onActivityResult runs verifyParticipate again. Other callers simply
                            // open the editor and the user has to tap again.
                            if(activity instanceof ANCampaignDetailActivity)
                                activity.startActivityForResult(intent, REQUEST_EDIT_PROFILE);
                            else
                                activity.startActivity(intent);
                        }
                    }
                ).show();
            }else{
                ((ANMasterActivity)activity).showLoader("Aguarde...");
                // canParticipateCampaign calls exactly one method of this callback. participating
                // means a local join record exists, and canParticipate carries the server's
                // verdict.
                canParticipateCampaign(activity, campaign, new CallbackCanParticipate() {

                    @Override
                    public void participating() {
                        ((ANMasterActivity)activity).hideLoader();
                        // The user has already joined, so the join step is skipped. The next
                        // screen opens only for campaigns that take receipts or electronic input.
                        if(campaign.hasInputTypeReceipt() || campaign.hasInputTypeEletronic())
                        {
                            try {
                                nextIntent(activity, campaign);
                            } catch (Exception ex) {
                                ANLog.createLog(ANLog.LogType.ERROR, TAG, "showListInvoices()", ex);
                            }
                        }

                    }

                    @Override
                    public void canParticipate(boolean success) {
                        // Delegates with a null message, which the failure branch below turns into
                        // the generic error.
                        canParticipate(success, null);
                    }

                    @Override
                    public void canParticipate(boolean success, String message) {
                        ((ANMasterActivity)activity).hideLoader();
                        try {
                            // The request holds the campaign id and the digits of the user's
                            // document. It is built before the success check, so a missing account
                            // throws here and shows the generic error even for a refusal.
                            final FilterUserToCampaignRequest filter = new FilterUserToCampaignRequest();
                            filter.setIdCampaign(campaign.getId());
                            filter.setOwnerKey(User.getAccount().getDocumentOnlyNumbers());

                            if(success)
                            {
                                // Campaigns with a question send the user to
                                // ANQuestionParticipate. That screen is expected to finish the
                                // join, and nextIntent finishes it afterwards. Other campaigns ask
                                // for confirmation here and join only on "Participar".
                                if(campaign.hasQuestion())
                                {
                                    Intent intent = new Intent(activity, ANQuestionParticipate.class);
                                    intent.putExtra("com.ixvalio.antecipadosdk.Activity.ANQuestionParticipate.CAMPAIGN",
                                            (Parcelable) campaign);
                                    activity.startActivity(intent);
                                }
                                else
                                {
                                    AlertDialog question = ((ANMasterActivity)activity).createQuestionDialog(
                                            "Participar da promoção",
                                            "Deseja participar da promoção\n" + campaign.getTitle(),
                                            "Participar",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    setUserToCampaign(activity, filter, campaign);
                                                }
                                            },
                                            "Cancelar", null
                                    );
                                    question.show();
                                }
                            }
                            else
                            {
                                // A refusal with a message from canParticipateCampaign shows a
                                // warning. With no message the generic error is shown.
                                if(message != null)
                                    ((ANMasterActivity)activity).showWarningDialog(message);
                                else
                                    ((ANMasterActivity)activity).showErrorUnknown();
                            }

                        } catch (Exception ex) {
                            ((ANMasterActivity)activity).showErrorUnknown();
                            ANLog.createLog(ANLog.LogType.ERROR, TAG, "OpenCamera()", ex);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the screen after joining. From ANHomeActivity it opens ANMultCamera's intent, from
     * anywhere else the invoice list for the campaign. A null intent opens nothing.
     */
    private static void nextIntent(Activity activity, Campaign campaign)
    {
        try
        {
            // This repeats the input-type check the callers already made, so calling nextIntent
            // directly with no input types opens nothing.
            if (campaign.hasInputTypeReceipt() || campaign.hasInputTypeEletronic())
            {
                Intent intent = null;
                if(activity instanceof ANHomeActivity)
                {
                    intent = ANMultCamera.initCamera(activity, campaign);
                }else{
                    intent = new Intent(activity, ANListInvoicesActivity.class);
                    intent.putExtra("com.ixvalio.antecipadosdk.Activity.ANListInvoicesActivity.CAMPAIGN",
                            (Parcelable) campaign);
                }

                if(intent != null)
                    activity.startActivity(intent);
            }
            // Runs whether or not a screen was started, so a question screen always closes once
            // the join completes.
            if(activity instanceof  ANQuestionParticipate)
                activity.finish();
        } catch (Exception e) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "nextIntent()", e);
        }
    }

    /**
     * Asks the server to register the user in the campaign, with a loader shown. If the server
     * reports success, a local UserCampaign record is saved, a notification is posted and the next
     * screen opens. A null result or an unsuccessful one only hides the loader, with no message.
     */
    public static void setUserToCampaign(final Activity activity,
                                         final FilterUserToCampaignRequest request,
                                         final Campaign campaign)
    {
        ((ANMasterActivity)activity).showLoader("Preparando campanha...");
        CampaignService.getCampaignAntecipadoApi(activity)
                .setUserToCampaign(request.getIdCampaign(),
                        request.getOwnerKey(),
                        new Callback<BaseResultCampaign>()
                        {
                            @Override
                            public void success(BaseResultCampaign resultDefault, Response response)
                            {
                                ((ANMasterActivity)activity).hideLoader();
                                if(resultDefault != null)
                                {
                                    try {
                                        if (resultDefault.isSuccess()) {
                                            // Stores the campaign id and account id as strings.
                                            // canParticipateCampaign finds this record next time
                                            // and calls participating without asking the server.
                                            UserCampaign userCampaign = new UserCampaign(
                                                    String.valueOf(request.getIdCampaign()),
                                                    String.valueOf(User.getAccount().getId())
                                            );
                                            userCampaign.save();

                                            //notificacao
                                            ANNotificationManager manager = new ANNotificationManager(activity);
                                            // Tapping the notification reopens this detail screen
                                            // with the same campaign.
                                            Intent intentDetail = new Intent(activity, ANCampaignDetailActivity.class);
                                            intentDetail.putExtra(ANCampaignDetailActivity.CAMPAIGN, (Parcelable) campaign);

                                            manager.showNotification(
                                                    NOTIFICATION_ID,
                                                    activity.getString(R.string.message_campaign_notification, campaign.getTitle()),
                                                    intentDetail,
                                                    null
                                            );

                                            if (campaign.hasInputTypeReceipt() || campaign.hasInputTypeEletronic())
                                                nextIntent(activity, campaign);
                                        }
                                    } catch (Exception e)
                                    {
                                        ((ANMasterActivity)activity).showErrorUnknown();
                                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "setUserToCampaign()", e);
                                    }
                                }
                            }
                            @Override
                            public void failure(RetrofitError error)
                            {
                                ((ANMasterActivity)activity).hideLoader();
                                // A general service error is shown only when the failure is not a
                                // network one. The cause is logged in both cases.
                                if(!((ANMasterActivity)activity).isNetworkRetrofitError(error))
                                    ((ANMasterActivity)activity).showErrorService();
                                ANLog.createLog(ANLog.LogType.ERROR, TAG, "setUserToCampaign()", error.getCause());
                            }
                        });
    }

    /**
     * Decides eligibility and always reports through the callback, on success and on every failure
     * path. A local join record short-circuits to participating. A missing birth date gets the
     * age-of-majority refusal with no request. Otherwise the server is asked with the document
     * digits, birth date and state.
     */
    public static void canParticipateCampaign(final Activity activity, final Campaign campaign, final CallbackCanParticipate callback)
    {
        try
        {
            UserCampaign userCampaign = UserCampaign.findByIdCampaign((long)campaign.getId());
            if(userCampaign != null){
                callback.participating();
            }else{
                User user = User.getAccount();
                String strNasc = user.getDateOfBirth();

                // With no birth date, majority cannot be checked, so the user is refused with the
                // age-of-majority message and no request is sent.
                if(strNasc != null && !strNasc.isEmpty())
                {
                    CampaignService.getCampaignAntecipadoApi(activity).canParticipateCampaign(
                            campaign.getId(),
                            user.getDocumentOnlyNumbers(),
                            strNasc,
                            user.getState(),
                            new Callback<BaseResultCampaign>() {
                                @Override
                                public void success(BaseResultCampaign resultDefault, Response response) {
                                    try {

                                        if(resultDefault != null)
                                        {
                                            if(resultDefault.isSuccess()){
                                                callback.canParticipate(true);
                                            }else{
                                                String message ="";
                                                // The server's English message is mapped to a local
                                                // string. "majority" and "from state" are matched
                                                // case-sensitively, "expired campaign"
                                                // case-insensitively, and any other text is passed
                                                // through. A null message throws and ends up as
                                                // canParticipate(false).
                                                if(resultDefault.getMessage().contains("majority"))
                                                    message = activity.getString(R.string.message_ageofmajority);
                                                else if(resultDefault.getMessage().contains("from state"))
                                                    message = String.format(activity.getString(R.string.message_onlyFromState),
                                                            resultDefault.getMessage().toLowerCase()
                                                                    .replace("user must be from state \"","")
                                                                    .replace("\" to join this campaign","").trim().toUpperCase()
                                                    );
                                                else if(resultDefault.getMessage().toLowerCase().contains("expired campaign"))
                                                    message = activity.getString(R.string.message_expired_campaign);
                                                else
                                                    message = resultDefault.getMessage();
                                                callback.canParticipate(false, message);
                                            }
                                        }else
                                            callback.canParticipate(false);

                                    } catch (Exception ex) {
                                        ANLog.createLog(ANLog.LogType.ERROR, TAG, "canParticipateCampaign()", ex);
                                        // Parsing errors, a null result and request failures all
                                        // become a refusal with no message, which the caller shows
                                        // as the generic error.
                                        callback.canParticipate(false);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "canParticipateCampaign()", error.getCause());
                                    callback.canParticipate(false);
                                }
                            });
                }else
                {
                    callback.canParticipate(false, activity.getString(R.string.message_ageofmajority));
                }

            }
        } catch (Exception ex) {
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "canParticipateCampaign()", ex);
            callback.canParticipate(false);
        }
    }

    /**
     * Continues the join only when the profile editor returns RESULT_OK for REQUEST_EDIT_PROFILE.
     * If the user cancels, nothing more happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_EDIT_PROFILE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                showToast("Cadastro atualizado com sucesso");
                try {
                    // Runs the whole check again, so the updated profile is validated before
                    // eligibility is requested.
                    verifyParticipate(this, mCampaign);
                } catch (Exception ex) {
                    ANLog.createLog(ANLog.LogType.ERROR, TAG, "verifyParticipate()", ex);
                    showErrorUnknown();
                }
            }
        }
    }
}
