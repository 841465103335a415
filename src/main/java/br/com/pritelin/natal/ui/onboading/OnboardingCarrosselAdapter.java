/*
 * Pager adapter that serves a fixed, caller-built list of fragments in list order. Page i is the
 * fragment at index i.
 */
package br.com.pritelin.natal.ui.onboading;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class OnboardingCarrosselAdapter extends FragmentPagerAdapter {

    final List<Fragment> mOnboardingFragments;

    public OnboardingCarrosselAdapter(FragmentManager fm, List<Fragment> pOnboardingFragments) {
        super(fm);
        this.mOnboardingFragments = pOnboardingFragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (mOnboardingFragments != null && position <= mOnboardingFragments.size()) {
            return mOnboardingFragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager shows nothing instead of failing.
        return mOnboardingFragments == null ? 0 : mOnboardingFragments.size();
    }

}
