/*
 * Supplies the three pages of the main menu pager: profile, cards and chat. getItem builds a new
 * fragment for each by comparing the position with tab constants; FragmentPagerAdapter calls it
 * only when no fragment exists yet for that position.
 */
package com.raltalin.android.sling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.HomeFragment;
import com.raltalin.android.sling.OtherFragment;
import com.raltalin.android.sling.ProfileFragment;

public class MenuPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of positions that getItem maps to a fragment.
     */
    private static int NUM_ITEMS = 3;


    public MenuPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // The CARD_TAB position gets HomeFragment and CHAT_TAB gets OtherFragment. A position that
        // matches none of the three constants gets null.
        return position == Constants.PROFILE_TAB ? new ProfileFragment() :
                position == Constants.CARD_TAB ? new HomeFragment() :
                        position == Constants.CHAT_TAB ? new OtherFragment() : null;
    }

    // Returns the page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are generic; for example, position 2 gives "Page 2".
        return "Page " + position;
    }

}
