/*
 * Fragment that only inflates the page_tutorial layout and adds no behaviour of its own.
 */
package br.com.pritelin.ui.tutorial;

import android.support.v4.app.Fragment;

import br.com.pritelin.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.page_tutorial)
public class TutorialPage extends Fragment {

}
