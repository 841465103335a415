/*
 * Supplies the pager's tabs as fragments with icon-only titles: a campaign page, plus a more-info
 * page only while the account is logged in. Each title is a single space that carries an ImageSpan
 * of the tinted icon, sized to 24dp.
 */
package com.ixvalio.antecipadosdk.Activity.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.ixvalio.antecipadosdk.AntecipadoAccount;
import com.ixvalio.antecipadosdk.Fragments.FragmentCampaign;
import com.ixvalio.antecipadosdk.Fragments.FragmentMoreInfo;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.Utils.ANColor;

public class TabsAdapter extends FragmentPagerAdapter{

    /**
     * Indexed by position, so the order must match the branches in getItem.
     */
    private int[]       icons           = new int[] { R.drawable.icon_house,R.drawable.icon_username_svg};
    private Context     mContext;
    private int         heightIcon;

    public TabsAdapter(FragmentManager fm, Context cx) {
        super(fm);
        this.mContext           = cx;
        final double scale      = cx.getResources().getDisplayMetrics().density;
        // Converts 24dp to pixels with rounding; for example, density 1.5 gives 36.5, truncated to
        // 36.
        this.heightIcon         = (int) (24 * scale + 0.5f);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frag               = null;
        if(position == 0){
            frag = new FragmentCampaign();
        }else if(position == 1){
            frag = new FragmentMoreInfo();
        }

        Bundle b                    = new Bundle();
        b.putInt("position", position);
        // A position above 1 leaves frag null and fails here; getCount keeps positions within
        // 0..1.
        frag.setArguments(b);
        return frag;
    }

    @Override
    public int getCount() {
        // Read on each call, so a change in login state shows once the pager asks for the count
        // again.
        return AntecipadoAccount.isLogged()
                ? 2
                : 1;
    }

    @Override
    public CharSequence getPageTitle(int position){
        Drawable d = ANColor.changeColorIconRes(mContext, icons[position],R.color.menu_tab_icon);
        d.setBounds(0, 0, heightIcon, heightIcon);
        ImageSpan is                = new ImageSpan(d);
        // The space gives the ImageSpan one character to draw over.
        SpannableString sp          = new SpannableString(" ");
        sp.setSpan(is, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }
}
