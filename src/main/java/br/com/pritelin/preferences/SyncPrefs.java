/*
 * Declares the sync state kept in one preferences file, each entry with the default shown. It
 * holds completion and forcing flags, last-sync timestamp strings, and version and name strings.
 */
package br.com.pritelin.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SyncPrefs {

    @DefaultBoolean(false)
    boolean syncInicialConcluido();
    
    @DefaultBoolean(false)
    boolean forceSync();
    
    /**
     * dataUltimoSync and dataUltimoSyncInternal share one default string.
     */
    @DefaultString(value = "1900-01-01T00:00:00-03")
    String dataUltimoSync();
    
    @DefaultString(value = "1900-01-01T00:00:00-03")
    String dataUltimoSyncInternal();

    @DefaultBoolean(false)
    boolean alreadyHaveHome();
    
    /**
     * This default is written in a different text layout from the two timestamp defaults above.
     */
    @DefaultString(value = "01/01/1900 00:00")
    String dataUltimoSyncGrubster();

    /**
     * This and the last three string settings default to an empty string.
     */
    @DefaultString(value = "")
    String promotionVersion();

    @DefaultBoolean(false)
    boolean natalOnboardingDisplayed();

    @DefaultString(value = "")
    String campaignVersion();

    @DefaultString(value = "")
    String promotionStoresVersion();

    @DefaultString(value = "")
    String promotionStoreMenuName();
}
