package com.ixvalio.antecipadosdk.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvalio.antecipadosdk.R;

/**
 * Start screen without a signed-in user: sign in, create an account or look at the campaigns as a
 * visitor.
 */
public class ANIntroActivity extends ANMasterActivity implements View.OnClickListener {

    private ImageView imageview_intro_background;
    private ImageView imageview_intro_logo;
    private Button button_intro_login;
    private Button button_intro_signup;
    private Button button_intro_visit;

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_intro);
        imageview_intro_background = (ImageView) findViewById(R.id.imageview_intro_background);
        imageview_intro_logo = (ImageView) findViewById(R.id.imageview_intro_logo);
        button_intro_login = (Button) findViewById(R.id.button_intro_login);
        button_intro_signup = (Button) findViewById(R.id.button_intro_signup);
        button_intro_visit = (Button) findViewById(R.id.button_intro_visit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getToolbar() != null) {
            getToolbar().hide();
        }
        if (getConfig().isBackgroundRes()) {
            imageview_intro_background.setImageResource(getConfig().getBackgroundRes());
        }
        if (getConfig().isLogoAntecipadoRes()) {
            imageview_intro_logo.setImageResource(getConfig().getLogoAntecipadoRes());
        }
        button_intro_login.setOnClickListener(this);
        button_intro_signup.setOnClickListener(this);
        button_intro_visit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(button_intro_login)) {
            nextIntent(ANLoginActivity.class);
        } else if (view.equals(button_intro_signup)) {
            Intent intent = new Intent(this, ANPersonUpdateActivity.class);
            intent.putExtra("com.ixvalio.antecipadosdk.ANPersonUpdateActivity.ACTION_NEW", true);
            startActivity(intent);
        } else if (view.equals(button_intro_visit)) {
            startActivity(ANHomeActivity.getLaunchIntent(this));
        }
    }
}
