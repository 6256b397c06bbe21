/*
 * Supplies the fixed pages of an intro ViewPager. Each page inflates the same item_app_intro
 * layout and gets its own picture, title and description according to its position. A page view is
 * added to the container when the pager asks for it and removed when the pager destroys it. The
 * view itself is the key object the pager keeps.
 */
package com.raltalin.android.sling.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.android.sling.R;

public class IntroViewAdapter extends PagerAdapter {

    public Context context;
    public LayoutInflater inflater;

    public IntroViewAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The page count is fixed, and instantiateItem has content for positions 0 to 2.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so an identity check is
        // enough. The cast requires the layout root to be a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is inflated without a parent and attached below. PagerAdapter leaves attaching
        // to instantiateItem, and the returned view becomes the key passed to isViewFromObject and
        // destroyItem.
        View convertView = inflater.inflate(R.layout.item_app_intro, null);

        ImageView appImageView = convertView.findViewById(R.id.appImageView);
        TextView introTitleText = convertView.findViewById(R.id.introTitleText);
        TextView introDescTitleText = convertView.findViewById(R.id.introDescTitleText);

        if (position == 0) {
            appImageView.setImageResource(R.drawable.ic_intro_page1);
            introTitleText.setText("MORE JOB-MATCHES");
            introDescTitleText.setText("Find full time, part time and internship jobs near you. Swipe to apply for jobs near you.");
        } else if (position == 1) {
            appImageView.setImageResource(R.drawable.ic_intro_page2);
            introTitleText.setText("FASTER INTERVIEWS");
            introDescTitleText.setText("Get interviewed via chat instantly when you meet the job requirement");
        } else if (position == 2) {
            appImageView.setImageResource(R.drawable.ic_intro_page3);
            introTitleText.setText("GET RATED");
            introDescTitleText.setText("Build your reputation in the job market");
        }

        container.addView(convertView);

        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this page.
        container.removeView((RelativeLayout) object);
    }
}
