/*
 * Builds the job cards of a swipe deck, one JobDTO per card, reusing card views that are handed
 * back. Each bind picks the card layout by Android version and fills in the job's text fields. It
 * starts Picasso loads for the company logo, the category logo and the job's first image, and
 * shows at most one badge, for an instant job or a verified company. Tapping a card reports its
 * position through the AdapterCallback.
 */
package com.raltalin.android.sling.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalin.android.framework.component.AdapterCallback;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.R;
import com.raltalin.android.sling.model.JobDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SwipeDeckAdapter extends BaseAdapter {

    private ArrayList<DTO> jobList;
    private Context context;
    private AdapterCallback callback;
    public LayoutInflater inflater;

    public SwipeDeckAdapter(ArrayList<DTO> objects, Context context, AdapterCallback callback) {
        this.jobList = objects;
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return jobList.size();
    }

    @Override
    public Object getItem(int position) {
        return jobList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so every card in the current list has a distinct id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every item is cast to JobDTO, so the list must hold only jobs.
        JobDTO jobDTO = (JobDTO) jobList.get(position);

        if (convertView == null) {
            // Lollipop (API 21) and later use item_card_layout, and older versions use
            // item_card_layout_old; both must define the same view ids. Inflating against the
            // parent without attaching gives the card the parent's layout params.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                convertView = inflater.inflate(R.layout.item_card_layout, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_card_layout_old, parent, false);
            }
        }

        // A recycled card is forced visible, whatever visibility it had before.
        convertView.setVisibility(View.VISIBLE);

        TextView jobTitleText = convertView.findViewById(R.id.jobTitleText);
        TextView companyNameText = convertView.findViewById(R.id.companyNameText);
        TextView salaryText = convertView.findViewById(R.id.salaryText);
        TextView locationText = convertView.findViewById(R.id.locationText);
        ImageView jobImageView = convertView.findViewById(R.id.jobImageView);
        ImageView companyImageView = convertView.findViewById(R.id.companyImageView);
        ImageView jobTypeImage = convertView.findViewById(R.id.jobTypeImage);
        ImageView jobCategoryImage = convertView.findViewById(R.id.jobCategoryImage);

        Util.log("KAI jobDTO.company.ID = " + jobDTO.company.name);
        Util.log("KAI jobDTO.company.logo = " + jobDTO.company.logo);
        // A company without a logo loads null, which leaves the placeholder showing.
        Picasso.with(context)
                .load(jobDTO.company.logo != null ? Constants.IMAGE_URL + jobDTO.company.logo.id : null)
                .placeholder(R.drawable.ic_loading_placeholder)
                .error(R.drawable.ic_error_placeholder)
                .into(companyImageView);

        // The badge starts hidden on every bind. Label 0 shows the instant badge and takes
        // precedence over the verified badge. With null or empty labels no badge shows, even for a
        // verified company.
        jobTypeImage.setVisibility(View.INVISIBLE);

        if (jobDTO.labels != null && jobDTO.labels.size()>0) {
            if (jobDTO.labels.contains(0)) {
                jobTypeImage.setVisibility(View.VISIBLE);
                jobTypeImage.setImageResource(R.drawable.ic_jobtype_instant);
            } else if (jobDTO.company.verified) {
                jobTypeImage.setVisibility(View.VISIBLE);
                jobTypeImage.setImageResource(R.drawable.ic_jobtype_verified);
            }
        }

        // The category and its logo must exist. The image is scaled to 80x80 and centre-cropped.
        Picasso.with(context)
                .load(Constants.IMAGE_URL + jobDTO.category.logo.id)
                .placeholder(R.drawable.category_loading_placeholder)
                .error(R.drawable.ic_error_placeholder)
                .resize(80, 80)    // optional
                .centerCrop()
                .into(jobCategoryImage);

        String imageURL = "";
        // Only the first image is used. A job with no images leaves the URL empty.
        if (jobDTO.images != null && jobDTO.images.size() >0) {
            imageURL = Constants.IMAGE_URL + jobDTO.images.get(0).id;
        }
        Util.log("imageURL = " + imageURL);

        // Picasso rejects an empty path, so a job without images loads nothing
        Picasso.with(context)
            .load(imageURL.isEmpty() ? null : imageURL)
            .placeholder(R.drawable.ic_loading_placeholder)
            .error(R.drawable.ic_error_placeholder)
            .into(jobImageView);

        // The listener is set again on every bind and uses the final position, so a recycled card
        // reports the job it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.clickCard(position);
            }
        });

        locationText.setText(jobDTO.area);
        jobTitleText.setText(jobDTO.position);
        companyNameText.setText(jobDTO.company.name);
        // The salary text comes from the job's own formatting method and is computed again for the
        // log line below.
        salaryText.setText(jobDTO.getSalaryDisplayText());

        Util.log("Kai check salary display = " + jobDTO.getSalaryDisplayText());
        return convertView;
    }
}
