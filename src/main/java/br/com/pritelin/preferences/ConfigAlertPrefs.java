/*
 * Declares nine boolean flags, each false until set, kept together in one preferences file;
 * ConfigAlertPrefs_ uses the same names as keys.
 */
package br.com.pritelin.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * UNIQUE scope names the file after the interface, matching the "ConfigAlertPrefs" name that
 * ConfigAlertPrefs_ opens.
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface ConfigAlertPrefs {

    @DefaultBoolean(false)
    boolean agendaExibido();

    @DefaultBoolean(false)
    boolean promocoesExibido();

    @DefaultBoolean(false)
    boolean tendenciasExibido();

    @DefaultBoolean(false)
    boolean belezaExibido();

    @DefaultBoolean(false)
    boolean cinemaExibido();

    @DefaultBoolean(false)
    boolean lifestyleExibido();

    @DefaultBoolean(false)
    boolean modaExibido();

    @DefaultBoolean(false)
    boolean tipsExibido();

    @DefaultBoolean(false)
    boolean kidsExibido();
}
