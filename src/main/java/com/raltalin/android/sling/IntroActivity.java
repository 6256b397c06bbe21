/*
 * Shows an intro pager with a page indicator, a sign-up link, a Facebook login button and a terms
 * line, and sends an already logged-in user on to the next screen. Facebook login runs in steps:
 * the button starts the SDK login, and the result comes back through onActivityResult into
 * callbackManager. The registered callback then asks the Graph API for the user's id, name and
 * email, and facebookLogin sends the id and token to the app server. A success reply is saved in
 * AppCache, and handleLoginFlow then reads it back to pick JobCategoryActivity,
 * EditProfileActivity or MainActivity. A registration that returns RESULT_OK also ends in
 * handleLoginFlow, and the field pd is shared between the Graph callback that shows the dialog and
 * the server callbacks that dismiss it.
 */
package com.raltalin.android.sling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.adapter.IntroViewAdapter;
import com.raltalin.android.sling.component.MyClickableSpan;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.UserInfoDTO;

import java.util.Arrays;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

public class IntroActivity extends AppCompatActivity {

    /**
     * Set to the activity itself in the constructor and used as the Context for dialogs, analytics
     * and intents inside anonymous classes, where this would mean the listener.
     */
    private Context context;
    /**
     * These views are filled by ButterKnife.bind in onCreate, through IntroActivity_ViewBinding,
     * and are null before that call.
     */
    @BindView(R.id.fbLoginButton)
    Button fbLoginButton;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.pageIndicator)
    CircleIndicator pageIndicator;
    @BindView(R.id.termsTextView)
    TextView termsTextView;
    @BindView(R.id.signUpTextView)
    TextView signUpTextView;
    /**
     * Created in onCreate and given every activity result whose code is not the registration
     * request, so the Facebook SDK can finish its login and call the registered callback.
     */
    public CallbackManager callbackManager;

    /**
     * Shown once the Graph profile arrives and dismissed in both server callbacks of
     * facebookLogin; it is not cancelable, so a missed dismiss would leave the screen blocked.
     */
    private ProgressDialog pd;

    /**
     * Stores this so anonymous listeners can reach the activity as a Context.
     */
    public IntroActivity() {
        context = this;
    }

    /**
     * Logs the intro screen view each time the activity comes to the front, not only when it is
     * first created.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Analytic Log for Screen Resume
        Util.analyticLogScreen(context, Constants.ANALYTICS_SCREEN_INTRODUCTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Binding must come right after setContentView, since each @BindView field is looked up in
        // the new layout and every listener below uses these fields.
        ButterKnife.bind(this);

        // Facebook Initialisation
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Records app activation with the Facebook events logger, after the SDK is initialised on
        // the line before.
        AppEventsLogger.activateApp(this);

        IntroViewAdapter introViewAdapter = new IntroViewAdapter(IntroActivity.this);
        viewPager.setAdapter(introViewAdapter);
        pageIndicator = findViewById(R.id.pageIndicator);
        // Ties the dot indicator to the pager, which already has its adapter, so the indicator can
        // count the pages.
        pageIndicator.setViewPager(viewPager);

        // Button: Sign Up..
        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(IntroActivity.this, RegisterActivity.class);
                // The REGISTER_REQUEST code is what onActivityResult checks to re-run
                // handleLoginFlow instead of passing the result to the Facebook callback manager.
                startActivityForResult(intent, Constants.REGISTER_REQUEST);

                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Button: Login with Facebook.
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks only for public profile and email read permissions; the email itself is
                // read later from the Graph reply.
                LoginManager.getInstance().logInWithReadPermissions(IntroActivity.this, Arrays.asList("public_profile", "email"));
            }
        });

        // Facebook login call back function
        callbackManager = CallbackManager.Factory.create();
        // Registered in onCreate, before any login can start, so the result of the login button
        // reaches this callback through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        Util.log("FB Token : " + loginResult.getAccessToken());
                        // Final so that the Graph callback below can hand the token to
                        // facebookLogin when the profile arrives.
                        final String tokenString = loginResult.getAccessToken().getToken();

                        // The profile request runs only after login succeeds; its reply, not the
                        // login result, supplies the Facebook id sent to the server.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A failed request, e.g. with no network, gives no object.
                                        if (object == null) {
                                            Util.showErrorDialog(context, null);
                                            return;
                                        }
                                        Util.log("FB Response: " + object.toString());

                                        try {
                                            // optString returns an empty string for a missing key
                                            // instead of throwing, so a profile without an email
                                            // still reaches facebookLogin; only the id and token
                                            // are sent on.
                                            String fbid = object.optString("id");
                                            String name = object.optString("name");
                                            String email = object.optString("email");
                                            Util.log(fbid + " | " + name + " | " + email);

                                            // Shown before the server call; the last argument,
                                            // false, makes it not cancelable, so facebookLogin's
                                            // callbacks must dismiss it.
                                            pd = ProgressDialog.show(context, "", "Please wait...", true, false);

                                            // Hit FB LOGIN API
                                            facebookLogin(fbid, tokenString);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                });
                        Bundle parameters = new Bundle();
                        // Names the fields the profile reply must hold; without it the Graph API
                        // returns only its default fields.
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        // Runs in the background; onCompleted above is called when the reply
                        // arrives.
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled login is only logged, and the intro screen stays as it is.
                        Util.log("OnCancel FB LOGIN");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Util.log("Error = " + exception.getMessage());

                        // Shows the SDK's error message to the user as it stands.
                        Util.showAlertDialog(context, "Info", exception.getMessage());
                    }
                });

        // Terms of Service and Privacy Policy
        initTermsAndPolicy();

        // Handle Login Flow
        handleLoginFlow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registration results are handled here; every other request code, including Facebook's
        // login, goes to callbackManager.
        if (requestCode == Constants.REGISTER_REQUEST) {
            // On a cancelled registration nothing happens; on success handleLoginFlow leaves this
            // screen only if AppCache now reports a login.
            if (resultCode == Activity.RESULT_OK) {
                // Continue..
                // Handle Login Flow
                handleLoginFlow();
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the terms sentence with two bold, tappable phrases, each opening a URL from Constants
     * through an ACTION_VIEW intent.
     */
    private void initTermsAndPolicy() {
        Spannable spannableTerm = new SpannableString("Terms of Service");
        Spannable spannablePolicy = new SpannableString("Privacy Policy");

        // Each span covers the whole phrase, from 0 to its length, e.g. 0 to 16 for "Terms of
        // Service" and 0 to 14 for "Privacy Policy"; EXCLUSIVE_EXCLUSIVE keeps text added at
        // either edge outside the span.
        spannableTerm.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannablePolicy.setSpan(new StyleSpan(Typeface.BOLD), 0, spannablePolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Term
        MyClickableSpan termSpan = new MyClickableSpan(context, -1) {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.termsURL));
                startActivity(intent);
            }
        };
        // The click span uses the same range as the bold span, so every bold character is
        // tappable.
        spannableTerm.setSpan(termSpan, 0, spannableTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Policy
        MyClickableSpan policySpan = new MyClickableSpan(context, -1) {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Constants.privacyURL));
                startActivity(intent);
            }
        };
        spannablePolicy.setSpan(policySpan, 0, spannablePolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText replaces any text from the layout first, then each append adds the next piece in
        // reading order.
        termsTextView.setText("By continuing, you agree to our ");
        termsTextView.append(spannableTerm);
        termsTextView.append(" and ");
        termsTextView.append(spannablePolicy);
        // A transparent highlight hides the default tint shown while a link is pressed.
        termsTextView.setHighlightColor(getResources().getColor(R.color.my_transparent_color));
        // Without LinkMovementMethod the TextView would not send taps to the click spans.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Sends the Facebook id and token to the app server; a success reply is stored in AppCache and
     * followed by handleLoginFlow, while any other outcome shows an error dialog.
     */
    private void facebookLogin(final String facebookID, final String facebookToken) {

        AppApi.fbLogin(facebookID, facebookToken, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                // The reply body is parsed first; isSuccess then decides between saving the user
                // and showing the error.
                DTOParser dto = DTOParser.parse(response.getMessage());

                // The dialog is not cancelable, so close it whatever the result
                if (pd != null) {
                    pd.dismiss();
                }

                if (dto.isSuccess) {
                    UserInfoDTO userInfo = dto.result(UserInfoDTO.class);

                    // Wraps the user under a "result" key, giving the saved JSON the same shape
                    // that handleLoginFlow later parses with DTOParser and reads through
                    // dto.result.
                    ObjectNode root = DTOParser.mapper.createObjectNode();
                    root.set("result", DTOParser.mapper.valueToTree(userInfo));
                    // Stores the server's user id and name together with the Facebook id, the
                    // token and the wrapped JSON; handleLoginFlow, called next, depends on
                    // AppCache reporting a login and returning this JSON.
                    AppCache.saveUserData(userInfo.id, userInfo.name, null, null,
                            facebookID, facebookToken, DTOParser.toJSONString(root));

                    // Log.
                    Util.log("RESULT = " + AppCache.getString("USER_JSON_PREF"));

                    // Handle Login Flow
                    handleLoginFlow();
                } else {
                    // Passes the whole response so the dialog can draw on its details.
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // A failed request also closes the dialog before the error is shown.
                if (pd != null) {
                    pd.dismiss();
                }
                Util.showErrorDialog(context, response);
            }
        });

    }

    /**
     * Does nothing unless AppCache reports a login and its JSON parses as a success, so the intro
     * screen stays. The next screen is chosen in order: no job categories leads to
     * JobCategoryActivity, then a missing birth date leads to EditProfileActivity, and otherwise
     * MainActivity; each branch calls finish so Back does not return here.
     */
    private void handleLoginFlow() {
        // Check if Already Logged In..
        if (AppCache.isLogin()) {
            // Route to the next screen.
            DTOParser dto = DTOParser.parse(AppCache.getUserJson());
            if (dto.isSuccess) {
                UserInfoDTO userInfo = dto.result(UserInfoDTO.class);
                // A null list and an empty list both count as no categories, so a user whose list
                // has size 0 must pick categories before anything else.
                if (userInfo.categories == null || userInfo.categories.size() == 0) {
                    // Job Category Activity
                    Intent intent = new Intent(context, JobCategoryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    // Called after startActivity and finish to replace the default transition with
                    // a fade.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Birth Date
                    if (userInfo.dob == null) {
                        // Edit Profile Activity
                        Intent intent = new Intent(context, EditProfileActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        // Main Activity.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Extras from the intent that launched this activity are passed on to
                        // MainActivity.
                        if (getIntent() != null) {
                            if (getIntent().getExtras() != null) {
                                // A non-empty companyId wins, and only it is passed on. Any other
                                // launch with extras sets the notification flag to "true" and
                                // copies the ref and type extras, which may be null.
                                if (getIntent().getStringExtra("companyId") != null && getIntent().getStringExtra("companyId").length() > 0) {
                                    Util.log("****** Deep Linking in Intro Activty :: " + getIntent().getStringExtra("companyId"));
                                    intent.putExtra("companyId", getIntent().getStringExtra("companyId"));
                                } else {
                                    intent.putExtra(Constants.INTENT_NOTIFICATION_ON_FLAG, "true");
                                    intent.putExtra(Constants.INTENT_NOTIFICATION_REF,
                                            getIntent().getStringExtra(Constants.INTENT_NOTIFICATION_REF));
                                    intent.putExtra(Constants.INTENT_NOTIFICATION_TYPE,
                                            getIntent().getStringExtra(Constants.INTENT_NOTIFICATION_TYPE));
                                }
                            }
                        }
                        startActivity(intent);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }
            }
        }
    }
}
