/*
 * Shows the company tab of a job detail screen: job title, company name, salary text, description,
 * an image pager with a page indicator, a verified badge and the company logo. onCreateView
 * inflates the layout, binds the views with Butter Knife and reads the cached user JSON. It then
 * calls initView, which pulls the selected job from the hosting JobDetailActivity. The fragment
 * therefore works only inside JobDetailActivity, and that activity must have set selectedJobDTO
 * before this view is created. onResume logs the screen to analytics each time the tab becomes
 * active.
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

public class CompanyTabFragment extends Fragment {

    private ProgressDialog pd;
    private UserInfoDTO cacheUserInfoDTO;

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

    @BindView(R.id.topBannerWrapper)
    RelativeLayout topBannerWrapper;

    @BindView(R.id.companyImageView)
    RoundedImageView companyImageView;

    @BindView(R.id.companyDescText)
    TextView companyDescText;

    @BindView(R.id.companyWebsiteValue)
    TextView companyWebsiteValue;

    @BindView(R.id.websiteWrapper)
    RelativeLayout websiteWrapper;

    @BindView(R.id.companyStatusWrapper)
    RelativeLayout companyStatusWrapper;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.analyticLogScreen(getActivity().getApplicationContext(), Constants.ANALYTICS_SCREEN_COMPANY_DETAIL_TAB);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu below would not be called, so the empty menu would
        // never be inflated.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_company_tab, container, false);
        // Binding must come before initView, which writes into the bound views; if initView ran
        // first, those fields would still be null.
        ButterKnife.bind(this, rootView);

        // If the cached JSON does not parse as success, cacheUserInfoDTO stays null.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            this.cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        initView();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_empty, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        // The cast throws ClassCastException if any other activity hosts this fragment, and jobDTO
        // and jobDTO.company must be non-null here.
        JobDTO jobDTO = ((JobDetailActivity) getActivity()).selectedJobDTO;
        jobTitleText.setText(jobDTO.position);
        companyNameText.setText(jobDTO.company.name);
        salaryText.setText(jobDTO.getSalaryDisplayText());
        companyDescText.setText(jobDTO.company.description);

        JobImageViewAdapter jobImageViewAdapter = new JobImageViewAdapter(getActivity(), jobDTO.images);
        bannerPager.setAdapter(jobImageViewAdapter);
        pageIndicator.setViewPager(bannerPager);

        // The verified badge uses GONE rather than INVISIBLE, so it takes up no space when the
        // company is not verified.
        if(jobDTO.company.verified) {
            companyStatusWrapper.setVisibility(View.VISIBLE);
        } else {
            companyStatusWrapper.setVisibility(View.GONE);
        }

        // A missing logo passes a null path, for which Picasso makes no request and shows only the
        // placeholder; a failed load shows the error drawable instead.
        Picasso.with(getActivity())
                .load(jobDTO.company.logo != null ? Constants.IMAGE_URL + jobDTO.company.logo.id : null)
                .placeholder(R.drawable.ic_loading_placeholder)
                .error(R.drawable.ic_error_placeholder)
                .into(companyImageView);
    }


}
