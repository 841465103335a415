/*
 * Lets the user replay the tutorial overlay, aimed at the row that starts it, and toggle the
 * sempreExibirTutorial preference with a checkbox.
 */
package br.com.pritelin.ui.perfil;

import android.widget.CheckBox;
import android.widget.RelativeLayout;

import br.com.pritelin.R;
import br.com.pritelin.preferences.TutorialPrefs_;
import br.com.pritelin.ui.ToolbarActivity;
import br.com.pritelin.ui.tutorial.TutorialActivity_;
import br.com.pritelin.ui.tutorial.ViewTarget;
import br.com.pritelin.view.TutorialImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_visualizar_tutorial)
public class ConfigTutorialActivity extends ToolbarActivity{

    @ViewById
    RelativeLayout visualizarTutorial;

    @ViewById
    CheckBox changeTutorial;

    @Pref
    TutorialPrefs_ tutorialPrefs;

    @AfterViews
    void afterViews(){
        initToolbar();

        // The checkbox is only ever set to checked here, so when the preference is false it keeps
        // the state the layout gives it.
        if(tutorialPrefs.sempreExibirTutorial().get()){
            changeTutorial.setChecked(true);
        }
    }

    @Click
    void visualizarTutorial(){
        // The row's bounds and its bottom-center point tell the tutorial screen where to place its
        // guide image.
        ViewTarget target = new ViewTarget(visualizarTutorial);
        TutorialActivity_.intent(this)
                .viewBounds(target.getViewBounds())
                .target(target.getBottomCenterPoint())
                .imageRes(R.drawable.guia_tutorial_3)
                .imagePosition(TutorialImageView.ImagePosition.CENTER_HORIZONTAL)
                .start();
    }

    @Click
    void changeTutorial(){
        // The click fires after the toggle, so the stored value is the checkbox's new state.
        tutorialPrefs.sempreExibirTutorial().put(changeTutorial.isChecked());
    }
}
