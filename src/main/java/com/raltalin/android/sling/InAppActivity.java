/*
 * Sells one in-app product through Google Play billing, reports each purchase of it to the
 * backend, and consumes it. onCreate reads the cached user JSON to label the buy button and starts
 * IabHelper setup. When setup finishes, the inventory query reports any already-owned purchase of
 * the product to the server through the fallback path and consumes every other owned item. A click
 * opens a progress dialog and launches the purchase flow. Play's answer returns through
 * onActivityResult to the helper, then to mPurchaseFinishedListener and purchaseInAppInternal, all
 * of which share pd. Between onStart and onStop, a local broadcast receiver can slide in a
 * job-match banner.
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

import com.raltalin.android.framework.component.RoundedImageView;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.inapp.IabHelper;
import com.raltalin.android.sling.inapp.IabResult;
import com.raltalin.android.sling.inapp.Inventory;
import com.raltalin.android.sling.inapp.Purchase;
import com.raltalin.android.sling.model.SocketReceivedDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.util.ArrayList;

public class InAppActivity extends AppCompatActivity {

    /**
     * Filled in onCreate from the cached user JSON, but only when that JSON parses successfully;
     * it is used only to build the buy button's price label.
     */
    private UserInfoDTO cacheUserInfoDTO;
    /**
     * Points at the activity itself so that anonymous callbacks and dialogs can use it as their
     * Context.
     */
    private Context context = this;
    /**
     * The only product this screen buys; both the purchase listener and the inventory listener
     * match against it with equalsIgnoreCase.
     */
    private String inAppSKU = "com.raltalin.android.sling.inapp.001";
    /**
     * Created on each buy click and dismissed by the purchase listener's failure branches, by the
     * catch in onPurchaseClicked, or by the server callbacks in purchaseInAppInternal; the
     * inventory fallback path never touches it.
     */
    private ProgressDialog pd;

    @BindView(R.id.buyPlusButton)
    Button buyPlusButton;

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

    private IabHelper mHelper;

    /**
     * Called by the helper after the flow started in onPurchaseClicked. Each branch either
     * dismisses the non-cancelable pd or hands off to purchaseInAppInternal, which dismisses it
     * when the server answers, so the screen is never left blocked.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Util.log("Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) {
                Util.showAlertDialog(context, "Info", "Unable to purchase. Please contact your administrator.");
                pd.dismiss();
                return;
            }

            if (result.isFailure()) {
                Util.log("Error purchasing: " + result);
                Util.showAlertDialog(context, "Info", "Unable to purchase. Please contact your administrator.");
                pd.dismiss();
                return;
            } else {
                Util.log("Purchase successful.");

                // A success with a null purchase or a different SKU only closes the spinner, and
                // nothing is sent to the server.
                if (purchase != null && inAppSKU.equalsIgnoreCase(purchase.getSku())) {
                    purchaseInAppInternal(purchase);
                } else {
                    pd.dismiss();
                }
            }
        }
    };

    /**
     * Only logs the outcome, whether it succeeds or fails. Consuming the item lets the same
     * product be bought again, and no account state depends on this callback.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Util.log("Consumption finished. Purchase: " + purchase + ", result: " + result);


            // Stops here if the helper has been cleared, before the result is read.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Util.log("Consumption successful. Provisioning.");
            } else {
                Util.log("Error while consuming: " + result);
            }

            Util.log("End consumption flow.");

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view for analytics on every resume, including returns from the Play
        // purchase screen.
        Util.analyticLogScreen(this, Constants.ANALYTICS_SCREEN_INAPP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The user JSON cached by earlier screens is parsed here; purchaseInAppInternal later
        // overwrites the same cache.
        DTOParser dto = DTOParser.parse(AppCache.getUserJson());
        if (dto.isSuccess) {
            cacheUserInfoDTO = dto.result(UserInfoDTO.class);
            Util.log("cacheUserInfoDTO = " + AppCache.getUserJson());
        }


        // With a price, the label reads, for example, "Get SlingApp+ for $4.99/mo" from
        // getDisplayPlusAccountPrice; without one it is the plain label. Both branches enable the
        // button.
        if (cacheUserInfoDTO.plusAccPrice != null) {
            buyPlusButton.setText("Get SlingApp+ for $" + cacheUserInfoDTO.getDisplayPlusAccountPrice() + "/mo");
            buyPlusButton.setEnabled(true);
        } else {
            buyPlusButton.setText("Get SlingApp+");
            buyPlusButton.setEnabled(true);
        }

        // The helper is created with the key from Constants; nothing billing-related can run until
        // the asynchronous setup below reports success.
        mHelper = new IabHelper(this, Constants.inKey);
        mHelper.enableDebugLogging(Constants.debug);

        // Setup is asynchronous. Only when it succeeds is the inventory queried, so that purchases
        // owned from earlier sessions get reported and consumed.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Util.log("Setup finished.");

                if (!result.isSuccess()) {
                    Util.log("Problem setting up in-app billing: " + result);
                    return;
                }

                if (mHelper == null) return;

                // If the helper is already busy with another asynchronous operation, the query
                // throws, the error is only logged, and owned purchases stay unchecked until the
                // next onCreate.
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                    Util.log("Error querying inventory. Another async operation in progress.");
                }
            }
        });


        buyPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last two arguments make the dialog indeterminate and not cancelable, so only
                // code paths that call pd.dismiss() can remove it.
                pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                onPurchaseClicked();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Toolbar up arrow: closes the screen with a fade instead of going to a parent
            // activity.
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Play's purchase screen reports back here. The helper recognises its own request code
     * (RC_REQUEST) and then calls mPurchaseFinishedListener; without this forwarding, the purchase
     * would never be processed and pd would stay open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Util.log("onActivityResult(" + requestCode + "," + resultCode + "," + data);


        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Util.log("onActivityResult handled by IABUtil.");
        }

    }

    /**
     * Given to launchPurchaseFlow and returned as requestCode in onActivityResult.
     */
    static final int RC_REQUEST = 10001; // arbitrary code you pass to startIntentSenderForResult
    /**
     * Runs after setup succeeds and handles every purchase Play still reports as owned.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Util.log("============ Query inventory finished.");

            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Util.log("Failed to query inventory: " + result);
                return;
            }

            Util.log("Query inventory was successful.");

            ArrayList<Purchase> purchaseList = (ArrayList<Purchase>) inventory.getAllPurchases();
            // Owned copies of inAppSKU go through purchaseInAppInternalFallBack, which both
            // notifies the server and consumes them; any other SKU is only consumed.
            for (Purchase purchase : purchaseList) {
                Util.log("=====  purchase = " + purchase.getSku());

                try {

                    if (purchase != null && inAppSKU.equalsIgnoreCase(purchase.getSku())) {

                        purchaseInAppInternalFallBack(purchase);
                    } else {

                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    }
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Util.log("Error. Another async operation in progress.");
                }
            }

        }
    };

    /**
     * Runs on the buy click after pd is shown; the result arrives later in
     * mPurchaseFinishedListener through onActivityResult.
     */
    public void onPurchaseClicked() {
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(this,
                    inAppSKU, RC_REQUEST, mPurchaseFinishedListener,
                    payload);

        } catch (IabHelper.IabAsyncInProgressException e) {
            Util.log("Error launching purchase flow. Another async operation in progress.");
            Util.showAlertDialog(context, "Info", "Unable to purchase. Please contact your administrator.");
            pd.dismiss();
        }
    }

    /**
     * Handles a purchase the user just completed. The server call and the consume start together;
     * consumeAsync does not wait for the server reply. On a successful reply, a non-cancelable
     * dialog appears whose OK button returns RESULT_OK to the caller and closes the screen.
     */
    private void purchaseInAppInternal(final Purchase purchase) {

        AppApi.buyPlus(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                if (pd != null) {
                    pd.dismiss();
                }
                // An HTTP success is not enough: the body must also parse with isSuccess,
                // otherwise the same error dialog as for a failure is shown.
                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    // The reply becomes the new cached user JSON, so later reads of
                    // AppCache.getUserJson, such as this activity's onCreate, see the upgraded
                    // account.
                    AppCache.updateUserJson(response.getMessage());
                    final LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                            .setTopColorRes(R.color.my_primary_light_color)
                            .setTopTitleColor(getResources().getColor(R.color.my_white_color))
                            .setMessage("Congrats, you are now a SlingApp+ member.")
                            .setTopTitle("Success")
                            .setCancelable(false);
                    lovelyStandardDialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });

                    lovelyStandardDialog.show();
                } else {
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                if (pd != null) {
                    pd.dismiss();
                }
                Util.showErrorDialog(context, response);
            }
        });

        // Consumption follows the server call immediately, in the same method, whatever the server
        // later answers.
        try {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Util.log("Failed. Another async operation in progress.");
        }
    }

    /**
     * The silent version used for purchases found in the inventory: it shows no spinner and no
     * dialog, ignores failures, and on a successful body updates the cache and closes the screen
     * with RESULT_OK.
     */
    private void purchaseInAppInternalFallBack(final Purchase purchase) {

        AppApi.buyPlus(new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {

                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    AppCache.updateUserJson(response.getMessage());
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {

            }
        });

        // As in purchaseInAppInternal, the purchase is consumed whatever the server reply.
        try {
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Util.log("Failed. Another async operation in progress.");
        }
    }

    /**
     * Takes socket messages forwarded as local broadcasts. For an interview message, it shows the
     * banner only if the banner is hidden, so messages that arrive while it is visible are ignored
     * until it is closed.
     */
    private BroadcastReceiver mInterviewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String recvMessage = intent.getStringExtra("BROADCAST_INTERVIEW_INTENT");
            DTOParser dto = DTOParser.parseSocket(recvMessage);
            if (dto.isSuccess) {
                final SocketReceivedDTO socketReceivedDTO = dto.result(SocketReceivedDTO.class);
                if (socketReceivedDTO.isInterview()) {
                    Util.log("WONG TEST BROADCAST RECIVED IS INTERVIEW = " + socketReceivedDTO.job.id);
                    if (jobMatchWrapper.getVisibility() != View.VISIBLE) {
                        jobMatchWrapper.setVisibility(View.VISIBLE);
                        Animation slideInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                        // Slides the banner up from the bottom over 300 ms as it becomes visible.
                        slideInAnim.setDuration(300);
                        jobMatchWrapper.startAnimation(slideInAnim);
                        jobMatchContent.setText(socketReceivedDTO.job.companyName + " " + getResources().getString(R.string.job_match_message));

                        // The logo URL is Constants.IMAGE_URL followed by the job's companyLogo;
                        // placeholders cover the time while it loads and a failed load.
                        Picasso.with(InAppActivity.this)
                                .load(Constants.IMAGE_URL + socketReceivedDTO.job.companyLogo)
                                .placeholder(R.drawable.ic_loading_placeholder)
                                .error(R.drawable.ic_error_placeholder)
                                .into(jobCompanyImage);
                        // Listeners are set again for each banner shown, so they always carry the
                        // current message's job.
                        buttonViewJob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(InAppActivity.this, JobDetailActivity.class);
                                // JobDetailActivity receives the job id under the "jobID" key.
                                intent.putExtra("jobID", socketReceivedDTO.job.id);
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                jobMatchWrapper.setVisibility(View.GONE);
                            }
                        });
                        // Dismissing the banner hides it and explains where the job can be found
                        // later; the dialog's button has no action of its own.
                        buttonCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jobMatchWrapper.setVisibility(View.GONE);
                                LovelyStandardDialog lovelyStandardDialog = new LovelyStandardDialog(context)
                                        .setTopColorRes(R.color.my_primary_light_color)
                                        .setTopTitleColor(InAppActivity.this.getResources().getColor(R.color.my_white_color))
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

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so banners appear only while this screen is
        // visible.
        LocalBroadcastManager.getInstance(context).registerReceiver(mInterviewReceiver,
                new IntentFilter("BROADCAST_INTERVIEW_RECEIVED"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // An unregister failure is only printed, so stopping the activity always completes.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mInterviewReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
