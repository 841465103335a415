/*
 * Reads and writes the sync state in the private file SyncPrefs, eleven settings in all. Each
 * getter binds one key to the same default declared in SyncPrefs. A fresh install therefore reads
 * false for the four flags, the fixed strings for the three timestamps, and an empty string for
 * the version and name fields. edit() returns an editor over the same SharedPreferences whose
 * fields take only the key. Chaining several puts before one apply stores them together.
 */
package br.com.pritelin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SyncPrefs_ extends SharedPreferencesHelper {
  
  public SyncPrefs_(Context context) {
    // MODE_PRIVATE keeps the file to this app, and the name matches the interface, as UNIQUE scope
    // requires.
    super(context.getSharedPreferences("SyncPrefs", Context.MODE_PRIVATE));
  }
  
  /**
   * Each call builds a separate editor; values put on it are not visible to these getters until
   * its apply runs.
   */
  public SyncPrefsEditor_ edit() {
    return new SyncPrefsEditor_(getSharedPreferences());
  }
  
  public BooleanPrefField syncInicialConcluido() {
    return booleanField("syncInicialConcluido", false);
  }
  
  public BooleanPrefField forceSync() {
    return booleanField("forceSync", false);
  }
  
  /**
   * The key and default must stay the same as dataUltimoSync in SyncPrefs and in the editor.
   * Otherwise a write and a later read would touch different entries or disagree on the unset
   * value.
   */
  public StringPrefField dataUltimoSync() {
    return stringField("dataUltimoSync", "1900-01-01T00:00:00-03");
  }
  
  public StringPrefField dataUltimoSyncInternal() {
    return stringField("dataUltimoSyncInternal", "1900-01-01T00:00:00-03");
  }
  
  public BooleanPrefField alreadyHaveHome() {
    return booleanField("alreadyHaveHome", false);
  }
  
  /**
   * Unlike the two timestamps above, this default uses a slash-separated layout, so it cannot be
   * read with the same pattern.
   */
  public StringPrefField dataUltimoSyncGrubster() {
    return stringField("dataUltimoSyncGrubster", "01/01/1900 00:00");
  }
  
  public StringPrefField promotionVersion() {
    return stringField("promotionVersion", "");
  }
  
  public BooleanPrefField natalOnboardingDisplayed() {
    return booleanField("natalOnboardingDisplayed", false);
  }
  
  public StringPrefField campaignVersion() {
    return stringField("campaignVersion", "");
  }
  
  public StringPrefField promotionStoresVersion() {
    return stringField("promotionStoresVersion", "");
  }
  
  public StringPrefField promotionStoreMenuName() {
    return stringField("promotionStoreMenuName", "");
  }
  
  /**
   * For example, edit().forceSync().put(false).dataUltimoSync().put(value).apply() updates both
   * keys in one write.
   */
  public static final class SyncPrefsEditor_ extends EditorHelper<SyncPrefsEditor_> {
    
    SyncPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public BooleanPrefEditorField<SyncPrefsEditor_> syncInicialConcluido() {
      return booleanField("syncInicialConcluido");
    }
    
    public BooleanPrefEditorField<SyncPrefsEditor_> forceSync() {
      return booleanField("forceSync");
    }
    
    /**
     * Writes the same key that dataUltimoSync() reads; the default lives only on the reading side.
     */
    public StringPrefEditorField<SyncPrefsEditor_> dataUltimoSync() {
      return stringField("dataUltimoSync");
    }
    
    public StringPrefEditorField<SyncPrefsEditor_> dataUltimoSyncInternal() {
      return stringField("dataUltimoSyncInternal");
    }
    
    public BooleanPrefEditorField<SyncPrefsEditor_> alreadyHaveHome() {
      return booleanField("alreadyHaveHome");
    }
    
    public StringPrefEditorField<SyncPrefsEditor_> dataUltimoSyncGrubster() {
      return stringField("dataUltimoSyncGrubster");
    }
    
    public StringPrefEditorField<SyncPrefsEditor_> promotionVersion() {
      return stringField("promotionVersion");
    }
    
    public BooleanPrefEditorField<SyncPrefsEditor_> natalOnboardingDisplayed() {
      return booleanField("natalOnboardingDisplayed");
    }
    
    public StringPrefEditorField<SyncPrefsEditor_> campaignVersion() {
      return stringField("campaignVersion");
    }
    
    public StringPrefEditorField<SyncPrefsEditor_> promotionStoresVersion() {
      return stringField("promotionStoresVersion");
    }
    
    public StringPrefEditorField<SyncPrefsEditor_> promotionStoreMenuName() {
      return stringField("promotionStoreMenuName");
    }
  }
}
