/*
 * Supplies the three tabs of a job detail pager: company, job and recruiter. getItem builds a new
 * fragment by comparing the position with tab constants, and FragmentPagerAdapter asks for it only
 * when it holds no fragment for that position yet.
 */
package com.raltalin.android.sling.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.CompanyTabFragment;
import com.raltalin.android.sling.JobTabFragment;
import com.raltalin.android.sling.RecruiterTabFragment;

public class JobDetailTabAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of positions that getItem can map to a fragment.
     */
    private static int NUM_ITEMS = 3;


    public JobDetailTabAdapter(FragmentManager fragmentManager) {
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
        // A position that matches none of the three constants gets null.
        return position == Constants.COMPANY_TAB ? new CompanyTabFragment() :
                position == Constants.JOB_TAB ? new JobTabFragment() :
                        position == Constants.RECRUITER_TAB ? new RecruiterTabFragment() : null;
    }

    // Returns the page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are generic; for example, position 1 gives "Page 1".
        return "Page " + position;
    }

}
