/*
 * Shows a single web page full-screen in a WebView, with a horizontal progress dialog that tracks
 * loading and closes at 100%. The page address comes from the URL intent extra, read in setupView.
 * onCreate then shows an alert and finishes when the address is empty or the network is down, and
 * otherwise configures and loads the WebView. Links open inside the same WebView, the home button
 * steps back through its history, and the options item reloads the page.
 */
package com.ixvalio.antecipadosdk.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvalio.androidcommon.helpers.AlertHelper;
import com.ixvalio.androidcommon.helpers.UtilsHelper;
import com.ixvalio.antecipadosdk.Activity.ANMasterActivity;
import com.ixvalio.antecipadosdk.R;

public class ANWebviewActivity extends ANMasterActivity {
    /**
     * Intent extra key whose string value is the page to open.
     */
    public final static String URL = "com.ixvalio.antecipadosdk.utils.ANWebviewActivity.URL";

    /**
     * Kept so that the inner client classes can reach the activity.
     */
    final Activity activity = this;
    private WebView mWebview;
    private ProgressDialog mProgressDialog;

    private String uri;

    /**
     * Dismisses and drops the dialog, so later progress callbacks and the reload item find null
     * and skip it.
     */
    @Override
    protected void onStop(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Built before super.onCreate, and uri is checked after it. So setupView, which uses this
        // view and fills uri, has to run in between.
        mWebview = new WebView(this);
        super.onCreate(savedInstanceState);

        if(uri == null || uri.isEmpty()){
            AlertHelper.show(activity, "Ops", "URL não encontrada", "Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }else if(!UtilsHelper.isNetworkAvailable(this)){
            AlertHelper.show(activity, "Ops", this.getString(R.string.networkMessage), "Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

        }else{

            mWebview.getSettings().setJavaScriptEnabled(true);
            mWebview.getSettings().setSupportZoom(false);

            // The window progress scale runs from 0 to 10000, hence progress * 100 below; for
            // example, 45% becomes 4500.
            activity.setProgressBarVisibility(true);

            this.mWebview.setWebChromeClient(new MyWebChromeClient());
            this.mWebview.setWebViewClient(new MyWebViewClient());

            mWebview.loadUrl(uri);

            ANLog.createLog(ANLog.LogType.DEBUG, TAG, "RULES URI: " + uri);
        }
    }

    @Override
    public void setupView() {
        // The dialog is shown right away, with a 0 to 100 range that matches WebChromeClient
        // progress values, and the back button cannot cancel it.
        setContentView(mWebview);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("Aguarde...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        mProgressDialog.show();

        uri = getIntent().getStringExtra(URL);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anwebview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Goes back in page history when possible; otherwise it falls through to the default
        // handling.
        if (id == android.R.id.home) {
            if(mWebview.canGoBack()){
                mWebview.goBack();
                return true;
            }
        } else if (id == R.id.action_settings) {
            // Reload reopens the progress dialog if it still exists, which is then closed at 100%.
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            mWebview.reload();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {

            // Any load error shows the error code and failing address, and finishes the activity
            // once the user acknowledges it.
            AlertHelper.show(activity, "Ops", "("+errorCode+") Falha ao abrir a página: " + failingUrl, "Continuar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){

             ANLog.createLog(ANLog.LogType.DEBUG, TAG, "RULES URI: " + url);

            // Loads every link in this WebView and returns true, so navigation never leaves the
            // activity.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            try{
                // The title stays on the loading text until progress reaches 100, where the app
                // name is restored and the dialog closes.
                activity.setTitle("Carregando...");
                activity.setProgress(progress * 100);
                // After onStop the dialog is null, so it is skipped.
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(progress);
                }
                if(progress == 100){
                    activity.setTitle(R.string.app_name);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }catch (Exception e){

            }

        }
    }

}
