/*
 * Shows the job tab of the job-detail screen. It fills text views, an image banner pager with a
 * page indicator, and a company logo from the JobDTO held by the hosting JobDetailActivity.
 * onCreateView inflates the layout, binds the views, reads the cached user JSON, and then runs
 * initView; onDestroyView releases the bindings through the stored Unbinder. The host must be a
 * JobDetailActivity whose selectedJobDTO is set before the view is created, because initView casts
 * getActivity() and reads that field directly.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.JobImageViewAdapter;
import com.raltalin.android.sling.model.JobDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;

import me.relex.circleindicator.CircleIndicator;

public class JobTabFragment extends Fragment {

	private ProgressDialog pd;
	/**
	 * Set only when the cached user JSON parses successfully; otherwise it stays null.
	 */
	private UserInfoDTO cacheUserInfoDTO;
	/**
	 * Kept from ButterKnife.bind in onCreateView so onDestroyView can null the bound view fields.
	 */
	private Unbinder unbinder;

	@BindView(R.id.bannerPager)
	ViewPager bannerPager;

	@BindView(R.id.pageIndicator)
	CircleIndicator pageIndicator;

	@BindView(R.id.jobTitleText)
	TextView jobTitleText;

	@BindView(R.id.companyNameText)
	TextView companyNameText;

	@BindView(R.id.salaryText)
	TextView salaryText;

	@BindView(R.id.companyImageView)
	RoundedImageView companyImageView;

	@BindView(R.id.jobDescText)
	TextView jobDescText;

	@BindView(R.id.jobCategoryValue)
	TextView jobCategoryValue;

	@BindView(R.id.jobCategoryWrapper)
	RelativeLayout jobCategoryWrapper;

	@BindView(R.id.jobTypeValue)
	TextView jobTypeValue;

	@BindView(R.id.jobTypeWrapper)
	RelativeLayout jobTypeWrapper;

	@BindView(R.id.jobTimeValue)
	TextView jobTimeValue;

	@BindView(R.id.jobTimeWrapper)
	RelativeLayout jobTimeWrapper;

	@BindView(R.id.jobLocationValue)
	TextView jobLocationValue;

	@BindView(R.id.jobLocationWrapper)
	RelativeLayout jobLocationWrapper;

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so coming back to this tab logs the screen again.
		Util.analyticLogScreen(getActivity().getApplicationContext(), Constants.ANALYTICS_SCREEN_JOB_DETAIL_TAB);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
		// called.
		setHasOptionsMenu(true);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_job_tab, container, false);

		// Binding must happen before initView, which writes straight into the bound fields.
		unbinder = ButterKnife.bind(this, rootView);

		DTOParser dto = DTOParser.parse(AppCache.getUserJson());
		if (dto.isSuccess) {
			cacheUserInfoDTO = dto.result(UserInfoDTO.class);

			Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
		}

		initView();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this the bound fields are null until the next onCreateView binds them again.
		unbinder.unbind();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_empty, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only a default branch exists, so every item falls through to the superclass.
		switch (item.getItemId()) {
			default:
		}

		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		// The cast throws if the fragment is hosted by any other activity; jobDTO is final so the
		// click listener below can capture it.
		final JobDTO jobDTO = ((JobDetailActivity)getActivity()).selectedJobDTO;

		// company and category are dereferenced without null checks, so a job missing either one
		// throws here.
		jobTitleText.setText(jobDTO.position);
		companyNameText.setText(jobDTO.company.name);
		salaryText.setText(jobDTO.getSalaryDisplayText());
		jobDescText.setText(jobDTO.description);
		jobCategoryValue.setText(jobDTO.category.name);
		jobLocationValue.setText(jobDTO.area);
		jobLocationValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The map opens only when the location and both coordinates are present; otherwise
				// tapping the location does nothing.
				if (jobDTO.location != null && jobDTO.location.lat != null && jobDTO.location.longtitude != null) {
					Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW);
					// For lat 1.3 and longtitude 103.8 the URI is geo:1.3,103.8?q=1.3,103.8,
					// giving the coordinates both as the map position and as the search term.
					mapIntent.setData(Uri.parse("geo:"+jobDTO.location.lat+","+jobDTO.location.longtitude+"?q="+jobDTO.location.lat+","+jobDTO.location.longtitude));
					startActivity(mapIntent);
				}
			}
		});

		jobTypeValue.setText(jobDTO.getJobTypeDisplayText());
		jobTimeValue.setText(jobDTO.getJobTimeDisplayText());

		// The indicator is attached after the adapter is set, so it reads the page count from the
		// populated pager.
		JobImageViewAdapter jobImageViewAdapter = new JobImageViewAdapter(getActivity(), jobDTO.images);
		bannerPager.setAdapter(jobImageViewAdapter);
		pageIndicator.setViewPager(bannerPager);

		// With logo id 42 the URL is IMAGE_URL followed by 42; with no logo, null is passed to
		// load, and Picasso shows the placeholder without fetching.
		Picasso.with(getActivity())
			.load(jobDTO.company.logo != null ? Constants.IMAGE_URL+jobDTO.company.logo.id : null)
			.placeholder(R.drawable.ic_loading_placeholder)
			.error(R.drawable.ic_error_placeholder)
			.into(companyImageView);
	}
}
