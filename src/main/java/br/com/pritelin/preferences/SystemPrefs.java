/*
 * One boolean, cacheCleaned, stored in its own preferences file and false until written.
 */
package br.com.pritelin.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SystemPrefs {

	@DefaultBoolean(false)
	boolean cacheCleaned();

}
