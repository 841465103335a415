package com.ixvalio.antecipadosdk.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.ixvalio.antecipadosdk.Activity.Adapters.TabsAdapter;
import com.ixvalio.antecipadosdk.AntecipadoAccount;
import com.ixvalio.antecipadosdk.GCMNotification.ANGcmListenerService;
import com.ixvalio.antecipadosdk.GCMNotification.AntecipadoPushRegistration;
import com.ixvalio.antecipadosdk.Manager.ANLocationManager;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANWebviewActivity;
import com.ixvalio.antecipadosdk.Utils.PermissionHelper;

/**
 * SDK home: the campaigns tab and, for a signed-in user, the profile tab; the menu opens the
 * uploads, help, FAQ and about screens.
 */
public class ANHomeActivity extends ANMasterActivity {

    private static final int LOCATION_REQUEST_PERMISSION = 202;
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};

    private TabLayout tablayout_home_tabs;
    private ViewPager viewpager_home_pager;
    private ANLocationManager mLocationManager;

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ANHomeActivity.class);
        // A home already in the task (a visitor who signed in) is replaced by this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void setupView() {
        setContentView(R.layout.antecipado_activity_home);
        tablayout_home_tabs = (TabLayout) findViewById(R.id.tablayout_home_tabs);
        viewpager_home_pager = (ViewPager) findViewById(R.id.viewpager_home_pager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getToolbar() != null) {
            getToolbar().setTitle(R.string.antecipado_home_title);
            getToolbar().setDisplayHomeAsUpEnabled(getConfig().isDisplayHomeAsUpEnabled());
            if (getConfig().isHideActionBar()) {
                getToolbar().hide();
            }
        }

        viewpager_home_pager.setAdapter(new TabsAdapter(getSupportFragmentManager(), this));
        tablayout_home_tabs.setupWithViewPager(viewpager_home_pager);

        mLocationManager = new ANLocationManager(this);
        if (PermissionHelper.checkSelfPermissions(this, LOCATION_PERMISSIONS).length > 0) {
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_REQUEST_PERMISSION);
        }

        if (AntecipadoAccount.isLogged()) {
            AntecipadoAccount.userIsActive(this);
            AntecipadoAccount.updateProfileUser(this);
            // A push token stored before sign-in goes to the server now.
            AntecipadoPushRegistration.sendPushAPI(this);
        }

        String message = getIntent().getStringExtra(ANGcmListenerService.MESSAGE_BUNDLE);
        if (message != null) {
            showCustomDialog(getString(R.string.app_name), message);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (PermissionHelper.checkSelfPermissions(this, LOCATION_PERMISSIONS).length == 0) {
            mLocationManager.start();
        }
    }

    @Override
    protected void onStop() {
        mLocationManager.stop();
        super.onStop();
    }

    /**
     * Last known position of the device, null until one is known (campaigns are then ordered by
     * end date).
     */
    public Location getLocation() {
        return mLocationManager.getLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!PermissionHelper.checkAllGranted(permissions, grantResults)) {
            return;
        }
        if (requestCode == AntecipadoAccount.ACCOUNT_REQUEST_PERMISSION) {
            AntecipadoAccount.updateProfileUser(this);
        } else if (requestCode == LOCATION_REQUEST_PERMISSION) {
            mLocationManager.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anhome, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home_uploads) {
            nextIntent(ANUploadActivity.class);
        } else if (id == R.id.action_home_help) {
            nextIntent(ANHelpActivity.class);
        } else if (id == R.id.action_home_faq) {
            Intent intent = new Intent(this, ANWebviewActivity.class);
            intent.putExtra("com.ixvalio.antecipadosdk.utils.ANWebviewActivity.URL", getConfig().getFAQUri());
            startActivity(intent);
        } else if (id == R.id.action_home_about) {
            nextIntent(ANAboutActivity.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
