/*
 * Shows the recruiter tab of a job detail screen: the job title, company, salary, an image pager
 * with a page indicator, and the recruiter's avatar, name and position. onCreateView binds the
 * views, parses the cached user JSON into cacheUserInfoDTO, and then calls initView. initView
 * takes selectedJobDTO from the host, so the fragment must sit in a JobDetailActivity whose
 * selectedJobDTO is set before the view is created.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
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

public class RecruiterTabFragment extends Fragment {

    @BindView(R.id.topBannerWrapper)
    RelativeLayout topBannerWrapper;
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
    @BindView(R.id.recruiterNameWrapper)
    RelativeLayout recruiterNameWrapper;
    @BindView(R.id.recruiterNameValue)
    TextView recruiterNameValue;

    @BindView(R.id.recruiterPositionWrapper)
    RelativeLayout recruiterPositionWrapper;
    @BindView(R.id.recruiterPositionValue)
    TextView recruiterPositionValue;

    private UserInfoDTO cacheUserInfoDTO;
    private ProgressDialog pd;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs the recruiter detail screen view each time the fragment resumes.
        Util.analyticLogScreen(getActivity().getApplicationContext(), Constants.ANALYTICS_SCREEN_RECRUITER_DETAIL_TAB);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the host call onCreateOptionsMenu below, which contributes an empty menu.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_recruiter_tab, container, false);

        ButterKnife.bind(this, rootView);

        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if(dto.isSuccess) {
            cacheUserInfoDTO  = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        initView();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    //Method to handle when any menu item gets clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        // The cast requires a JobDetailActivity host. The job, its company, its recruiter and the
        // recruiter's avatar are all dereferenced without checks, so each of them must be
        // non-null.
        JobDTO jobDTO = ((JobDetailActivity)getActivity()).selectedJobDTO;

        jobTitleText.setText(jobDTO.position);
        companyNameText.setText(jobDTO.company.name);
        salaryText.setText(jobDTO.getSalaryDisplayText());

        // The adapter is set before the indicator is attached, because the indicator takes its
        // page count from the pager's adapter.
        JobImageViewAdapter jobImageViewAdapter = new JobImageViewAdapter(getActivity(), jobDTO.images);
        bannerPager.setAdapter(jobImageViewAdapter);
        pageIndicator.setViewPager(bannerPager);

        //Recruiter avatar
        Picasso.with(getActivity())
                .load(Constants.IMAGE_URL + jobDTO.recruiter.avatar.id)
                .placeholder(R.drawable.ic_loading_placeholder)
                .error(R.drawable.ic_error_placeholder)
                .into(companyImageView);

        recruiterNameValue.setText(jobDTO.recruiter.name);
        recruiterPositionValue.setText(jobDTO.recruiter.position);
    }
}
