/*
 * Opens the private file PagamentoEstacionamentoPrefs and exposes cpfNota, which defaults to true,
 * unlike most flags in these files. Reads go through cpfNota(). Writes go through
 * edit().cpfNota().put(...) followed by apply on that editor.
 */
package br.com.pritelin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class PagamentoEstacionamentoPrefs_ extends SharedPreferencesHelper {
  
  public PagamentoEstacionamentoPrefs_(Context context) {
    super(context.getSharedPreferences("PagamentoEstacionamentoPrefs", Context.MODE_PRIVATE));
  }
  
  public PagamentoEstacionamentoPrefsEditor_ edit() {
    return new PagamentoEstacionamentoPrefsEditor_(getSharedPreferences());
  }
  
  /**
   * Because the default is true, removing the key makes the value read as true again, not false.
   */
  public BooleanPrefField cpfNota() {
    return booleanField("cpfNota", true);
  }
  
  public static final class PagamentoEstacionamentoPrefsEditor_ extends EditorHelper<PagamentoEstacionamentoPrefsEditor_> {
    
    PagamentoEstacionamentoPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public BooleanPrefEditorField<PagamentoEstacionamentoPrefsEditor_> cpfNota() {
      return booleanField("cpfNota");
    }
  }
}
