/*
 * Options menu screen: four buttons, each tinted with the configured icon color, that open the
 * upload manager, help, an FAQ web page or the about screen. onCreateView binds the buttons,
 * routes their clicks through onClick and applies the tint. The FAQ page opens only if the config
 * holds a URL.
 */
package com.ixvalio.antecipadosdk.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvalio.antecipadosdk.Activity.ANAboutActivity;
import com.ixvalio.antecipadosdk.Activity.ANHelpActivity;
import com.ixvalio.antecipadosdk.Activity.ANUploadActivity;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANColor;
import com.ixvalio.antecipadosdk.Utils.ANWebviewActivity;

public class FragmentOptions extends FragmentBase implements View.OnClickListener {

    private static final String TAG = "FragmentOptions";

    /**
     * Opens the upload manager; the other three buttons open help, FAQ and about.
     */
    private Button button_options_manager;

    private Button button_options_help;

    private Button button_options_faq;

    private Button button_options_about;

    private void setupView(View v) {
        button_options_manager = (Button) v.findViewById(R.id.button_options_manager);
        button_options_help = (Button) v.findViewById(R.id.button_options_help);
        button_options_faq = (Button) v.findViewById(R.id.button_options_faq);
        button_options_about = (Button) v.findViewById(R.id.button_options_about);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.antecipado_fragment_options, container, false);

        setupView(v);

        button_options_manager.setOnClickListener(this);
        button_options_help.setOnClickListener(this);
        button_options_faq.setOnClickListener(this);
        button_options_about.setOnClickListener(this);

        configButton();

        return v;
    }

    /**
     * Each button gets its own icon on the left, recolored with the same configured icon color.
     */
    private void configButton() {
        button_options_manager.setCompoundDrawablesWithIntrinsicBounds(ANColor.changeColorIcon(getActivity(), R.drawable.icon_options_upload, getConfig().getIconsColor()), null, null, null);
        button_options_help.setCompoundDrawablesWithIntrinsicBounds(ANColor.changeColorIcon(getActivity(), R.drawable.icon_options_help, getConfig().getIconsColor()), null, null, null);
        button_options_faq.setCompoundDrawablesWithIntrinsicBounds(ANColor.changeColorIcon(getActivity(), R.drawable.icon_options_faq, getConfig().getIconsColor()), null, null, null);
        button_options_about.setCompoundDrawablesWithIntrinsicBounds(ANColor.changeColorIcon(getActivity(), R.drawable.icon_options_about, getConfig().getIconsColor()), null, null, null);
    }

    /**
     * Compares the clicked view with each button in turn; a view that matches none is ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(button_options_manager)) {
            showUploadManager();
        }

        else if(v.equals(button_options_help)) {
            showHelps();
        }

        else if(v.equals(button_options_faq)) {
            showFAQ();
        }

        else if(v.equals(button_options_about)) {
            showAbout();
        }
    }

    private void showUploadManager() {
        nextIntent(ANUploadActivity.class);
    }

    private void showHelps() {
        nextIntent(ANHelpActivity.class);
    }

    private void showFAQ() {
        // Both a null and an empty FAQ URL lead to the warning dialog instead of an empty web
        // view.
        if(getConfig().getFAQUri() != null && !getConfig().getFAQUri().isEmpty()) {
            Intent intent = new Intent(getActivity(), ANWebviewActivity.class);
            // The URL is passed under this extra key, which the web view activity reads to know
            // what to load.
            intent.putExtra("com.ixvalio.antecipadosdk.utils.ANWebviewActivity.URL", getConfig().getFAQUri());
            startActivity(intent);
        } else {
            showWarningDialog("URL não definida.");
        }
    }

    private void showAbout() {
        // Like the upload and help buttons, this one starts its screen through nextIntent with no
        // extras.
        nextIntent(ANAboutActivity.class);
    }

}
