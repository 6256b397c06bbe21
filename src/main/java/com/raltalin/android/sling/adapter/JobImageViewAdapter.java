/*
 * Feeds a ViewPager one ImageView per job image. instantiateItem inflates a page, starts a Picasso
 * load of IMAGE_URL plus the image id, adds the page to the container and returns the view itself
 * as the page key. isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.raltalin.android.sling.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.R;
import com.raltalin.android.sling.model.ImageDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Banner pager of a job's images, one page per image loaded by id. A job without images (null
 * list) has no pages.
 */
public class JobImageViewAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<ImageDTO> images;
    private LayoutInflater inflater;

    public JobImageViewAdapter(Context context, ArrayList<ImageDTO> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With a null list the pager has no pages, so instantiateItem never reads the list.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the view is added exactly once, below.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.item_job_image, container, false);
        Picasso.with(context)
                .load(Constants.IMAGE_URL + images.get(position).id)
                .placeholder(R.drawable.ic_loading_placeholder)
                .error(R.drawable.ic_error_placeholder)
                .into(imageView);
        // PagerAdapter leaves adding the page to the container to the adapter.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
