/*
 * One string setting, idioma, stored in its own file and read as "pt" when never written.
 */
package br.com.pritelin.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface IdiomaPrefs {
    @DefaultString("pt")
    String idioma();
}
