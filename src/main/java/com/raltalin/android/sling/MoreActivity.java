/*
 * Settings-style screen that shows the cached user's plus-account status and opens help, FAQ,
 * website, terms, privacy and job-posting links in a browser. It also shares a link, starts
 * password editing and in-app purchase, and logs out after confirmation. Purchase and logout both
 * finish with RESULT_OK and an INTENT_ACTION extra that tells the caller which of the two
 * happened. While started, it listens for local interview broadcasts and slides up a job-match
 * banner whose buttons open the job or dismiss it. The pd field is shared between the logout click
 * and the asynchronous server callbacks that dismiss it.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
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

public class MoreActivity extends AppCompatActivity {

    /**
     * The view fields below are assigned by ButterKnife.bind in onCreate through the generated
     * binding. They are null before that call.
     */
    @BindView(R.id.buyPlusButton)
    Button buyPlusButton;

    @BindView(R.id.helpButton)
    Button helpButton;

    @BindView(R.id.faqButton)
    Button faqButton;

    @BindView(R.id.websiteButton)
    Button websiteButton;

    @BindView(R.id.shareButton)
    Button shareButton;

    @BindView(R.id.termButton)
    Button termButton;

    @BindView(R.id.privacyButton)
    Button privacyButton;

    @BindView(R.id.logoutButton)
    Button logoutButton;

    @BindView(R.id.editPasswordButton)
    Button editPasswordButton;

    @BindView(R.id.postJobButton)
    Button postJobButton;

    /**
     * The job-match banner views are filled and shown only by mInterviewReceiver.
     */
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

    /**
     * The field initializer stores the activity itself as the Context that the listeners, dialogs
     * and receiver use.
     */
    private Context context = this;
    /**
     * Set only when the cached user JSON parses successfully in onCreate.
     */
    private UserInfoDTO cacheUserInfoDTO;

    /**
     * Created in the logout confirmation and dismissed by either logout callback. It stays null
     * until the user confirms, which the null checks there allow for.
     */
    private ProgressDialog pd;


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen from another activity logs it again.
        Util.analyticLogScreen(this, Constants.ANALYTICS_SCREEN_MORE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        // Every listener set below relies on it.
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is blank and the up arrow is enabled. A press on the arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setTitle("");
        // Show up navigation
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Parses the user JSON kept in AppCache. On failure cacheUserInfoDTO stays null, yet the
        // plus-status lines just below read it, so a cached user that parses is a precondition
        // here.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }

        // An expired plus account gets an enabled purchase label, showing the price when
        // plusAccPrice is set. An active account gets a disabled label with the days left, so
        // plusDayRemaining 12 gives "SlingApp+ (12 days)".
        if (cacheUserInfoDTO.isPlusExpired) {
            if (cacheUserInfoDTO.plusAccPrice != null) {
                buyPlusButton.setText("Get SlingApp+ for $" + cacheUserInfoDTO.getDisplayPlusAccountPrice() + "/mo");
                buyPlusButton.setEnabled(true);
            } else {
                buyPlusButton.setText("Get SlingApp+");
                buyPlusButton.setEnabled(true);
            }
        } else {
            buyPlusButton.setText("SlingApp+ (" + cacheUserInfoDTO.plusDayRemaining + " days)");
            buyPlusButton.setEnabled(false);

        }
        // When AppCache reports a Facebook login, the password button is set to GONE, so it also
        // takes no space in the layout.
        if (AppCache.isFacebookLogin()) {
            editPasswordButton.setVisibility(View.GONE);
        }
        // The purchase button is hidden after its label and enabled state are set. Its click
        // listener is still attached below.
        buyPlusButton.setVisibility(View.GONE);
        buyPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, InAppActivity.class);
                // Started for a result so that onActivityResult can match INAPP_REQUEST and pass a
                // completed purchase back to this activity's caller.
                startActivityForResult(intent, Constants.INAPP_REQUEST);
                // Fade transition effect
                MoreActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        postJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The job-posting, help, FAQ, website, terms and privacy buttons all follow this
                // pattern: an ACTION_VIEW intent on a URL from Constants.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.postJobURL));
                startActivity(browserIntent);
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.helpURL));
                startActivity(browserIntent);
            }
        });

        faqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.faqURL));
                startActivity(browserIntent);
            }
        });

        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.websiteURL));
                startActivity(browserIntent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // Sends shareURL as plain text. createChooser shows the app picker on every share
                // instead of going to a default app.
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, Constants.shareURL);
                startActivity(Intent.createChooser(sendIntent, "Sharing via"));
            }
        });

        termButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.termsURL));
                startActivity(browserIntent);
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.privacyURL));
                startActivity(browserIntent);
            }
        });

        editPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditPasswordActivity.class);
                startActivity(intent);
                // Fade transition effect
                MoreActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Logout goes through a non-cancelable confirmation dialog. Only the positive button
        // starts it, and the Cancel button gets no listener of its own.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LovelyStandardDialog dialog = new LovelyStandardDialog(context)
                        .setTopColorRes(R.color.my_primary_light_color)
                        .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                        .setMessage("Are you sure you want to log out?")
                        .setTopTitle("Confirm")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Shows an indeterminate, non-cancelable progress dialog and keeps
                                // it in pd, so the asynchronous callbacks in logout can dismiss
                                // it.
                                pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                                // The Facebook SDK session is logged out before the server request
                                // is sent. It stays logged out even if the server call later
                                // fails.
                                LoginManager.getInstance().logOut();
                                logout();
                            }
                        })
                        .setNegativeButton("Cancel", null);

                dialog.show();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // The up arrow finishes this screen with a fade. Any other item falls through to the
            // default handling, and that result is returned.
            case android.R.id.home:
                MoreActivity.this.finish();
                // Fade transition effect
                MoreActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Util.log("requestCode = " + requestCode + " | " + resultCode);

        // Only a successful return from the purchase screen is acted on. Any other result code
        // leaves this activity open.
        if (requestCode == Constants.INAPP_REQUEST) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();
                // Tells the caller a plus purchase completed, through INTENT_BUYPLUS_ACTION, and
                // then closes this screen.
                returnIntent.putExtra(Constants.INTENT_ACTION, Constants.INTENT_BUYPLUS_ACTION);
                setResult(RESULT_OK, returnIntent);
                MoreActivity.this.finish();
            }
        }
    }

    private void logout() {
        // Both outcomes dismiss the progress dialog first. pd is non-null here when logout was
        // started from the confirmation button.
        AppApi.logout(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                if (pd != null) {
                    pd.dismiss();
                }

                // On success, the caller receives RESULT_OK with INTENT_LOGOUT_ACTION and this
                // screen finishes. Whatever follows the logout is left to the caller.
                Intent returnIntent = new Intent();
                returnIntent.putExtra(Constants.INTENT_ACTION, Constants.INTENT_LOGOUT_ACTION);
                setResult(RESULT_OK, returnIntent);
                MoreActivity.this.finish();

            }

            @Override
            public void onFailure(AppHttpResponse response) {
                if (pd != null) {
                    pd.dismiss();
                }
                // On failure the screen stays open and the server's message is shown in an Info
                // alert.
                DTOParser.parse(response.getMessage());
                Util.showAlertDialog(context, "Info", response.getMessage());

            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so interview broadcasts are handled
        // only while the activity is started.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver, new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any exception from unregistering is printed and swallowed, so onStop completes either
        // way.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created with the field, so it already exists when onStart registers it.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Get message from server
            String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            // The payload is the raw socket message from the BROADCAST_INTERVIEW_INTENT extra.
            // Only a successful parse that reports an interview goes further.
            DTOParser dto = DTOParser.parseSocket(recvMessage);

            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    Util.log("DOE TEST BROADCAST RECEIVED IS INTERVIEW = " + socketReceivedDTO.job.id);
                    // The banner is filled only while it is hidden. A second interview that
                    // arrives while it is showing is dropped, so the first job stays on screen.
                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);
                        // The wrapper is made visible first and then slides in from the bottom
                        // over 300 ms.
                        Animation bottomUp = AnimationUtils.loadAnimation(context,
                                R.anim.slide_in_bottom);
                        bottomUp.setDuration(300);
                        jobMatchWrapper.startAnimation(bottomUp);
                        // The text is the company name, a space, then the job_match_message
                        // string. The logo URL is Constants.IMAGE_URL with companyLogo appended,
                        // and placeholders cover loading and errors.
                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));
                        Picasso.with(MoreActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)       // Remote URL of the image
                                .placeholder(R.drawable.ic_loading_placeholder)   // While loading
                                .error(R.drawable.ic_error_placeholder)           // If error
                                .into(jobCompanyImage);                         // Target ImageView

                        // Both listeners are replaced each time a banner is shown and capture this
                        // message's socketReceivedDTO, so they act on the job currently displayed.
                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MoreActivity.this, JobDetailActivity.class);
                                // Passes the job id as the "jobID" extra to JobDetailActivity,
                                // then hides the banner so it can show the next interview.
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                // Fade transition effect
                                MoreActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });

                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel hides the banner, then shows a non-cancelable notice
                                // pointing to the Auto-Interviu section. The notice's button
                                // listener has an empty body.
                                jobMatchWrapper.setVisibility(View.GONE);

                                LovelyStandardDialog dialog = new LovelyStandardDialog(context)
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
                                dialog.show();
                            }
                        });
                    }
                }
            }

        }
    };

}
