/*
 * Base for the app's activities: wraps each new base context with Calligraphy's wrapper so views
 * inflated in subclasses get its configured fonts.
 */
package br.com.pritelin.natal.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
