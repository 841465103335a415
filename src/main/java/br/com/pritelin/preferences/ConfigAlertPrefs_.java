/*
 * Reads and writes the nine alert flags in the private preferences file named ConfigAlertPrefs.
 * Each getter returns a field bound to one key with false as its default, so reading a key that
 * was never written gives false. edit() returns an editor over the same SharedPreferences. The
 * editor's field methods return fields that chain back to it, so several flags can be set before
 * one apply.
 */
package br.com.pritelin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class ConfigAlertPrefs_ extends SharedPreferencesHelper {
  
  public ConfigAlertPrefs_(Context context) {
    // MODE_PRIVATE limits the file to this app; every instance built with the same name reads and
    // writes the same file.
    super(context.getSharedPreferences("ConfigAlertPrefs", Context.MODE_PRIVATE));
  }
  
  /**
   * Each call makes a new editor; its changes reach the file only when that editor's apply is
   * called.
   */
  public ConfigAlertPrefsEditor_ edit() {
    return new ConfigAlertPrefsEditor_(getSharedPreferences());
  }
  
  /**
   * This key string must stay equal to the one in the editor's agendaExibido and to the interface
   * method name, or reads and writes would use different entries.
   */
  public BooleanPrefField agendaExibido() {
    return booleanField("agendaExibido", false);
  }
  
  public BooleanPrefField promocoesExibido() {
    return booleanField("promocoesExibido", false);
  }
  
  public BooleanPrefField tendenciasExibido() {
    return booleanField("tendenciasExibido", false);
  }
  
  public BooleanPrefField belezaExibido() {
    return booleanField("belezaExibido", false);
  }
  
  public BooleanPrefField cinemaExibido() {
    return booleanField("cinemaExibido", false);
  }
  
  public BooleanPrefField lifestyleExibido() {
    return booleanField("lifestyleExibido", false);
  }
  
  public BooleanPrefField modaExibido() {
    return booleanField("modaExibido", false);
  }
  
  public BooleanPrefField tipsExibido() {
    return booleanField("tipsExibido", false);
  }
  
  public BooleanPrefField kidsExibido() {
    return booleanField("kidsExibido", false);
  }
  
  /**
   * The type parameter lets each field's put return this editor. For example,
   * edit().agendaExibido().put(true).modaExibido().put(true).apply() sets two flags in one write.
   */
  public static final class ConfigAlertPrefsEditor_ extends EditorHelper<ConfigAlertPrefsEditor_> {
    
    ConfigAlertPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    /**
     * Editor fields take only the key; defaults apply only when reading through the getters above.
     */
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> agendaExibido() {
      return booleanField("agendaExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> promocoesExibido() {
      return booleanField("promocoesExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> tendenciasExibido() {
      return booleanField("tendenciasExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> belezaExibido() {
      return booleanField("belezaExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> cinemaExibido() {
      return booleanField("cinemaExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> lifestyleExibido() {
      return booleanField("lifestyleExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> modaExibido() {
      return booleanField("modaExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> tipsExibido() {
      return booleanField("tipsExibido");
    }
    
    public BooleanPrefEditorField<ConfigAlertPrefsEditor_> kidsExibido() {
      return booleanField("kidsExibido");
    }
  }
}
