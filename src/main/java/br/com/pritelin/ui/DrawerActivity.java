/*
 * Contract for an activity that can close its drawer and reload the profile.
 */
package br.com.pritelin.ui;

public interface DrawerActivity {
    void closeDrawer();
    void recarregarPerfil();
}
