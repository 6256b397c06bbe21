/*
 * Shows job categories as selectable tiles, one JobCategoryDTO per tile, reusing tile views the
 * grid or list hands back. Each bind sets the title and starts an asynchronous logo load. It then
 * shows the selection state: a selected tile is fully opaque with a tick, and an unselected tile
 * is dimmed without one. The selection flag is read from the DTO, so it must be changed there
 * before the adapter is told to refresh.
 */
package com.raltalin.android.sling.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalin.android.framework.component.AppImageView;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.R;
import com.raltalin.android.sling.model.JobCategoryDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class JobCategoryViewAdapter extends BaseAdapter {

    public ArrayList<DTO> categoryList;
    public LayoutInflater inflater;
    public Context context;

    public JobCategoryViewAdapter(Context context, ArrayList<DTO> categoryList) {
        this.categoryList = categoryList;
        this.context = context;

        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DTO dto = categoryList.get(position);
        // Only JobCategoryDTO items are bound. Views are recycled, so the title, logo, opacity and
        // tick are all reset on every bind.
        if (dto instanceof JobCategoryDTO) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_job_category, null);
            }

            JobCategoryDTO jobCategoryDTO = (JobCategoryDTO) categoryList.get(position);
            AppImageView categoryImageView = convertView.findViewById(R.id.categoryImageView);
            AppImageView categorySelectedTickImageView = convertView.findViewById(R.id.categorySelectedTickImageView);
            TextView categoryTitleText = convertView.findViewById(R.id.categoryTitleText);
            categoryTitleText.setText(jobCategoryDTO.name);

            // Each category must have a logo. The image is fetched by logo id and centre-cropped
            // to 400x400.
            Picasso.with(context)
                    .load(Constants.IMAGE_URL + jobCategoryDTO.logo.id)
                    .placeholder(R.drawable.category_loading_placeholder)
                    .error(R.drawable.ic_error_placeholder)
                    .resize(400, 400)
                    .centerCrop()
                    .into(categoryImageView);

            // A selected tile shows the logo at full opacity with the tick. An unselected tile is
            // dimmed to 30% and the tick is made INVISIBLE, not GONE, so it keeps its space and
            // the tile does not shift.
            if (jobCategoryDTO.isSelected) {
                categoryImageView.setAlpha(1.0f);
                categorySelectedTickImageView.setVisibility(View.VISIBLE);
            } else {
                categoryImageView.setAlpha(0.3f);
                categorySelectedTickImageView.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }
}
