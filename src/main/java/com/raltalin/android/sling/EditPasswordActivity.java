/*
 * Lets the signed-in user change their password. onCreate wires the update button, which checks
 * that both fields are filled, shows a blocking progress dialog and calls updatePassword. Its
 * callback closes the dialog, then either stores the new data and offers to close the screen, or
 * shows an error. A local broadcast receiver, registered in onStart and removed in onStop, listens
 * for interview matches and slides in a banner offering to open the matched job. The click handler
 * and the network callback share the dialog field pd, and context is the activity itself, used
 * from the anonymous listeners.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

public class EditPasswordActivity extends AppCompatActivity {

    private ProgressDialog pd;
    /**
     * Set at construction to the activity itself, so the anonymous listeners below can use it
     * where their own this would be the listener.
     */
    private Context context = this;
    private UserInfoDTO cacheUserInfoDTO;

    @BindView(R.id.currentPasswordEditText)
    EditText currentPasswordEditText;

    @BindView(R.id.updatePasswordEditText)
    EditText updatePasswordEditText;

    @BindView(R.id.updateButton)
    Button updateButton;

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
    public void onResume() {
        super.onResume();
        Util.analyticLogScreen(this, Constants.ANALYTICS_SCREEN_CHANGE_PASSWORD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpassword);
        // Must follow setContentView, since Butter Knife looks up the annotated views in the
        // layout just set.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty string clears the action bar title; the up arrow enabled next is handled as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // cacheUserInfoDTO stays null when the cached user JSON does not parse as success.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            this.cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked: a field holding just a space has length 1 and passes.
                // The alert returns before any dialog or request starts.
                if (currentPasswordEditText.getText() == null || currentPasswordEditText.getText().length() == 0) {
                    Util.showAlertDialog(context, "Info", "Current password is required.");
                    return;
                }

                if (updatePasswordEditText.getText() == null || updatePasswordEditText.getText().length() == 0) {
                    Util.showAlertDialog(context, "Info", "New password is required.");
                    return;
                }

                // Indeterminate and not cancelable, so the user cannot dismiss it; only the two
                // callbacks in updatePassword close it.
                pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                updatePassword(currentPasswordEditText.getText().toString(), updatePasswordEditText.getText().toString());
            }
        });
    }

    /**
     * Handles interview-match broadcasts while the activity is started. It reads the JSON from the
     * BROADCAST_INTERVIEW_INTENT extra and acts only when parsing succeeds and the message is an
     * interview; anything else is ignored.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");

            DTOParser dto = DTOParser.parseSocket(recvMessage);
            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    Util.log("DOE TEST BROADCAST RECIVED IS INTERVIEW = " + socketReceivedDTO.job.id);
                    // While the banner is already showing, further matches are dropped, so its
                    // text and button actions stay tied to the first job until it is hidden.
                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {

                        jobMatchWrapper.setVisibility(View.VISIBLE);

                        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        // Sets 300 ms on the loaded animation, replacing whatever duration the
                        // resource declares.
                        slideInAnim.setDuration(300L);
                        jobMatchWrapper.startAnimation(slideInAnim);

                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));

                        Picasso.with(EditPasswordActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder)
                                .into(jobCompanyImage);

                        // The listeners are replaced each time the banner appears, capturing this
                        // broadcast's socketReceivedDTO so the button opens the job just
                        // announced.
                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(EditPasswordActivity.this, JobDetailActivity.class);
                                // The job id goes under the extra key jobID; this activity is not
                                // finished, so it stays on the back stack beneath the job screen.
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hides the banner first, then shows a non-cancelable notice
                                // telling the user where the job can be found later.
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
                                        }
                                );
                                lovelyStandardDialog.show();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes this screen with a fade instead of the default
                // transition.
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the current and new password through AppApi and handles the reply in the callback.
     * updatePassword is final because the anonymous callback stores it after a success.
     */
    private void updatePassword(String currentPassword, final String updatePassword) {
        AppApi.updatePassword(currentPassword, updatePassword, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse httpResponse) {
                // Both callbacks close the progress dialog first, so the screen is not left
                // blocked whatever the outcome.
                if (pd != null) pd.dismiss();

                DTOParser dto = DTOParser.parse(httpResponse.getMessage());
                if (dto.isSuccess) {
                    // A success reply is taken as the updated user JSON and replaces the cached
                    // copy; the new password is also saved under PASSWORD_PREF.
                    AppCache.updateUserJson(httpResponse.getMessage());
                    AppCache.putString("PASSWORD_PREF", updatePassword);

                    LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Your password had been updated.")
                            .setTopTitle("Info")
                            .setCancelable(false);

                    lovelyStandardDialog.setPositiveButton(android.R.string.ok,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The screen closes only from the OK button, so the user sees
                                    // the confirmation before leaving.
                                    EditPasswordActivity.this.finish();
                                }
                            }
                    );
                    lovelyStandardDialog.show();

                } else {
                    // A reply that parses without success shows an error and leaves the form in
                    // place for another try.
                    Util.showErrorDialog(context, httpResponse);
                }
            }

            @Override
            public void onFailure(AppHttpResponse httpResponse) {
                if (pd != null) pd.dismiss();
                Util.showErrorDialog(context, httpResponse);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so the banner can appear only while the activity
        // is visible.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any error from unregistering is printed and swallowed, so onStop always completes.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
