/*
 * Wraps the private file IdiomaPrefs with a single string field keyed idioma. The getter returns
 * "pt" while the key is absent. edit() gives an editor whose idioma field sets the value and
 * returns the editor for apply.
 */
package br.com.pritelin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class IdiomaPrefs_ extends SharedPreferencesHelper {
  
  public IdiomaPrefs_(Context context) {
    super(context.getSharedPreferences("IdiomaPrefs", Context.MODE_PRIVATE));
  }
  
  public IdiomaPrefsEditor_ edit() {
    return new IdiomaPrefsEditor_(getSharedPreferences());
  }
  
  /**
   * This default must match the "pt" declared in IdiomaPrefs so both descriptions of the setting
   * agree.
   */
  public StringPrefField idioma() {
    return stringField("idioma", "pt");
  }
  
  public static final class IdiomaPrefsEditor_ extends EditorHelper<IdiomaPrefsEditor_> {
    
    IdiomaPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public StringPrefEditorField<IdiomaPrefsEditor_> idioma() {
      return stringField("idioma");
    }
  }
}
