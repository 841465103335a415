/*
 * Declares one boolean preference, false by default, read through the helper AndroidAnnotations
 * generates from this interface.
 */
package br.com.pritelin.natal.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface ChristmasPreferences {
    @DefaultBoolean(false)
    boolean alreadyAcceptedTerms();

}
