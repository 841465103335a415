/*
 * Four boolean tutorial flags, each false until set, kept together in one preferences file whose
 * keys match the method names.
 */
package br.com.pritelin.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface TutorialPrefs {
	@DefaultBoolean(false)
	boolean tutorialHomeExibido();
	
	@DefaultBoolean(false)
	boolean tutorialTendenciasExibido();
	
	@DefaultBoolean(false)
	boolean tutorialGuiaEstiloExibido();
	
	@DefaultBoolean(false)
	boolean sempreExibirTutorial();
}
