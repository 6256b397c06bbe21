/*
 * Lets the user pick one or more job categories and a job type, then saves them to the server and
 * moves on. onCreate reads the cached user, builds the grid over jobCategoryList and, 800 ms
 * later, fetches the category list, preselecting those the cached user already has. Grid taps
 * toggle each item's isSelected flag. The Next button, or the toolbar up arrow when opened with
 * isEdit, joins the selected ids, shows a progress dialog and calls updateCategory, whose
 * callbacks dismiss it. While the activity is started, a local broadcast receiver can slide in a
 * job-match banner for interview messages.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.JobCategoryViewAdapter;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.JobCategoryDTO;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyInfoDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

public class JobCategoryActivity extends AppCompatActivity {

    /**
     * Lowest number of selected categories accepted by Next and the up arrow; with 1, saving is
     * refused only when nothing is selected.
     */
    private int minCategory = 1;
    /**
     * Job type sent with the save; onCreate always overwrites this starting value through
     * selectJobType, using the cached user's jobType.
     */
    private int selectedJobType = Constants.JOBTYPE_INTERNSHIP;
    /**
     * Activity reference for dialogs and listeners built inside anonymous classes, where this
     * would mean the inner class.
     */
    private Context context = this;

    /**
     * Backing list for the grid. The adapter is given this same list, so items appended by
     * retrieveJobCategory and isSelected changes show after notifyDataSetChanged, and grid
     * positions index it directly.
     */
    public ArrayList<DTO> jobCategoryList = new ArrayList<DTO>();
    public ArrayList<Long> selectedCategoryList = new ArrayList<Long>();

    private JobCategoryViewAdapter jobCategoryViewAdapter;
    private UserInfoDTO cacheUserInfoDTO;

    /**
     * Progress dialog shown when a save starts; both updateCategory callbacks dismiss it.
     */
    private ProgressDialog pd;

    /**
     * Set from the isEdit intent extra. When true, the toolbar gets an up arrow and a successful
     * save returns RESULT_OK instead of opening EditProfileActivity.
     */
    private boolean isEdit = false;

    /**
     * Logs the category-choice screen to analytics each time the activity comes to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        Util.analyticLogScreen(this, Constants.ANALYTICS_SCREEN_CHOOSE_CATEGORY);
    }

    @BindView(R.id.gridView)
    GridView gridView;

    @BindView(R.id.nextButton)
    Button nextButton;

    @BindView(R.id.contentLoadingProgressBar)
    ContentLoadingProgressBar contentLoadingProgressBar;

    @BindView(R.id.selectPartimeJobButton)
    Button selectPartimeJobButton;

    @BindView(R.id.selectInternshipJobButton)
    Button selectInternshipJobButton;

    @BindView(R.id.selectJobTypeView)
    RelativeLayout selectJobTypeView;

    @BindView(R.id.partTimeButton)
    Button partTimeButton;

    @BindView(R.id.fullTimeButton)
    Button fullTimeButton;

    @BindView(R.id.internShipButton)
    Button internShipButton;

    @BindView(R.id.jobMatchContent)
    TextView jobMatchContent;

    @BindView(R.id.jobCompanyImage)
    RoundedImageView jobCompanyImage;

    @BindView(R.id.buttonViewJob)
    Button buttonViewJob;

    @BindView(R.id.buttonCancel)
    Button buttonCancel;

    @BindView(R.id.jobMatchWrapper)
    RelativeLayout jobMatchWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobcategory);

        // Binding must come after setContentView, since it looks up the annotated views in the
        // layout just set; every listener below depends on these fields.
        ButterKnife.bind(this);

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // cacheUserInfoDTO is the cached user when the cached JSON parses, else an empty user, so
        // the code below that reads its jobType and categories finds part-time and none chosen.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        } else {
            cacheUserInfoDTO = new UserInfoDTO();
        }

        // Tints the loading spinner with the primary light color; the spinner stays visible until
        // a retrieveJobCategory callback hides it.
        contentLoadingProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.my_primary_light_color), PorterDuff.Mode.MULTIPLY);

        jobCategoryViewAdapter = new JobCategoryViewAdapter(this, jobCategoryList);

        gridView.setAdapter(jobCategoryViewAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into jobCategoryList because the adapter was built on
                // that list.
                JobCategoryDTO jobCategoryDTO = (JobCategoryDTO) jobCategoryList.get(position);

                Util.log("jobCategoryDTO.isSelected = " + jobCategoryDTO.isSelected);

                // Toggling changes the DTO in place, so the selection stays in jobCategoryList and
                // is what Next reads when it builds the id string.
                jobCategoryDTO.isSelected = !jobCategoryDTO.isSelected;

                jobCategoryViewAdapter.notifyDataSetChanged();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated string of the selected ids; for example, selected ids 3
                // and 7 give "3,7", the first id going in without a leading comma.
                String categories = "";

                int selectedCount = 0;
                for (DTO dto : jobCategoryList) {
                    JobCategoryDTO jobCategoryDTO = (JobCategoryDTO) dto;
                    if (jobCategoryDTO.isSelected) {
                        ++selectedCount;
                        if (categories.length() == 0)
                            categories += jobCategoryDTO.id;
                        else
                            categories += "," + jobCategoryDTO.id;
                    }
                }

                // With nothing picked (a count of 0 is below minCategory 1), an alert is shown and
                // no request is sent.
                if (selectedCount < minCategory) {
                    Util.showAlertDialog(context, "Info", "Please choose at least " + minCategory + " category to proceed.");
                    return;
                } else {
                    // The progress dialog is non-cancelable and blocks further taps until an
                    // updateCategory callback dismisses it.
                    pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                    updateCategory(categories, selectedJobType);
                }
            }
        });

        fullTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectJobType(Constants.JOBTYPE_FULLTIME);
            }
        });

        partTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectJobType(Constants.JOBTYPE_PARTTIME);
            }
        });

        internShipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectJobType(Constants.JOBTYPE_INTERNSHIP);
            }
        });

        // Highlights the cached user's job type; any value other than full-time or internship
        // falls back to part-time.
        if (cacheUserInfoDTO.jobType == Constants.JOBTYPE_FULLTIME)
            selectJobType(Constants.JOBTYPE_FULLTIME);
        else if (cacheUserInfoDTO.jobType == Constants.JOBTYPE_INTERNSHIP)
            selectJobType(Constants.JOBTYPE_INTERNSHIP);
        else
            selectJobType(Constants.JOBTYPE_PARTTIME);

        // Hides the selectJobTypeView container; selectedJobType keeps the value set just above
        // unless a type button is pressed.
        selectJobTypeView.setVisibility(View.GONE);

        // The Handler is created on the main thread, so the category fetch starts there 800 ms
        // after onCreate.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                retrieveJobCategory();
            }
        };

        handler.postDelayed(r, 800);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow, set up only when isEdit is true, does not simply go back. It
            // runs the same validation and save as Next and returns true to consume the event.
            case android.R.id.home: {
                String categories = "";

                int selectedCount = 0;
                for (DTO dto : jobCategoryList) {
                    JobCategoryDTO jobCategoryDTO = (JobCategoryDTO) dto;
                    if (jobCategoryDTO.isSelected) {
                        ++selectedCount;
                        if (categories.length() == 0)
                            categories += jobCategoryDTO.id;
                        else
                            categories += "," + jobCategoryDTO.id;
                    }
                }

                if (selectedCount < minCategory) {
                    Util.showAlertDialog(context, "Info", "Please choose at least " + minCategory + " category to proceed.");
                    return true;
                } else {
                    pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                    updateCategory(categories, selectedJobType);
                    return true;
                }
            }
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches all categories and appends them to jobCategoryList, marking one selected when its id
     * matches one of the cached user's categories; the list is not cleared first, and onCreate
     * posts this once.
     */
    private void retrieveJobCategory() {

        AppApi.retrieveJobCategory(new AppHttpCallback() {

            @Override
            public void onSuccess(AppHttpResponse response) {

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    ArrayList<JobCategoryDTO> dataList = dto.result(JobCategoryDTO.class);
                    for (JobCategoryDTO jobCategoryDTO : dataList) {
                        // Cached categories may be null; in that case nothing is preselected.
                        if (cacheUserInfoDTO.categories != null) {
                            for (JobCategoryDTO cacheJobCategory : cacheUserInfoDTO.categories) {
                                if (cacheJobCategory.id == jobCategoryDTO.id) {
                                    jobCategoryDTO.isSelected = true;
                                    break;
                                }
                            }
                        }
                        jobCategoryList.add(jobCategoryDTO);
                    }
                }

                // The grid is refreshed and the spinner hidden even when parsing fails, which
                // leaves an empty grid with no error shown.
                jobCategoryViewAdapter.notifyDataSetChanged();

                contentLoadingProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(AppHttpResponse response) {

                // On a failed request the spinner is hidden and an error dialog is shown, and the
                // grid stays empty.
                contentLoadingProgressBar.setVisibility(View.GONE);

                Util.showErrorDialog(context, response);
            }

        });
    }

    /**
     * Sends the id string and job type. On success, the response body is passed to
     * AppCache.updateUserJson, so later reads of the cached user see the new categories.
     */
    private void updateCategory(String categories, final int jobType) {

        AppApi.updateCategory(categories, jobType, new AppHttpCallback() {

            @Override
            public void onSuccess(AppHttpResponse response) {

                // Dismissed before parsing, so the progress dialog is gone on every path,
                // including the error dialog below.
                if (pd != null)
                    pd.dismiss();

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    AppCache.updateUserJson(response.getMessage());
                    // In edit mode the activity reports RESULT_OK to its caller and closes.
                    // Otherwise the flow continues to EditProfileActivity, and this activity
                    // finishes so it is removed from the back stack.
                    if (isEdit) {
                        setResult(RESULT_OK);
                        finish();
                        // Called after finish so the closing transition fades instead of using the
                        // default animation.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent intent = new Intent(JobCategoryActivity.this, EditProfileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                } else
                    Util.showErrorDialog(context, response);
            }

            @Override
            public void onFailure(AppHttpResponse response) {

                if (pd != null)
                    pd.dismiss();

                // A failure with a null or empty message only dismisses the progress dialog. A
                // message containing the timeout text gets its own non-cancelable dialog, and any
                // other message gets the generic error dialog.
                if (response.getMessage() != null && response.getMessage().length() > 0) {
                    if (response.getMessage().contains(Constants.CONNECTION_TIMEOUT_ERROR)) {
                        new LovelyInfoDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(context.getResources().getColor(R.color.my_white_color))
                                .setTopTitle(Constants.CONNECTION_TIMEOUT_ERROR)
                                .setMessage("Please try again.")
                                .setCancelable(false)
                                .show();
                    } else
                        Util.showErrorDialog(context, response);
                }
            }

        });
    }

    /**
     * Stores the job type and gives its button the green background and white text, while the
     * other two get no background and dark gray text; an unrecognized value is stored but leaves
     * the buttons unchanged.
     */
    private void selectJobType(int jobType) {
        selectedJobType = jobType;

        if (selectedJobType == Constants.JOBTYPE_FULLTIME) {
            fullTimeButton.setBackground(getResources().getDrawable(R.drawable.button_green_bg));
            fullTimeButton.setTextColor(getResources().getColor(R.color.my_white_color));

            partTimeButton.setBackground(null);
            partTimeButton.setTextColor(getResources().getColor(R.color.my_dark_gray));

            internShipButton.setBackground(null);
            internShipButton.setTextColor(getResources().getColor(R.color.my_dark_gray));
        } else if (selectedJobType == Constants.JOBTYPE_PARTTIME) {
            fullTimeButton.setBackground(null);
            fullTimeButton.setTextColor(getResources().getColor(R.color.my_dark_gray));

            partTimeButton.setBackground(getResources().getDrawable(R.drawable.button_green_bg));
            partTimeButton.setTextColor(getResources().getColor(R.color.my_white_color));

            internShipButton.setBackground(null);
            internShipButton.setTextColor(getResources().getColor(R.color.my_dark_gray));
        } else if (selectedJobType == Constants.JOBTYPE_INTERNSHIP) {
            fullTimeButton.setBackground(null);
            fullTimeButton.setTextColor(getResources().getColor(R.color.my_dark_gray));

            partTimeButton.setBackground(null);
            partTimeButton.setTextColor(getResources().getColor(R.color.my_dark_gray));

            internShipButton.setBackground(getResources().getDrawable(R.drawable.button_green_bg));
            internShipButton.setTextColor(getResources().getColor(R.color.my_white_color));
        }
    }

    /**
     * Handles interview messages relayed by local broadcast. The string extra is parsed as a
     * socket message, and only interview messages show the job-match banner.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");

            DTOParser dto = DTOParser.parseSocket(recvMessage);

            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);

                if (socketReceivedDTO.isInterview()) {

                    Util.log("KARL TEST BROADCAST RECIVED IS INTERVIEW = " + socketReceivedDTO.job.id);

                    // If the banner is already visible, the new interview is ignored, so its
                    // buttons keep pointing at the job shown first.
                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);

                        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        // The slide-in runs for 300 ms, whatever duration the animation resource
                        // sets.
                        slideInAnim.setDuration(300);
                        jobMatchWrapper.startAnimation(slideInAnim);

                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));

                        Picasso.with(JobCategoryActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder)
                                .into(jobCompanyImage);

                        // Listeners are replaced each time the banner opens, so they capture the
                        // latest socketReceivedDTO.
                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(JobCategoryActivity.this, JobDetailActivity.class);
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        // Cancel hides the banner and tells the user where the job can be found
                        // later; the dialog's positive button does nothing extra.
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jobMatchWrapper.setVisibility(View.GONE);

                                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                        .setTopColorRes(R.color.my_primary_light_color)
                                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                        .setMessage("You can find this job under Auto-Interviu section in Chat page")
                                        .setTopTitle("Auto-Interviu")
                                        .setCancelable(false)
                                        .setPositiveButton("Got It!", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });

                                lovelyStandardDialog.show();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so banners appear only while the activity
        // is started; the action string must match what senders broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver,
                new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering is wrapped so that an exception from it is printed instead of crashing
        // onStop.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
