/*
 * A single boolean, exibirRodape, kept in its own file and true by default.
 */
package br.com.pritelin.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface RodapesPrefs {

	@DefaultBoolean(true)
	boolean exibirRodape();
	
}
