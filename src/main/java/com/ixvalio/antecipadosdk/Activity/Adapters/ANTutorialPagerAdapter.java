/*
 * Pages a tutorial by layout resource ID: each position yields a fragment built from the matching
 * ID. The constructor appends the closing tutorial layout to the given list, so the count includes
 * that final page.
 */
package com.ixvalio.antecipadosdk.Activity.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvalio.antecipadosdk.Activity.Tutorial.ANTutorialPageFragment;
import com.ixvalio.antecipadosdk.R;

import java.util.List;

public class ANTutorialPagerAdapter extends FragmentStatePagerAdapter {

    private List<Integer> listViews;

    public ANTutorialPagerAdapter(FragmentManager fm, List<Integer> listViews) {
        super(fm);
        this.listViews = listViews;
        setupLastView();
    }

    /*
        Last tutorial page
     */
    private void setupLastView(){
        // This adds to the caller's own list, so that list ends up one entry longer.
        listViews.add(R.layout.antecipado_tutorial_end);
    }

    @Override
    public Fragment getItem(int position) {
        return new ANTutorialPageFragment(this.listViews.get(position));
    }

    @Override
    public int getCount() {
        return listViews.size();
    }
}
