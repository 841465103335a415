/*
 * Wraps the private SystemPrefs file with the cacheCleaned flag. Reading a key that was never
 * stored yields false. edit() returns an editor that sets the key and chains back for apply.
 */
package br.com.pritelin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SystemPrefs_ extends SharedPreferencesHelper {
  
  public SystemPrefs_(Context context) {
    super(context.getSharedPreferences("SystemPrefs", Context.MODE_PRIVATE));
  }
  
  public SystemPrefsEditor_ edit() {
    return new SystemPrefsEditor_(getSharedPreferences());
  }
  
  /**
   * The key must stay "cacheCleaned" in both this getter and the editor so they address the same
   * entry.
   */
  public BooleanPrefField cacheCleaned() {
    return booleanField("cacheCleaned", false);
  }
  
  public static final class SystemPrefsEditor_ extends EditorHelper<SystemPrefsEditor_> {
    
    SystemPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public BooleanPrefEditorField<SystemPrefsEditor_> cacheCleaned() {
      return booleanField("cacheCleaned");
    }
  }
}
