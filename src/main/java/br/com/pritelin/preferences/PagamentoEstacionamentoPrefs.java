/*
 * One boolean, cpfNota, in its own preferences file; it reads as true until something stores
 * false.
 */
package br.com.pritelin.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface PagamentoEstacionamentoPrefs {

    @DefaultBoolean(true)
    boolean cpfNota();

}
