/*
 * Shows a paged tutorial. The page configs passed in as an extra feed a TutorialPagerAdapter on
 * the ViewPager, and the circle indicator is bound to that pager so its dots follow the current
 * page. The close button just finishes the activity.
 */
package br.com.pritelin.ui.tutorial;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import br.com.pritelin.R;
import br.com.pritelin.view.TutorialImageView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_paged_tutorial)
public class PagedTutorialActivity extends Activity {

    @ViewById TutorialImageView imagem;
    @ViewById CirclePageIndicator pagerIndicator;
    @ViewById ViewPager viewPager;

    @Extra ArrayList<TutorialPageConfig> paginas;

    @AfterViews void init() {
        viewPager.setAdapter(new TutorialPagerAdapter(this, paginas));
        // The adapter is set first because the indicator library rejects a ViewPager that has no
        // adapter.
        pagerIndicator.setViewPager(viewPager);
    }

    @Click(R.id.btFechar) void fechar() {
        finish();
    }

}
