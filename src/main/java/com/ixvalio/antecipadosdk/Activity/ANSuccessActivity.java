/*
 * Shows a success message passed in the MESSAGE extra, with the toolbar hidden. The continue
 * button and the back key both start ANLoginActivity and finish this screen. If a login model
 * arrived under the login screen's extra key, it is passed on unchanged.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Model.API.UserAPI.AuthenticationLoginRequest;
import com.ixvalio.antecipadosdk.R;

public class ANSuccessActivity extends ANMasterActivity implements View.OnClickListener {

    /**
     * Intent extra key for the text shown on this screen.
     */
    public static final String MESSAGE = "com.ixvalio.antecipadosdk.Activity.ANSuccessActivity.MESSAGE";

    private TextView textview_success_message;
    private Button button_success_continue;

    /**
     * Held only to be handed back to the login screen; it stays null when the extra is absent.
     */
    private AuthenticationLoginRequest mUserLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getToolbar() != null)
            getToolbar().hide();

        // This literal key must match the one written in goBackToRootActivity and read by the
        // login screen.
        if (getIntent().hasExtra("com.ixvalio.antecipadosdk.Activity.ANLoginActivity.USERLOGINMODEL")) {
            mUserLoginModel = getIntent().getParcelableExtra("com.ixvalio.antecipadosdk.Activity.ANLoginActivity.USERLOGINMODEL");
        }

        // A missing extra gives null, which leaves the message view empty.
        String message = getIntent().getStringExtra(MESSAGE);
        textview_success_message.setText(message);

        button_success_continue.setOnClickListener(this);
    }

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_success);

        textview_success_message = (TextView) findViewById(R.id.textview_success_message);
        button_success_continue = (Button) findViewById(R.id.button_success_continue);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it always goes to the login screen.
        goBackToRootActivity();
    }

    public void goBackToRootActivity() {
        Intent intent = new Intent(this, ANLoginActivity.class);
        if (mUserLoginModel != null) {
            intent.putExtra("com.ixvalio.antecipadosdk.Activity.ANLoginActivity.USERLOGINMODEL", mUserLoginModel);
        }
        ANSuccessActivity.this.startActivity(intent);

        // Finishing after the start removes this screen from the back stack.
        ANSuccessActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        goBackToRootActivity();
    }
}
