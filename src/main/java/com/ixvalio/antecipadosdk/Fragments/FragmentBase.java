/*
 * Base fragment that gives subclasses shared UI helpers for connectivity checks, one reusable
 * progress loader, alert and question dialogs, toasts, keyboard hiding and activity navigation.
 * The activity captured in onAttach is the context for most of these helpers, so they are meant to
 * run only after attachment. Every alert or question helper first dismisses the current loader, so
 * a dialog never sits behind a spinner. The instance is retained across configuration changes, and
 * fields such as the loader survive those changes.
 */
package com.ixvalio.antecipadosdk.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixvalio.androidcommon.helpers.AlertHelper;
import com.ixvalio.androidcommon.helpers.UtilsHelper;
import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.R;

import retrofit.RetrofitError;

public class FragmentBase extends Fragment {

    /**
     * Set in onAttach and null before it, and the dialog, network and keyboard helpers all depend
     * on it.
     */
    protected Activity mActivity;
    private AlertDialog dialog;
    /**
     * Only one loader is tracked at a time, because each showLoader call dismisses the previous
     * one before replacing it.
     */
    protected ProgressDialog progressDialog;
    /**
     * Captured once when the fragment is constructed, from the AntecipadoConfig singleton.
     */
    public final AntecipadoConfig config = AntecipadoConfig.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, including the loader reference, when the activity
        // is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    protected boolean isNetworkValid() {
        return isNetworkValid(true);
    }

    /**
     * Returns false when no network is available and shows the warning only if showDialog is true.
     * The no-argument overload always asks for the warning.
     */
    protected boolean isNetworkValid(boolean showDialog) {
        boolean valid = true;
        if (!UtilsHelper.isNetworkAvailable(this.mActivity)) {
            valid = false;
            if (showDialog)
                showWarningDialog(getString(R.string.networkMessage));
        }

        return valid;
    }

    /**
     * Only RetrofitError.Kind.NETWORK shows a dialog and returns true. Every other kind returns
     * false with no dialog, leaving it to the caller.
     */
    protected boolean isNetworkRetrofitError(RetrofitError error) {
        boolean valid = false;
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            showWarningDialog(getString(R.string.NETWORK_ERROR));
            valid = true;
        }

        return valid;
    }

    public AntecipadoConfig getConfig() {
        return this.config;
    }

    /**
     * This overload creates an indeterminate, cancelable loader, and the listener runs if the user
     * cancels it.
     */
    protected ProgressDialog showLoader(String message, DialogInterface.OnCancelListener listener) {
        hideLoader();
        this.progressDialog = ProgressDialog.show(this.mActivity, getString(R.string.title_activity_load_user), message, true, true, listener);
        this.progressDialog.show();
        return this.progressDialog;
    }

    /**
     * Uses the three-argument ProgressDialog.show, which gives a dialog the user cannot cancel.
     */
    protected ProgressDialog showLoader(String message) {
        hideLoader();
        this.progressDialog = ProgressDialog.show(this.mActivity, getString(R.string.title_activity_load_user), message);
        this.progressDialog.show();
        return this.progressDialog;
    }

    /**
     * Does nothing when no loader was created or it is no longer showing.
     */
    protected void hideLoader() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    protected void showErrorUnknown() {
        showErrorDialog(getString(R.string.UNKNOWN_ERROR));
    }

    protected void showErrorService() {
        showErrorDialog(getString(R.string.SERVICE_ERROR));
    }

    /**
     * Every alert helper dismisses the loader first and then shows an alert titled "Ops",
     * "Atenção" or the given title.
     */
    protected void showErrorDialog(String message) {
        hideLoader();
        this.dialog = AlertHelper.show(this.mActivity, "Ops", message);
    }

    protected void showWarningDialog(String message) {
        hideLoader();
        this.dialog = AlertHelper.show(this.mActivity, "Atenção", message);
    }

    protected void showCustomDialog(String title, String message) {
        hideLoader();
        this.dialog = AlertHelper.show(this.mActivity, title, message);
    }

    protected void showToast(String msgText) {
        Toast.makeText(getActivity(), msgText, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(String msgText) {
        Toast.makeText(getActivity(), msgText, Toast.LENGTH_LONG).show();
    }

    /**
     * Defaults the negative button to "Cancelar" with a null listener, so pressing it just
     * dismisses the dialog.
     */
    protected AlertDialog createQuestionDialog(String title, String text, String positiveButton, DialogInterface.OnClickListener listener) {
        return this.createQuestionDialog(title, text, positiveButton, listener, "Cancelar", null);
    }

    /**
     * The dialog is built but not shown, so the caller must call show() on the result. The loader
     * is still hidden right away.
     */
    protected AlertDialog createQuestionDialog(String title, String text, String positiveButton, DialogInterface.OnClickListener positiveListener, String negativeButton, DialogInterface.OnClickListener negativeListener) {
        hideLoader();
        return AlertHelper.create(this.mActivity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(positiveButton, positiveListener)
                .setNegativeButton(negativeButton, negativeListener)
                .create();
    }

    /**
     * Uses the focused view's window token, and when nothing has focus the keyboard is left as it
     * is.
     */
    protected void hideKeyboard() {
        View currentFocus = this.mActivity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager) this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    protected void setVisibilityFromBoolean(View view, boolean t) {
        view.setVisibility(t ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the activity from getActivity(), not the stored mActivity, with no extras or flags.
     */
    protected void nextIntent(Class<?> clazzActivity) {
        Intent it = new Intent(getActivity(), clazzActivity);
        startActivity(it);
    }

}
