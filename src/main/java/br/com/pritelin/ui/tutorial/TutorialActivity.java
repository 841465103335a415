/*
 * Shows a single tutorial overlay. The translucent view highlights the given bounds, with an
 * optional border, and an image is placed relative to a target point. Closing reports RESULT_OK to
 * the caller and then finishes.
 */
package br.com.pritelin.ui.tutorial;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;

import br.com.pritelin.R;
import br.com.pritelin.view.TutorialImageView;
import br.com.pritelin.view.TutorialTranslucentView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tutorial)
public class TutorialActivity extends Activity {

    @Extra Rect viewBounds;
    @Extra Point target;
    @Extra Point imgPoint;
    @Extra int imageRes;
    @Extra boolean drawBorder = true;
    @Extra TutorialImageView.ImagePosition imagePosition;

    @ViewById TutorialTranslucentView translucent;
    @ViewById TutorialImageView imagem;

    @AfterViews void init() {
        translucent.setBounds(viewBounds, drawBorder);
        // A zero resource id means no image, so the image view is left as inflated. When an
        // ImagePosition is supplied, it takes precedence over the explicit imgPoint.
        if (imageRes != 0) {
            if (imagePosition != null) {
                imagem.setBitmapRes(imageRes, target, imagePosition);
            } else {
                imagem.setBitmapRes(imageRes, target, imgPoint);
            }
        }
    }

    @Click void fechar() {
        setResult(RESULT_OK);
        finish();
    }

}
