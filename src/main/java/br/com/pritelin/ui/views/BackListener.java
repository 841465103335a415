/*
 * Back-press callback; implementations return true when they handled the press themselves, as
 * ViewsFragment does when leaving fullscreen.
 */
package br.com.pritelin.ui.views;

public interface BackListener {
	
	public boolean onBackPressed();

}
