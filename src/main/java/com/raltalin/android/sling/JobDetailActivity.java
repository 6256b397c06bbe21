/*
 * Shows one job's details in a three-tab pager and offers actions on it that depend on where the
 * screen was opened from and on the job's status. onCreate reads the job id and view-type extras
 * and the cached user JSON, wires every listener, then starts two requests: one loads the job into
 * selectedJobDTO, the other reports the opening to the server. Once the job arrives, either the
 * interview bar or the normal button bar is built. From a job card, apply, skip, bookmark and chat
 * only hand an action code back to the caller; from anywhere else they call the server directly
 * and keep the cached apply and bookmark counts in step. While the screen is started, a local
 * broadcast receiver listens for interview messages and can slide in a prompt that loads a
 * different job.
 */
package com.raltalin.android.sling;

import android.animation.TimeAnimator;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.JobDetailTabAdapter;
import com.raltalin.android.sling.component.NonSwipeableViewPager;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.CountdownDTO;
import com.raltalin.android.sling.model.JobDTO;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class JobDetailActivity extends AppCompatActivity {
    /**
     * Holds the activity itself so the anonymous listeners and HTTP callbacks below can pass it to
     * dialogs and intents, where `this` would mean the listener object.
     */
    private Context context = this;

    @BindView(R.id.tabCompanyTitleTextView)
    TextView tabCompanyTitleTextView;
    @BindView(R.id.tabJobTitleTextView)
    TextView tabJobTitleTextView;
    @BindView(R.id.tabRecruiterTitleTextView)
    TextView tabRecruiterTitleTextView;
    @BindView(R.id.viewPager)
    NonSwipeableViewPager viewPager;
    /**
     * Its background must be a LayerDrawable with a ClipDrawable layer whose id is clip_drawable;
     * populateInterviewBottomLayout casts to both types and sets the layer's level to draw the
     * hold-to-confirm fill.
     */
    @BindView(R.id.acceptInterviewButton)
    Button acceptInterviewButton;

    @BindView(R.id.applyButton)
    Button applyButton;
    @BindView(R.id.skipButton)
    Button skipButton;
    @BindView(R.id.chatButton)
    Button chatButton;
    @BindView(R.id.bookmarkButton)
    Button bookmarkButton;
    @BindView(R.id.declineButton)
    Button declineButton;
    @BindView(R.id.buttonViewJob)
    Button buttonViewJob;
    @BindView(R.id.buttonCancel)
    Button buttonCancel;

    /**
     * Slide-in prompt raised by mInterviewReceiver; its visibility also serves as the guard that
     * stops a second interview message from replacing a prompt already on screen.
     */
    @BindView(R.id.jobMatchWrapper)
    RelativeLayout jobMatchWrapper;
    @BindView(R.id.jobMatchContent)
    TextView jobMatchContent;
    @BindView(R.id.jobCompanyImage)
    RoundedImageView jobCompanyImage;
    @BindView(R.id.handshakeWrapper)
    RelativeLayout handshakeWrapper;

    @BindView(R.id.tabCompany)
    RelativeLayout tabCompany;
    @BindView(R.id.tabJob)
    RelativeLayout tabJob;
    @BindView(R.id.tabRecruiter)
    RelativeLayout tabRecruiter;
    /**
     * Made visible only for status 4, the status whose apply and skip dialogs speak of accepting
     * or rejecting an offer.
     */
    @BindView(R.id.offerTextLabel)
    TextView offerTextLabel;
    /**
     * Hidden after the job load either succeeds or fails, so a request that never answers leaves
     * it spinning.
     */
    @BindView(R.id.contentLoadingProgressBar)
    ContentLoadingProgressBar contentLoadingProgressBar;
    @BindView(R.id.interviewBottomLayout)
    RelativeLayout interviewBottomLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    /**
     * Null until retrieveJobDetail succeeds, and replaced when the interview prompt loads another
     * job. The server-side button paths dereference it without a check; they depend on
     * bottomLayout staying GONE until populateBottomButton runs, which happens only after this
     * field is set.
     */
    public JobDTO selectedJobDTO;
    /**
     * From the "jobID" extra, -1 when absent. Used for the load, viewOffer and both interview
     * calls, while ChatActivity and the offer, skip, apply and bookmark calls use
     * selectedJobDTO.id; the two match unless the broadcast prompt has changed this one before its
     * reload finishes.
     */
    private Long selectedJobID;
    /**
     * From the "jobViewType" extra, -1 when absent. Only FROM_JOB_CARD and FROM_CHAT are tested;
     * any other value, including -1, takes the paths that call the server directly.
     */
    private int selectedJobViewFrom;
    /**
     * Created once; retrieveJobDetail sets the same instance on the pager after each successful
     * load.
     */
    private JobDetailTabAdapter jobDetailTabAdapter;
    private TextView toolbarTitle;
    /**
     * Null until a cached user JSON parses. onCreate fills it, and apply and bookmark re-read the
     * cache just before their limit checks so counts changed by other screens are seen.
     * isCheckProfileCompleted and the limit checks read it without a null check.
     */
    private UserInfoDTO cacheUserInfoDTO;
    /**
     * One shared progress dialog for the apply, decline and accept flows; each show replaces the
     * reference, and callbacks dismiss whatever it points to when they run.
     */
    private ProgressDialog pd;

    // Interview variables
    private int mCurrentLevel = 0;
    /**
     * Written by the accept button's touch listener and read by the animator on every frame to
     * choose between filling and draining. Together with mCurrentLevel it drives the clip level,
     * which runs from 0 (empty) to 10000 (full).
     */
    private boolean isActionUp;


    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first, so returning from chat or profile editing
        // counts as another screen view.
        Util.analyticLogScreen(this,Constants.ANALYTICS_SCREEN_JOB_DETAIL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobdetail);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is shown through this custom view, so the action bar's own title is blanked
        // below; populateBottomButton and populateInterviewBottomLayout write the job position
        // here.
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        // The up arrow is handled in onOptionsItemSelected, which finishes with a fade.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // When the cached JSON does not parse, cacheUserInfoDTO stays null and the later profile
        // and limit checks have nothing to read.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        // All three action areas start hidden so no button that needs selectedJobDTO can be
        // pressed before the job has loaded.
        handshakeWrapper.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        interviewBottomLayout.setVisibility(View.GONE);

        selectedJobID = getIntent().getLongExtra("jobID", -1);
        selectedJobViewFrom = getIntent().getIntExtra("jobViewType", -1);
        // Built on the support fragment manager but not attached to the pager until the job data
        // is available.
        jobDetailTabAdapter = new JobDetailTabAdapter(getSupportFragmentManager());

        // Shown only after an offer is accepted; tapping it is what closes the screen, with
        // RESULT_OK and no data.
        handshakeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handshakeWrapper.setVisibility(View.GONE);
                setResult(RESULT_OK);
                finish();
            }
        });

        // Each tab calls setSelectedTab with its constant, which recolours the titles and moves
        // the non-swipeable pager, so these taps are the only way to change page.
        tabCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedTab(Constants.COMPANY_TAB);
            }
        });

        tabJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedTab(Constants.JOB_TAB);
            }
        });

        tabRecruiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedTab(Constants.RECRUITER_TAB);
            }
        });

        // Skip has three outcomes. From a job card it returns INTENT_SKIP_ACTION for the caller to
        // act on; for status 4 it confirms and rejects the offer; otherwise it skips at once.
        // Server successes finish with RESULT_OK and no data, failures show an error and keep the
        // screen open.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedJobViewFrom == Constants.FROM_JOB_CARD) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(Constants.INTENT_ACTION, Constants.INTENT_SKIP_ACTION);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    // Status 4 is the offer case; the dialog cannot be cancelled by back or
                    // outside taps, so the user must pick Yes or No.
                    if (selectedJobDTO.status == 4) {
                        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                .setMessage("Do you want to reject the job offer?")
                                .setTopTitle("Confirm")
                                .setCancelable(false);

                        lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses selectedJobDTO.id, which is set because the skip button is
                                // only reachable after the job loads.
                                AppApi.rejectOffer(selectedJobDTO.id, new AppHttpCallback() {
                                    @Override
                                    public void onSuccess(AppHttpResponse response) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(AppHttpResponse response) {
                                        Util.showErrorDialog(context, response);
                                    }
                                });
                            }
                        });
                        lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        lovelyStandardDialog.show();

                    } else {

                        // No confirmation on this path: one tap sends the skip.
                        AppApi.skipJob(selectedJobDTO.id, new AppHttpCallback() {
                            @Override
                            public void onSuccess(AppHttpResponse response) {
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure(AppHttpResponse response) {
                                Util.showErrorDialog(context, response);
                            }
                        });
                    }
                }
            }
        });


        // Apply mirrors skip: from a job card it returns INTENT_APPLY_ACTION; for status 4 it
        // confirms and accepts the offer; otherwise it checks the apply limit and the profile
        // before applying.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedJobViewFrom == Constants.FROM_JOB_CARD) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(Constants.INTENT_ACTION, Constants.INTENT_APPLY_ACTION);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {

                    if (selectedJobDTO.status == 4) {

                        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                .setMessage("Do you want to accept this job offer?")
                                .setTopTitle("Confirm")
                                .setCancelable(false);
                        lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On success the screen stays open and the handshake overlay
                                // appears; that overlay's click handler finishes with RESULT_OK.
                                AppApi.acceptOffer(selectedJobDTO.id, new AppHttpCallback() {
                                    @Override
                                    public void onSuccess(AppHttpResponse response) {
                                        handshakeWrapper.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFailure(AppHttpResponse response) {
                                        Util.showErrorDialog(context, response);
                                    }
                                });
                            }
                        });
                        lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        lovelyStandardDialog.show();
                    } else {

                        /**** Pre check if apply is enable ****/
                        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                        // Re-parses the cache so counts written by other screens since onCreate
                        // are used; on failure the earlier cacheUserInfoDTO is kept.
                        if (dto.isSuccess) {
                            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
                            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
                        }

                        Util.log("applyCount = " + cacheUserInfoDTO.applyCount);

                        // Example: applyCount 5 with maxApplyCount 5 asks the server for a
                        // countdown, since the local count may be stale; applyCount 3 with
                        // maxApplyCount 5 skips the server and goes straight to the profile check
                        // and apply.
                        if (cacheUserInfoDTO.applyCount >= cacheUserInfoDTO.maxApplyCount) {
                            // Indeterminate and not cancellable; both callbacks dismiss it before
                            // doing anything else.
                            pd = ProgressDialog.show(context, "", "Please wait...", true, false);

                            AppApi.getCountdownTimeForApplyJob(new AppHttpCallback() {
                                @Override
                                public void onSuccess(AppHttpResponse response) {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }

                                    DTOParser dto = DTOParser.parse(response.getMessage());
                                    // Example: if the server reports applyCount 5 of 5 and job 7,
                                    // the alert reads "Come back in 7 hours"; if it reports 4 of
                                    // 5, the apply goes ahead from the server's count.
                                    if (dto.isSuccess) {
                                        final CountdownDTO countdownDTO = dto.result(CountdownDTO.class);

                                        if (countdownDTO.applyCount >= countdownDTO.maxApplyCount) {
                                            Util.showAlertDialog(context,
                                                    "Oops!",
                                                    "Oops! You are out of applications. Come back in " + countdownDTO.job + " hours.");
                                        } else if (isCheckProfileCompleted()) {

                                            // As below the limit, the profile must be complete
                                            // first. Syncs the local count with the server before the
                                            // increment on success. For example, a server count of
                                            // 2 becomes 3 after this apply.
                                            cacheUserInfoDTO.applyCount = countdownDTO.applyCount;

                                            // Only sent after the profile check passes; when the
                                            // check fails, the profile dialog is shown and nothing
                                            // is sent.
                                            AppApi.applyJob(selectedJobDTO.id, new AppHttpCallback() {
                                                @Override
                                                public void onSuccess(AppHttpResponse response) {

                                                    // The count is raised only after the server accepts,
                                                    // then stored back wrapped in a "result" object; the
                                                    // next apply re-reads this cache before its limit
                                                    // check, so it counts this apply.
                                                    cacheUserInfoDTO.applyCount = cacheUserInfoDTO.applyCount + 1;
                                                    ObjectNode myNode = DTOParser.mapper.createObjectNode();
                                                    myNode.set("result", DTOParser.mapper.valueToTree(cacheUserInfoDTO));
                                                    AppCache.updateUserJson(DTOParser.toJSONString(myNode));

                                                    setResult(RESULT_OK);
                                                    finish();
                                                }

                                                @Override
                                                public void onFailure(AppHttpResponse response) {
                                                    Util.showErrorDialog(context, response);
                                                }
                                            });
                                        }
                                    } else {
                                        // A countdown body that does not parse gets a fixed
                                        // 12-hour message, and no apply is sent.
                                        Util.showAlertDialog(context,
                                                "Oops!",
                                                "Oops! You are out of applications. Come back in 12 hours.");
                                    }
                                }

                                @Override
                                public void onFailure(AppHttpResponse response) {
                                    // Dismissed before the error dialog so the two do not stack.
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                    Util.showErrorDialog(context, response);
                                }
                            });
                        } else {

                            /**** End Pre check if apply is enable ****/

                            if (isCheckProfileCompleted()) {
                                // Below the limit the local count is not synced with the server
                                // first; it is only raised by one after a successful apply.
                                AppApi.applyJob(selectedJobDTO.id, new AppHttpCallback() {
                                    @Override
                                    public void onSuccess(AppHttpResponse response) {

                                        cacheUserInfoDTO.applyCount = cacheUserInfoDTO.applyCount + 1;
                                        ObjectNode myNode = DTOParser.mapper.createObjectNode();
                                        myNode.set("result", DTOParser.mapper.valueToTree(cacheUserInfoDTO));
                                        AppCache.updateUserJson(DTOParser.toJSONString(myNode));

                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(AppHttpResponse response) {
                                        Util.showErrorDialog(context, response);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });

        // From a job card a confirmed bookmark returns INTENT_BOOKMARK_ACTION. Otherwise the
        // confirmed bookmark re-reads the cache and checks the limit: for example, bookmarkCount
        // 10 of maxBookmarkCount 10 shows BOOKMARK_MAX_MSG, while 9 of 10 sends the bookmark.
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedJobViewFrom == Constants.FROM_JOB_CARD) {
                    LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Do you want to bookmark this job?")
                            .setTopTitle("Confirm")
                            .setCancelable(false);

                    lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra(Constants.INTENT_ACTION, Constants.INTENT_BOOKMARK_ACTION);
                            setResult(RESULT_OK, returnIntent);
                            finish();

                        }
                    });
                    lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    lovelyStandardDialog.show();
                } else {
                    LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Do you want to bookmark this job?")
                            .setTopTitle("Confirm")
                            .setCancelable(false);

                    lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DTOParser dto = DTOParser.parse(AppCache.getUserJson());
                            if (dto.isSuccess) {
                                cacheUserInfoDTO = dto.result(UserInfoDTO.class);
                            }

                            Util.log("bookmarkCount = " + cacheUserInfoDTO.bookmarkCount);

                            if (cacheUserInfoDTO.bookmarkCount >= cacheUserInfoDTO.maxBookmarkCount) {
                                Util.showAlertDialog(context,
                                        "Oops!",
                                        Constants.BOOKMARK_MAX_MSG);
                            } else {
                                AppApi.bookmarkJob(selectedJobDTO.id, new AppHttpCallback() {
                                    @Override
                                    public void onSuccess(AppHttpResponse response) {
                                        Util.log("Bookmark Response: " + response.getMessage());
                                        // Raised and cached only after the server accepts; the
                                        // screen then finishes without calling setResult, unlike
                                        // skip and apply.
                                        cacheUserInfoDTO.bookmarkCount = cacheUserInfoDTO.bookmarkCount + 1;
                                        ObjectNode myNode = DTOParser.mapper.createObjectNode();
                                        myNode.set("result", DTOParser.mapper.valueToTree(cacheUserInfoDTO));
                                        AppCache.updateUserJson(DTOParser.toJSONString(myNode));
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(AppHttpResponse response) {
                                        // A failed bookmark is only logged; no dialog is shown and
                                        // the screen stays open.
                                        Util.log("Bookmark Failed Response: " + response.getMessage());
                                    }
                                });
                            }
                        }
                    });
                    lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    lovelyStandardDialog.show();

                }
            }
        });

        // Chat needs a complete profile on both paths; when the profile is incomplete,
        // isCheckProfileCompleted has already shown its own dialog and no confirmation appears.
        // From a job card the choice goes back as INTENT_CHAT_ACTION; otherwise ChatActivity is
        // opened here.
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedJobViewFrom == Constants.FROM_JOB_CARD) {

                    if (isCheckProfileCompleted()) {
                        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                .setMessage("Do you want to chat with the recruiter of this job?")
                                .setTopTitle("Confirm")
                                .setCancelable(false);

                        lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra(Constants.INTENT_ACTION, Constants.INTENT_CHAT_ACTION);
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            }
                        });
                        lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        lovelyStandardDialog.show();
                    }
                } else {

                    if (isCheckProfileCompleted()) {

                        LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                .setTopColorRes(R.color.my_primary_light_color)
                                .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                .setMessage("Do you want to chat with the recruiter of this job?")
                                .setTopTitle("Confirm")
                                .setCancelable(false);

                        lovelyStandardDialog.setPositiveButton("Yes", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(context, ChatActivity.class);
                                // Every extra comes from selectedJobDTO, so this requires the job
                                // and its recruiter to be present; a company with no logo sends no avatar.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("jobID", selectedJobDTO.id);
                                intent.putExtra("recruiterName", selectedJobDTO.recruiter.name);
                                intent.putExtra("recruiterAvatarID", selectedJobDTO.company.logo != null ? selectedJobDTO.company.logo.id : null);
                                intent.putExtra("jobPosition", selectedJobDTO.position);
                                startActivity(intent);
                                // This screen is finished after the chat starts, so going back
                                // from the chat does not return here.
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();

                            }
                        });
                        lovelyStandardDialog.setNegativeButton("No", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        lovelyStandardDialog.show();
                    }
                }
            }
        });

        // Both requests use selectedJobID from the extra and run independently; viewOffer does not
        // wait for the job details.
        retrieveJobDetail();
        viewOffer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes without a result, then sets the same fade used when opening chat.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates an empty menu so the toolbar has no items besides the up arrow.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * position serves both as a tab constant and as the pager index, so COMPANY_TAB, JOB_TAB and
     * RECRUITER_TAB must equal the adapter's page positions. Any other value recolours nothing but
     * is still passed to setCurrentItem.
     */
    private void setSelectedTab(int position) {
        if (position == Constants.COMPANY_TAB) {
            tabCompanyTitleTextView.setTextColor(getResources().getColor(R.color.my_primary_dark_color));
            tabJobTitleTextView.setTextColor(getResources().getColor(R.color.my_medium_gray));
            tabRecruiterTitleTextView.setTextColor(getResources().getColor(R.color.my_medium_gray));
        } else if (position == Constants.JOB_TAB) {
            tabCompanyTitleTextView.setTextColor(getResources().getColor(R.color.my_medium_gray));
            tabJobTitleTextView.setTextColor(getResources().getColor(R.color.my_primary_dark_color));
            tabRecruiterTitleTextView.setTextColor(getResources().getColor(R.color.my_medium_gray));
        } else if (position == Constants.RECRUITER_TAB) {
            tabCompanyTitleTextView.setTextColor(getResources().getColor(R.color.my_medium_gray));
            tabJobTitleTextView.setTextColor(getResources().getColor(R.color.my_medium_gray));
            tabRecruiterTitleTextView.setTextColor(getResources().getColor(R.color.my_primary_dark_color));
        }

        viewPager.setCurrentItem(position);
    }

    private void retrieveJobDetail() {

        // Also called again by the interview prompt when it switches jobs, and it then rebuilds
        // the bars for the new job.
        AppApi.retrieveJob(selectedJobID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    selectedJobDTO = dto.result(JobDTO.class);
                    viewPager.setAdapter(jobDetailTabAdapter);
                    // Three offscreen pages keep every tab's page alive next to the current one,
                    // so switching tabs does not recreate them.
                    viewPager.setOffscreenPageLimit(3);
                    // Each successful load opens on the job tab, even if another tab was selected
                    // before a reload.
                    setSelectedTab(Constants.JOB_TAB);
                } else {
                    // A body that does not parse leaves no job to act on, as a failed request.
                    onFailure(null);
                    return;
                }

                // Only one bar is shown: the interview bar when an interview awaits acceptance,
                // the normal action buttons otherwise.
                if (selectedJobDTO.isPendingAcceptInterview) {
                    populateInterviewBottomLayout();
                } else {
                    populateBottomButton();
                }
                contentLoadingProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // Hiding both bars here keeps the actions closed when no job is loaded; response
                // is null when called from the parse-failure branch and is passed on as is.
                bottomLayout.setVisibility(View.GONE);
                contentLoadingProgressBar.setVisibility(View.GONE);
                interviewBottomLayout.setVisibility(View.GONE);
                Util.showErrorDialog(context, response);
            }
        });
    }

    private void viewOffer() {
        // Success needs nothing further; only failures surface as an error dialog.
        AppApi.viewOffer(selectedJobID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.showErrorDialog(context, response);
            }
        });
    }

    private void populateBottomButton() {
        // Every button is first reset to disabled at 0.3 alpha, with chat and bookmark visible and
        // the offer label hidden, so state from an earlier job loaded on this screen does not
        // carry over before the status rules below are applied.
        toolbarTitle.setText(selectedJobDTO.position);

        applyButton.setEnabled(false);
        skipButton.setEnabled(false);
        chatButton.setEnabled(false);
        bookmarkButton.setEnabled(false);

        applyButton.setAlpha(0.3f);
        skipButton.setAlpha(0.3f);
        chatButton.setAlpha(0.3f);
        bookmarkButton.setAlpha(0.3f);
        chatButton.setVisibility(View.VISIBLE);
        bookmarkButton.setVisibility(View.VISIBLE);
        offerTextLabel.setVisibility(View.INVISIBLE);
        interviewBottomLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        Util.log("selectedJobDTO.status  = " + selectedJobDTO.status);

        // Statuses 5, 6 and 7 leave every button disabled
        if (selectedJobDTO.status == 5 ||
                selectedJobDTO.status == 6 ||
                selectedJobDTO.status == 7) {

        } else if (selectedJobDTO.status == 4) {

            // Status 4 enables only apply and skip and hides chat and bookmark, keeping their
            // space, while the offer label appears.
            applyButton.setEnabled(true);
            skipButton.setEnabled(true);
            applyButton.setAlpha(1.0f);
            skipButton.setAlpha(1.0f);
            chatButton.setVisibility(View.INVISIBLE);
            bookmarkButton.setVisibility(View.INVISIBLE);
            offerTextLabel.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (selectedJobDTO.status == 3) {

            // Example: status 3 enables apply, skip and chat, and leaves bookmark disabled.
            applyButton.setEnabled(true);
            skipButton.setEnabled(true);
            chatButton.setEnabled(true);

            applyButton.setAlpha(1.0f);
            skipButton.setAlpha(1.0f);
            chatButton.setAlpha(1.0f);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (selectedJobDTO.status == 1) {
            // Status 1 leaves chat as the only usable action.
            chatButton.setEnabled(true);
            chatButton.setAlpha(1.0f);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {

            // Every status not tested above, for example 0 or 2, enables all four buttons.
            applyButton.setEnabled(true);
            skipButton.setEnabled(true);
            chatButton.setEnabled(true);
            bookmarkButton.setEnabled(true);

            applyButton.setAlpha(1.0f);
            skipButton.setAlpha(1.0f);
            chatButton.setAlpha(1.0f);
            bookmarkButton.setAlpha(1.0f);

            bottomLayout.setVisibility(View.VISIBLE);
        }

        // Opened from a chat, the chat button is always disabled after the status rules run,
        // whatever the status allowed.
        if (selectedJobViewFrom == Constants.FROM_CHAT) {
            chatButton.setAlpha(0.3f);
            chatButton.setEnabled(false);
        }
    }

    /**
     * Decline acts on one tap; accept needs the button to be held until its background fill
     * reaches full. The animator and touch listener are created anew on each call.
     */
    private void populateInterviewBottomLayout() {
        toolbarTitle.setText(selectedJobDTO.position);
        bottomLayout.setVisibility(View.GONE);
        interviewBottomLayout.setVisibility(View.VISIBLE);

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog goes into the shared pd field, which callRejectInterview's
                // callbacks dismiss.
                pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                callRejectInterview();
            }
        });

        // Fails if the button background is not a LayerDrawable holding a ClipDrawable with this
        // layer id.
        final ClipDrawable mClipDrawable =
                (ClipDrawable) ((LayerDrawable) acceptInterviewButton.getBackground()).
                        findDrawableByLayerId(R.id.clip_drawable);

        // Starts empty; a ClipDrawable at level 0 draws nothing of the fill.
        mClipDrawable.setLevel(0);

        // A TimeAnimator runs its listener once per frame. Each tick first applies the current
        // level and then steps it by 200, so the drawn fill trails the stored level by one tick.
        final TimeAnimator mAnimator = new TimeAnimator();
        mAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                mClipDrawable.setLevel(mCurrentLevel);
                if (isActionUp) {
                    if (mCurrentLevel == 0) {
                        mAnimator.cancel();
                    } else {
                        // Math.min of a value and that value minus 200 is always the smaller, so
                        // this steps down by 200: for example 4000 becomes 3800. Since every level
                        // is a multiple of 200, draining lands exactly on 0.
                        mCurrentLevel = Math.min(mCurrentLevel, mCurrentLevel - 200);
                    }
                } else {
                    // Holding from 0 reaches 10000 after 50 ticks of 200 each; the animator is
                    // cancelled before the accept call so it fires only once per full hold.
                    if (mCurrentLevel >= 10000) {
                        mAnimator.cancel();
                        Util.log("KOVAC - Test Tap and Hold To Confirm");

                        pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                        callAcceptInterview();
                    } else {
                        // Capped at 10000 so the level never passes the ClipDrawable maximum.
                        mCurrentLevel = Math.min(10000, mCurrentLevel + 200);

                    }
                }

            }
        });

        acceptInterviewButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press resets the level to 0 only when the animator is idle; pressing again
                    // while a release is still draining keeps the current level and fills upward
                    // from there.
                    case MotionEvent.ACTION_DOWN:
                        isActionUp = false;
                        if (!mAnimator.isRunning()) {
                            mCurrentLevel = 0;
                            mAnimator.start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isActionUp = true;
                        // Cancelling and restarting keeps the same animator running, now in drain
                        // mode because isActionUp is true.
                        if (mAnimator.isRunning()) {
                            mAnimator.cancel();
                            mAnimator.start();
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Checks the cached profile in order and stops at the first gap: nationality, currentLivingIn,
     * contactInfo, minWorkExp, expectedSalary, aboutMe, schools. Empty strings and an empty school
     * list count as missing, and minWorkExp of -1 or lower counts as unset. On a gap it shows a
     * dialog and returns false at once, without waiting for the user's choice; callers then drop
     * their action.
     */
    private boolean isCheckProfileCompleted() {
        boolean isCompleted = true;
        if (cacheUserInfoDTO.nationality == null) {
            isCompleted = false;

        } else if (cacheUserInfoDTO.currentLivingIn == null || cacheUserInfoDTO.currentLivingIn.length() <= 0) {
            isCompleted = false;
        } else if (cacheUserInfoDTO.contactInfo == null || cacheUserInfoDTO.contactInfo.length() <= 0) {
            isCompleted = false;
        } else if (cacheUserInfoDTO.minWorkExp <= -1) {
            isCompleted = false;
        } else if (cacheUserInfoDTO.expectedSalary == null) {
            isCompleted = false;
        } else if (cacheUserInfoDTO.aboutMe == null || cacheUserInfoDTO.aboutMe.length() <= 0) {
            isCompleted = false;
        } else if (cacheUserInfoDTO.schools == null || cacheUserInfoDTO.schools.size() <= 0) {
            isCompleted = false;
        }


        if (!isCompleted) {

            LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                    .setTopColorRes(R.color.my_primary_light_color)
                    .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                    .setMessage("Found a job you want? You need to complete your Applicant Profile before you can apply.")
                    .setTopTitle("Oops!")
                    .setCancelable(false);
            lovelyStandardDialog.setPositiveButton("Complete Now", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, EditProfileActivity.class);
                    intent.putExtra("isEdit", true);
                    // Opened for a result with EDIT_PROFILE_REQUEST and isEdit set; the action
                    // that triggered the check is not retried here.
                    startActivityForResult(intent, Constants.EDIT_PROFILE_REQUEST);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            lovelyStandardDialog.setNegativeButton("Later", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            lovelyStandardDialog.show();

        }

        return isCompleted;
    }

    private void callRejectInterview() {

        // Uses selectedJobID; success finishes without a result, failure keeps the screen open
        // behind an error dialog.
        AppApi.rejectInterview(selectedJobID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                Util.log("Reject Interview Response : " + response.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }
                finish();
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.log("Reject Interview Error Response : " + response.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }
                Util.showErrorDialog(context, response);
            }
        });
    }

    private void callAcceptInterview() {
        AppApi.acceptInterview(selectedJobID, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                // Dismisses pd before opening ChatActivity with the job, recruiter name, position
                // and company logo id, then finishes so back leaves the chat rather than returning
                // here.
                Util.log("Accept Interview Response : " + response.getMessage());
                if (pd != null) {
                    pd.dismiss();
                }
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("jobID", selectedJobDTO.id);
                intent.putExtra("recruiterName", selectedJobDTO.recruiter.name);
                intent.putExtra("jobPosition", selectedJobDTO.position);
                intent.putExtra("recruiterAvatarID", selectedJobDTO.company.logo != null ? selectedJobDTO.company.logo.id : null);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.log("Accept Interview Error Response : " + response.getMessage());
                // Resetting the level means the next hold starts from empty; the drawable keeps
                // showing its last level until the animator runs again.
                mCurrentLevel = 0;
                if (pd != null) {
                    pd.dismiss();
                }
                Util.showErrorDialog(context, response);
            }
        });
    }

    /*********************************/
    /*************Broadcast***********/
    /*********************************/

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so interview prompts appear only while the
        // screen is started.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Any exception from unregistering is printed and swallowed so onStop always
            // completes.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the socket payload carried in the BROADCAST_INTERVIEW_INTENT extra and reacts only to
     * interview messages. When the prompt is already visible the message is dropped; otherwise the
     * prompt's two buttons are bound to this message's job.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            final String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            DTOParser dto = DTOParser.parseSocket(recvMessage);
            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    Util.log("KOVAC TEST BROADCAST RECEIVED IS INTERVIEW = " + socketReceivedDTO.job.id);

                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);
                        // The prompt slides in from the bottom over 300 ms.
                        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        slideInAnim.setDuration(300);
                        jobMatchWrapper.startAnimation(slideInAnim);
                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));
                        // The logo URL is IMAGE_URL followed by the message's companyLogo value;
                        // placeholder and error images cover loading and failure.
                        Picasso.with(JobDetailActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder).into(jobCompanyImage);

                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reloads only when the message names a different job; the same id
                                // just closes the prompt. The reload rebuilds the pager and bars
                                // for the new job.
                                if (selectedJobID.longValue() != socketReceivedDTO.job.id) {
                                    selectedJobID = socketReceivedDTO.job.id;
                                    retrieveJobDetail();
                                }
                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The prompt is closed first, then a dialog tells the user where
                                // to find this job later.
                                jobMatchWrapper.setVisibility(View.GONE);

                                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                        .setTopColorRes(R.color.my_primary_light_color)
                                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                                        .setMessage("You can find this job under Auto-Interviu section in Chat page")
                                        .setTopTitle("Auto-Interviu")
                                        .setCancelable(false);
                                lovelyStandardDialog.setPositiveButton("Got It!", new View.OnClickListener() {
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
}
