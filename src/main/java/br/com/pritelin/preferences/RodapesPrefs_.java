/*
 * Gives access to the private RodapesPrefs file that holds exibirRodape. The reader field falls
 * back to true when the key is missing. The editor from edit() writes the same key and returns
 * itself for chaining.
 */
package br.com.pritelin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class RodapesPrefs_ extends SharedPreferencesHelper {
  
  public RodapesPrefs_(Context context) {
    super(context.getSharedPreferences("RodapesPrefs", Context.MODE_PRIVATE));
  }
  
  public RodapesPrefsEditor_ edit() {
    return new RodapesPrefsEditor_(getSharedPreferences());
  }
  
  /**
   * Removing the key restores the true default, so only a stored false turns the value off.
   */
  public BooleanPrefField exibirRodape() {
    return booleanField("exibirRodape", true);
  }
  
  public static final class RodapesPrefsEditor_ extends EditorHelper<RodapesPrefsEditor_> {
    
    RodapesPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public BooleanPrefEditorField<RodapesPrefsEditor_> exibirRodape() {
      return booleanField("exibirRodape");
    }
  }
}
