/*
 * Lets the user start a parking payment, either by scanning a ticket code with the camera or by
 * typing the code. The scan button first checks for camera permission. If the permission is held,
 * the ZXing scanner opens at once; otherwise it is requested, and a Snackbar with a retry action
 * appears when Android suggests showing a rationale. onRequestPermissionsResult opens the scanner
 * when permission is granted, or offers the app settings when it is denied. onActivityResult
 * passes any scanned code to the stay confirmation screen, and analytics records whether each scan
 * returned a code.
 */
package br.com.pritelin.ui.estacionamento;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import br.com.pritelin.R;
import br.com.pritelin.toolbox.AnalyticsTracker;
import br.com.pritelin.ui.BaseKillActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_opcoes_pagamento)
public class OpcoesPagamentoActivity extends BaseKillActivity {

    // request code handled in 'onRequestPermissionsResult'
    private static final int RP_CAMERA = 43322;

    @AfterViews void init() {
        initToolbar();
        // When the leitor_codigo_barras resource equals "1", the scan label is changed to the
        // barcode-reading text; any other value keeps the layout's text.
        if (getString(R.string.leitor_codigo_barras).equals("1")) {
            TextView text = (TextView)findViewById(R.id.scanText);
            text.setText(getString(R.string.leitura_bar_code));
        }
    }

    @Click(R.id.scanButton)
    void leituraQrCode() {
        // The screen view is logged on every tap, before the permission is known, so taps that end
        // in a denial are counted too.
        AnalyticsTracker.getInstance().trackScreen(getApplication(), getString(R.string.analytics_qr_code_estacionamento));

        int permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Snackbar.make(findViewById(android.R.id.content), R.string.need_camera_access, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(
                                OpcoesPagamentoActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                RP_CAMERA);
                    }
                }).show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        RP_CAMERA);
            }
        } else {
            showQRCodeScanner();
        }
    }

    private void showQRCodeScanner() {
        // The scanner accepts every barcode format, skips the result display (duration 0) and
        // shows an empty prompt. The outcome returns through onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator
                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                .setResultDisplayDuration(0)
                .setPrompt("")
                .autoWide()
                .initiateScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RP_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay!
                    showQRCodeScanner();
                } else {
                    // The request was denied or cancelled. The Snackbar's action opens this app's
                    // details page in system settings, where the user can grant the permission by
                    // hand.
                    Snackbar.make(findViewById(android.R.id.content), R.string.need_camera_access_go_to_settings, Snackbar.LENGTH_LONG)
                            .setAction(R.string.config, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getBaseContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                }
                // Any other request code falls out of the switch and is ignored.
                return;
            }
        }
    }

    @Click(R.id.manualButton)
    void entradaManual() {
        DigitacaoTicketActivity_.intent(this).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // null contents mean the scan was cancelled. Both cases log a failed scan.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.getContents() != null) {
            String codigo = scanResult.getContents();
            logAnalyticsQrCodeCallback(codigo, true);
            // The raw scanned text is passed on unchanged as the ticket code.
            ConfirmacaoPermanenciaActivity_.intent(this).ticket(codigo).start();
        } else {
            logAnalyticsQrCodeCallback("", false);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void logAnalyticsQrCodeCallback(String codigo, boolean success) {
        // The event label only records whether a code came back.
        String label = success ? getString(R.string.analytics_label_true) : getString(R.string.analytics_label_false);
        AnalyticsTracker.getInstance().trackEvent(getApplication(),
                getString(R.string.analytics_category_estacionamento),
                getString(R.string.analytics_action_escaneado),
                label,
                AnalyticsTracker.DEFAULT_EVENT_VALUE);
    }
}
