/*
 * Shows one image of the carousel: Picasso loads the `url` fragment argument into `mDialog` once
 * the views are bound.
 */
package br.com.pritelin.ui.adora;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import br.com.pritelin.R;

import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.image_dialog_fragment)
public class ImageCarouselFragment extends Fragment {

    /**
     * Filled from the `url` argument key that `ImageFragmentPagerAdapter` sets.
     */
    @FragmentArg
    String url;
    @ViewById
    ImageView mDialog;

    @AfterViews
    void afterViews() {
        Picasso.with(getActivity()).load(url).into(mDialog);
    }

}
