/*
 * Pages through image URLs in a `ViewPager`, starting at the `position` extra, with backward,
 * forward and close buttons. Each page is an `ImageCarouselFragment` supplied by
 * `ImageFragmentPagerAdapter`. Arrow visibility is recomputed by `verifyArrows` for the first page
 * and then on every page selection. The backward and forward targets wrap around at the ends.
 */
package br.com.pritelin.ui.adora;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.pritelin.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.image_dialog_layout)
public class ImageDialogActivity extends FragmentActivity {

    @ViewById
    ViewPager viewPager;
    @ViewById
    ImageButton backward, forward;
    @ViewById
    LinearLayout backgroundLayout;
    @Extra
    int position;
    @Extra
    String[] imagesURL;

    @AfterViews
    void afterViews() {
        fillAdapter();
    }

    private void fillAdapter() {
        ImageFragmentPagerAdapter adapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), imagesURL);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // `setCurrentItem` runs before the page listener is added, so the arrows for the initial
        // page are set here directly.
        verifyArrows(position);
        setViewPagerChangeItemListener();
    }

    @Click
    void backward(){
        int currentItem = viewPager.getCurrentItem();
        int backwardIndex = getBackwardItem(currentItem);
        viewPager.setCurrentItem(backwardIndex);
    }

    @Click
    void forward(){
        int currentItem = viewPager.getCurrentItem();
        int forwardIndex = getForwardItem(currentItem);
        viewPager.setCurrentItem(forwardIndex);
    }

    @Click
    void btnClose(){
        finish();
    }

    /**
     * Both arrows are made visible first so that leaving an end shows the hidden arrow again. With
     * a single image, index 0 is also the last index, so both arrows are hidden.
     */
    private void verifyArrows(int actualIndex){
        backward.setVisibility(View.VISIBLE);
        forward.setVisibility(View.VISIBLE);
        if(actualIndex == 0)
            backward.setVisibility(View.GONE);
        if(actualIndex == getLastIndex())
            forward.setVisibility(View.GONE);
    }

    private int getLastIndex(){
        // Gives -1 for an empty array.
        return imagesURL.length - 1;
    }

    private int getBackwardItem(int index){
        // Wraps around: with 4 images, backward from 0 gives 3, and forward from 3 gives 0.
        return index == 0 ? getLastIndex() : index -1;
    }

    private int getForwardItem(int index){
        return index == getLastIndex() ? 0 : index +1;
    }

    private void setViewPagerChangeItemListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                verifyArrows(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
