/*
 * Stores the four tutorial flags in the private file TutorialPrefs, each read as false until
 * written. Getters give fields for reading. edit() gives an editor whose fields put a value and
 * return the editor, so several flags can change before a single apply.
 */
package br.com.pritelin.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class TutorialPrefs_ extends SharedPreferencesHelper {
  
  public TutorialPrefs_(Context context) {
    super(context.getSharedPreferences("TutorialPrefs", Context.MODE_PRIVATE));
  }
  
  public TutorialPrefsEditor_ edit() {
    // Each call yields a separate editor; puts on it stay pending until its apply runs.
    return new TutorialPrefsEditor_(getSharedPreferences());
  }
  
  public BooleanPrefField tutorialHomeExibido() {
    return booleanField("tutorialHomeExibido", false);
  }
  
  public BooleanPrefField tutorialTendenciasExibido() {
    return booleanField("tutorialTendenciasExibido", false);
  }
  
  public BooleanPrefField tutorialGuiaEstiloExibido() {
    return booleanField("tutorialGuiaEstiloExibido", false);
  }
  
  /**
   * sempreExibirTutorial lives beside the per-screen flags in the same file, so clearing the whole
   * file resets all four to false.
   */
  public BooleanPrefField sempreExibirTutorial() {
    return booleanField("sempreExibirTutorial", false);
  }
  
  /**
   * For example,
   * edit().tutorialHomeExibido().put(true).tutorialTendenciasExibido().put(true).apply() marks two
   * tutorials as shown in one write.
   */
  public static final class TutorialPrefsEditor_ extends EditorHelper<TutorialPrefsEditor_> {
    
    TutorialPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public BooleanPrefEditorField<TutorialPrefsEditor_> tutorialHomeExibido() {
      return booleanField("tutorialHomeExibido");
    }
    
    public BooleanPrefEditorField<TutorialPrefsEditor_> tutorialTendenciasExibido() {
      return booleanField("tutorialTendenciasExibido");
    }
    
    public BooleanPrefEditorField<TutorialPrefsEditor_> tutorialGuiaEstiloExibido() {
      return booleanField("tutorialGuiaEstiloExibido");
    }
    
    public BooleanPrefEditorField<TutorialPrefsEditor_> sempreExibirTutorial() {
      return booleanField("sempreExibirTutorial");
    }
  }
}
