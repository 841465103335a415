/*
 * Provides the behaviour shared by the SDK's activities. onCreate builds a default dialog, calls
 * the subclass's setupView, and only then reads the support action bar, so subclasses set their
 * content view in setupView and can use getToolbar only after it. It tracks one progress dialog,
 * one alert dialog and one snackbar, and each show call replaces the one before. The network
 * helpers show their own warning and return a boolean, so callers can simply stop. startActivity
 * and finish are overridden to hide the keyboard first.
 */
package com.ixvalio.antecipadosdk.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvalio.androidcommon.helpers.AlertHelper;
import com.ixvalio.androidcommon.helpers.UtilsHelper;
import com.ixvalio.antecipadosdk.AntecipadoConfig;
import com.ixvalio.antecipadosdk.Interfaces.MasterActivityHandler;
import com.ixvalio.antecipadosdk.R;

import retrofit.RetrofitError;

public abstract class ANMasterActivity extends AppCompatActivity implements MasterActivityHandler {

    protected static final String TAG = "com.ixvalio.antecipadosdk." + ANMasterActivity.class.getName();

    /**
     * Read once in onCreate after setupView. It is null when no support action bar exists, and
     * getToolbar returns it as is.
     */
    private ActionBar mActionBar;

    /**
     * Fetched from the singleton when the activity is built; subclasses read it directly or
     * through getConfig.
     */
    public final AntecipadoConfig config = AntecipadoConfig.getInstance();
    /**
     * Private Dialog/Snack
     */
    private AlertDialog dialog;
    private Snackbar mSnackbar;

    protected ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts as a dialog whose only neutral button dismisses it. The error, warning and custom
        // dialog helpers later replace this reference with the dialog they show.
        dialog = AlertHelper.create(this).setNeutralButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();

        // Must run before getSupportActionBar so the subclass's layout is in place when the action
        // bar is looked up.
        setupView();

        mActionBar = getSupportActionBar();
        // Turns the up arrow on by default; subclasses can change it in their own onCreate after
        // calling super.
        if (getToolbar() != null)
            getToolbar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start, so a changed preference applies the next time an activity starts.
        // The default false gives a black navigation bar and a primary_dark status bar.
        SharedPreferences preferences = getSharedPreferences("CAMPAIGN_TEST_PREF", Context.MODE_PRIVATE);

        boolean CAMPAIGN_TEST = preferences.getBoolean("CAMPAIGN_TEST", false);

        /**
         * Highlight status bar and navigation bar in campaign test mode
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setNavigationBarColor(CAMPAIGN_TEST ? Color.RED : Color.BLACK);
            getWindow().setStatusBarColor(CAMPAIGN_TEST ? Color.RED : getResources().getColor(R.color.primary_dark));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        // The home/up item finishes the activity and reports the event as handled; other items go
        // to the framework.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    public AntecipadoConfig getConfig() {
        return config;
    }

    /**
     * The dialog is indeterminate and the user can cancel it, which calls cancelListener. Any
     * earlier loader is dismissed first so only one is tracked. Unlike the one-argument form, it
     * leaves the keyboard open.
     */
    protected ProgressDialog showLoader(String message, DialogInterface.OnCancelListener cancelListener) {
        hideLoader();

        progressDialog = ProgressDialog.show(this, getString(R.string.title_activity_load_user), message, true, true, cancelListener);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Hides the keyboard and any earlier loader, then shows an indeterminate dialog the user
     * cannot cancel, titled with title_activity_load_user.
     */
    protected ProgressDialog showLoader(String message) {
        hideKeyboard();
        hideLoader();

        progressDialog = ProgressDialog.show(this, getString(R.string.title_activity_load_user), message, true);
        progressDialog.show();

        return progressDialog;
    }

    /**
     * Does nothing when no loader exists or it is already gone, so callers may call it at any
     * time, as every dialog helper does.
     */
    protected void hideLoader() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Show Dialog/Toast/Snack
     */
    protected void showErrorUnknown() {
        showErrorDialog(getString(R.string.UNKNOWN_ERROR));
    }

    protected void showErrorService() {
        showErrorDialog(getString(R.string.SERVICE_ERROR));
    }

    public void showErrorDialog(@StringRes int string) {
        showErrorDialog(getString(string));
    }

    /**
     * Hides the loader first so the alert does not sit behind a spinner.
     */
    protected void showErrorDialog(String message) {
        hideLoader();
        dialog = AlertHelper.show(this, "Ops", message);
    }

    public void showWarningDialog(@StringRes int string) {
        showWarningDialog(getString(string));
    }
    protected void showWarningDialog(String message) {
        hideLoader();
        dialog = AlertHelper.show(this, "Atenção", message);
    }

    protected void showCustomDialog(String title, String message) {
        hideLoader();
        dialog = AlertHelper.show(this, title, message);
    }

    protected void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void showSnack(View view, String message) {
        showSnackBuild(view, message, Snackbar.LENGTH_LONG).show();
    }

    protected void showSnack(String message) {
        showSnackBuild(message, Snackbar.LENGTH_LONG).show();
    }

    protected void showSnackError(String message) {
        Snackbar snack = showSnackBuild(message, Snackbar.LENGTH_LONG);
        snack.getView().setBackgroundResource(R.color.error_color);
        snack.show();

    }

    /**
     * Anchors the snackbar to the window's decor view when no view is given.
     */
    protected Snackbar showSnackBuild(String message, int duration) {
        return showSnackBuild(getWindow().getDecorView(), message, duration);
    }

    /**
     * Dismisses any visible snackbar and replaces the reference. The result is returned unshown,
     * so callers call show themselves; showSnackError colours it first.
     */
    protected Snackbar showSnackBuild(View view, String message, int duration) {
        hideSnack();

        mSnackbar = Snackbar.make(view, message, duration);
        mSnackbar.setActionTextColor(getResources().getColor(R.color.primary_dark));
        return mSnackbar;
    }

    protected boolean isShowSnack() {
        return mSnackbar != null && mSnackbar.isShown();
    }

    protected void hideSnack() {
        if (isShowSnack())
            mSnackbar.dismiss();

        mSnackbar = null;
    }

    /**
     * Network helpers
     */

    protected boolean isNetworkValid() {
        return isNetworkValid(true);
    }

    /**
     * Returns false when UtilsHelper reports no network, and shows networkMessage as a warning
     * unless showMessage is false.
     */
    protected boolean isNetworkValid(boolean showMessage) {
        if (!UtilsHelper.isNetworkAvailable(ANMasterActivity.this)) {
            if (showMessage) showWarningDialog(getString(R.string.networkMessage));
            return false;
        }
        return true;
    }

    /**
     * Only NETWORK-kind errors count. For those it shows the warning here and returns true, so
     * callers return without a message of their own. HTTP and conversion errors return false and
     * show nothing.
     */
    protected boolean isNetworkRetrofitError(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            showWarningDialog(getString(R.string.NETWORK_ERROR));
            return true;
        }
        return false;
    }

    /**
     * Tapping an item calls onClickListener with its index. Back and outside taps do not close the
     * dialog; only Cancel does, and it has no listener. The dialog is returned unshown.
     */
    protected AlertDialog createQuestionDialog(final String title, final CharSequence[] itens, final DialogInterface.OnClickListener onClickListener) {
        return AlertHelper.create(this)
                .setTitle(title)
                .setCancelable(false)
                .setItems(itens, onClickListener)
                .setNegativeButton("Cancelar", null)
                .create();
    }

    protected AlertDialog createQuestionDialog(String title, String message, String positiveString, DialogInterface.OnClickListener positiveListener) {
        return createQuestionDialog(title, message, positiveString, positiveListener, "Cancelar", null);
    }

    /**
     * Hides the loader and returns the dialog unshown; the caller decides when to show it.
     */
    protected AlertDialog createQuestionDialog(String title, String message, String positiveString, DialogInterface.OnClickListener positiveListener,
                                               String negativeString, DialogInterface.OnClickListener negativeListener) {
        hideLoader();
        return AlertHelper.create(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveString, positiveListener)
                .setNegativeButton(negativeString, negativeListener)
                .setCancelable(false)
                .create();
    }

    /**
     * Uses the focused view's window token; when nothing has focus it does nothing.
     */
    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Trims before measuring, so "   " counts as empty, while " a " trims to length 1 and does
     * not.
     */
    protected boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    /**
     * Every navigation, including nextIntent and subclass calls, hides the keyboard first.
     */
    @Override
    public void startActivity(Intent intent) {
        hideKeyboard();
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    /**
     * Called from onCreate before the action bar is read; implementations set the content view and
     * bind their views here.
     */
    @Override
    public abstract void setupView();

    public ActionBar getToolbar() {
        return mActionBar;
    }

    /**
     * Starts clazz with no extras through the overridden startActivity, so the keyboard is hidden
     * too.
     */
    protected void nextIntent(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }
}
