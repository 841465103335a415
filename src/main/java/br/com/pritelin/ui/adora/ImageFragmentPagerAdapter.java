/*
 * Supplies the carousel's pages: one `ImageCarouselFragment` per URL, with the page count equal to
 * the array length. Each fragment is built with the URL at its position.
 */
package br.com.pritelin.ui.adora;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ImageFragmentPagerAdapter extends FragmentPagerAdapter {

    private String[] imagesURL;

    public ImageFragmentPagerAdapter(FragmentManager fm, String[] imagesURL) {
        super(fm);
        this.imagesURL = imagesURL;
    }

    @Override
    public Fragment getItem(int position) {
        // The `url` key must match the `@FragmentArg` field name in `ImageCarouselFragment`.
        return ImageCarouselFragment_.builder().arg("url", imagesURL[position]).build();
    }

    @Override
    public int getCount() {
        return imagesURL.length;
    }

}
