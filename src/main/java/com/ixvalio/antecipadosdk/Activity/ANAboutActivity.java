/*
 * Shows the SDK's About screen with a fixed version label, the configured logo, and a button whose
 * own label is opened as a web address. A long press on the logo asks for confirmation, flips a
 * stored campaign test flag, then closes the screen.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANLog;
import com.ixvalio.antecipadosdk.Utils.ANUtils;

public class ANAboutActivity extends ANMasterActivity implements View.OnClickListener {

	private static final String TAG = "ANAboutActivity";
	/**
	 * Name of the private preferences file that holds the boolean "CAMPAIGN_TEST" key, which the
	 * logo long press reads and flips.
	 */
	public static final String PREF_TEST = "CAMPAIGN_TEST_PREF";

	private TextView textview_about_version;
	private Button button_about_antecipado;
	private ImageView imageview_about_logo;

	@Override
	public void setupView() {
		setContentView(R.layout.antecipado_activity_about);

		imageview_about_logo = (ImageView) findViewById(R.id.imageview_about_logo);
		button_about_antecipado = (Button) findViewById(R.id.button_about_antecipado);
		textview_about_version = (TextView) findViewById(R.id.textview_about_version);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view fields are dereferenced right after this call, so setupView must have bound
		// them by the time it returns.
		super.onCreate(savedInstanceState);

		button_about_antecipado.setOnClickListener(this);

		try {
			textview_about_version.setText("Versão: " + "2.0.19 / 12");

		} catch (Exception ex) {
			textview_about_version.setText("");
			ANLog.createLog(ANLog.LogType.ERROR, TAG, "version()", ex);
		}

		imageview_about_logo.setImageResource(getConfig().getLogoAntecipadoRes());

		// Toque longo no logo alterna o modo teste de campanhas
		imageview_about_logo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A missing key reads as false, so the first confirmation turns test mode on.
				final boolean mode = getSharedPreferences(PREF_TEST, Context.MODE_PRIVATE).getBoolean("CAMPAIGN_TEST", false);
				createQuestionDialog("Modo Teste?", "Deseja " + ((mode ? "desativar" : "ativar")) + " o modo teste?",
									mode ? "Desativar" : "Ativar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								boolean CAMPAIGN_TEST = (!mode);
								// commit() writes synchronously, so the new value is stored before
								// the toast is shown and the screen finishes.
								getSharedPreferences(PREF_TEST, Context.MODE_PRIVATE).edit().putBoolean("CAMPAIGN_TEST", CAMPAIGN_TEST).commit();
								showToast("Modo teste " + ((CAMPAIGN_TEST) ? "ATIVADO" : "DESATIVADO") + " com sucesso!");
								finish();
							}
						}, "Cancelar", null).show();

				// Returning true consumes the long press.
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The button's displayed text is itself the address to open.
		if (view.equals(button_about_antecipado)) showWebBrowser(button_about_antecipado.getText().toString());
	}

	private void showWebBrowser(String url) {
		try {
			if (!ANUtils.isValidUrl(url)) {
				url = "http://" + url;
				if (!ANUtils.isValidUrl(url)) return;
			}

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(browserIntent);

		} catch (Exception e) {
			// Failures such as no installed app handling ACTION_VIEW end here, and the user sees a
			// generic error instead of a crash.
			ANLog.createLog(ANLog.LogType.ERROR, TAG, "showWebBrowser()", e);
			showErrorUnknown();
		}
	}
}
