package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;

/**
 * Stand-in for the ZXing IntentIntegrator of zxing-android-embedded 2.x (not served): starts the
 * scanner through its SCAN intent and reads the result intent the scanner returns.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0000c0de;

    public static final Collection<String> QR_CODE_TYPES = Collections.singleton("QR_CODE");
    /** No format filter: the scanner reads every format. */
    public static final Collection<String> ALL_CODE_TYPES = null;

    private final Activity activity;
    private Fragment supportFragment;
    private final Intent intent = new Intent("com.google.zxing.client.android.SCAN");

    public IntentIntegrator(Activity activity) {
        this.activity = activity;
    }

    public static IntentIntegrator forSupportFragment(Fragment fragment) {
        IntentIntegrator integrator = new IntentIntegrator(fragment.getActivity());
        integrator.supportFragment = fragment;
        return integrator;
    }

    public IntentIntegrator setDesiredBarcodeFormats(Collection<String> formats) {
        if (formats != null) {
            intent.putExtra("SCAN_FORMATS", TextUtils.join(",", formats));
        }
        return this;
    }

    public IntentIntegrator setResultDisplayDuration(long millis) {
        intent.putExtra("RESULT_DISPLAY_DURATION_MS", millis);
        return this;
    }

    public IntentIntegrator setPrompt(String prompt) {
        intent.putExtra("PROMPT_MESSAGE", prompt);
        return this;
    }

    /** Asks for a wide scanning rectangle, suited to 1D barcodes. */
    public IntentIntegrator autoWide() {
        intent.putExtra("SCAN_WIDE", true);
        return this;
    }

    public final void initiateScan() {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (supportFragment != null) {
            supportFragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Null for another request code; a result without contents when the scan was cancelled.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra("SCAN_RESULT"), intent.getStringExtra("SCAN_RESULT_FORMAT"));
        }
        return new IntentResult(null, null);
    }
}
