/*
 * Shows a campaign's qualifying question with two answer options and acts on the user's choice.
 * The campaign comes from saved state when there is one, otherwise from the CAMPAIGN intent extra,
 * and its question and answers are put into views bound in setupView. onCreate uses those views
 * right after super.onCreate, so they must be bound by then. Confirming the positive answer
 * registers the user to the campaign through ANCampaignDetailActivity. Confirming the negative
 * answer opens a dialog that asks whether to leave.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Model.API.CampaignAPI.FilterUserToCampaignRequest;
import com.ixvalio.antecipadosdk.Model.Entity.Campaign;
import com.ixvalio.antecipadosdk.Model.User;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;

public class ANQuestionParticipate extends ANMasterActivity implements View.OnClickListener {

    /**
     * Intent extra key for the Campaign parcelable; onCreate reads it only when there is no saved
     * state.
     */
    public static final String CAMPAIGN = "com.ixvalio.antecipadosdk.Activity.ANQuestionParticipate.CAMPAIGN";
    private Campaign mCampaign;
    private TextView textview_question_title;
    private RadioGroup radiogroup_question;
    private RadioButton radiobutton_question_positive;
    private RadioButton radiobutton_question_negative;
    private Button button_question_confirm;
    private Button button_question_cancel;
    /**
     * Built once in onCreate and shown again on each negative answer instead of being rebuilt.
     */
    private AlertDialog confirmDialog;

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_question);
        textview_question_title = (TextView) findViewById(R.id.textview_question_title);
        radiogroup_question = (RadioGroup) findViewById(R.id.radiogroup_question);
        radiobutton_question_positive = (RadioButton) findViewById(R.id.radiobutton_question_positive);
        radiobutton_question_negative = (RadioButton) findViewById(R.id.radiobutton_question_negative);
        button_question_confirm = (Button) findViewById(R.id.button_question_confirm);
        button_question_cancel = (Button) findViewById(R.id.button_question_cancel);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "campaign", which onCreate reads back in preference to the intent extra
        // after recreation.
        outState.putParcelable("campaign", mCampaign);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // "Sim" closes the whole activity; "Não" has a null listener, so the dialog only
            // closes and the user stays on the question.
            confirmDialog = createQuestionDialog("Atenção", getString(R.string.message_wronganswer), "Sim", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }, "Não", null);

            // Saved state wins over the intent, so a recreated screen keeps the campaign it was
            // showing.
            if (savedInstanceState != null) {
                mCampaign = (Campaign) savedInstanceState.getParcelable("campaign");
            } else {
                mCampaign = getIntent().getParcelableExtra(CAMPAIGN);
            }

            if (getToolbar() != null) {
                getToolbar().setTitle(mCampaign.getTitle());
                getToolbar().setSubtitle(mCampaign.getPartner().getName());
            }
            loadQuestion();

            button_question_confirm.setOnClickListener(this);
            button_question_cancel.setOnClickListener(this);

        } catch (Exception ex) {
            // Any setup failure, such as a missing campaign extra leaving mCampaign null, lands
            // here; in that case the button listeners may never be attached.
            ANLog.createLog(ANLog.LogType.ERROR, TAG, "onCreate()", ex);
            showErrorUnknown();
        }

    }

    private void loadQuestion() {
        textview_question_title.setText(mCampaign.getQuestion());
        radiobutton_question_positive.setText(mCampaign.getQuestionPositiveAnswer());
        radiobutton_question_negative.setText(mCampaign.getQuestionNegativeAnswer());
    }

    @Override
    public void onClick(View view) {
        if (view.equals(button_question_confirm)) {
            validateQuestion();
        } else if (view.equals(button_question_cancel)) {
            finish();
        }
    }

    private void validateQuestion() {
        // -1 is the RadioGroup value for no selection, so nothing is sent until an option is
        // chosen.
        if (radiogroup_question.getCheckedRadioButtonId() == -1) {
            showWarningDialog("Selecione uma das opções listadas");
        } else {
            // A negative answer never registers the user; it only asks whether to leave the
            // screen.
            if (radiogroup_question.getCheckedRadioButtonId() == R.id.radiobutton_question_negative) {
                confirmDialog.show();

            } else {
                // Any other checked id, meaning the positive option, builds the request from the
                // campaign id and the account's digits-only document, then delegates the call with
                // this activity as context.
                FilterUserToCampaignRequest filter = new FilterUserToCampaignRequest();
                filter.setIdCampaign(mCampaign.getId());
                filter.setOwnerKey(User.getAccount().getDocumentOnlyNumbers());

                ANCampaignDetailActivity.setUserToCampaign(this, filter, mCampaign);
            }
        }
    }
}
