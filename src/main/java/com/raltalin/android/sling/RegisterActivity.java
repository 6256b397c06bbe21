/*
 * Signs a user up with name, email and password, logs them in straight away, and caches the
 * account before returning success to whichever screen started this one. A tap on the sign-up
 * button checks the three fields, shows a blocking progress dialog and calls emailRegister, which
 * chains the register request into a login request. Every response path dismisses that dialog. The
 * bottom label opens the login screen for a result, and onActivityResult passes a successful login
 * back out, so the caller gets RESULT_OK from either route.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.JsonNode;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.component.MyClickableSpan;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.UserInfoDTO;

public class RegisterActivity extends AppCompatActivity {
    //// Butterknife
    @BindView(R.id.fullNameEditText)
    EditText fullNameEditText;
    @BindView(R.id.emailEditText)
    EditText emailEditText;
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    @BindView(R.id.signUpButton)
    Button signUpButton;
    @BindView(R.id.signInLabel)
    TextView signInLabel;
    /**
     * The activity itself, kept so the anonymous listeners and network callbacks below can use it
     * as a Context.
     */
    private Context context = this;
    /**
     * Set only when validation passes, just before the network call; the callbacks check it for
     * null and then dismiss it.
     */
    private ProgressDialog pd;

    @Override
    public void onResume() {
        super.onResume();
        // Logged in onResume rather than onCreate, so the screen view is recorded again each time
        // the user returns here, including after the login screen closes.
        Util.analyticLogScreen(context, Constants.ANALYTICS_SCREEN_SIGNUP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        //// Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A blank title leaves only the up arrow, which onOptionsItemSelected handles.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initBottomLabel();
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //// validation
                if ((fullNameEditText.getText() != null) && (fullNameEditText.getText().length() != 0)) {
                    if ((emailEditText.getText() != null) && (emailEditText.getText().length() != 0)) {
                        if ((passwordEditText.getText() != null) && (passwordEditText.getText().length() != 0)) {
                            //// Loading
                            pd = ProgressDialog.show(context, "", "Please wait...", true, false);
                            emailRegister(fullNameEditText.getText().toString(), emailEditText.getText().toString(), passwordEditText.getText().toString());
                        } else
                            Util.showAlertDialog(context, "Info", "Password is required.");
                    } else
                        Util.showAlertDialog(context, "Info", "Email address is required.");
                } else
                    Util.showAlertDialog(context, "Info", "Full name is required.");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow closes this screen with a fade instead of navigating to a
            // parent activity.
            case android.R.id.home:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Util.log("requestCode = " + requestCode + " | " + resultCode);
        // Only a successful return from the login screen started by the bottom label counts. This
        // screen then closes with the same OK result as after a sign-up; any other result leaves
        // it open.
        if (requestCode == Constants.LOGIN_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initBottomLabel() {
        SpannableString loginSpanText = new SpannableString("LOGIN");
        loginSpanText.setSpan(new MyClickableSpan(this, -1) {
            @Override
            public void onClick(View widget) {
            }
        }, 0, loginSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signInLabel.setText("ALREADY HAVE AN ACCOUNT? ");
        signInLabel.append(loginSpanText);

        // A transparent highlight hides the tint that LinkMovementMethod draws over a tapped span.
        signInLabel.setHighlightColor(getResources().getColor(R.color.my_transparent_color));
        signInLabel.setMovementMethod(LinkMovementMethod.getInstance());

        signInLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                // Started for a result with LOGIN_REQUEST so the outcome arrives in
                // onActivityResult.
                startActivityForResult(intent, Constants.LOGIN_REQUEST);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    ////// Network ///////
    private void emailRegister(String name, final String emailAddress, final String password) {
        // Two requests run in sequence: register first, then, only if its parsed reply reports
        // success, a login with the same email and password.
        AppApi.emailRegister(name, emailAddress, password, new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dto = DTOParser.parse(response.getMessage());
                if (dto.isSuccess) {
                    UserInfoDTO userInfoDTO = dto.result(UserInfoDTO.class);
                    AppApi.emailLogin(emailAddress, password, new AppHttpCallback() {
                        @Override
                        public void onSuccess(AppHttpResponse response) {
                            DTOParser dto = DTOParser.parse(response.getMessage());
                            if (dto.isSuccess) {
                                UserInfoDTO userInfoDTO = dto.result(UserInfoDTO.class);
                                // Wraps the user as {"result": {...user fields...}} before it is
                                // turned into the JSON string that gets cached below.
                                JsonNode result = DTOParser.mapper.createObjectNode().set("result", DTOParser.mapper.valueToTree(userInfoDTO));
                                // Caches id, name, password and email together with the wrapped
                                // JSON; the two nulls fill slots this flow has no value for.
                                AppCache.saveUserData(userInfoDTO.id,
                                        userInfoDTO.name,
                                        password,
                                        emailAddress,
                                        null, null,
                                        DTOParser.toJSONString(result)
                                );
                                if (pd != null) pd.dismiss();
                                // RESULT_OK tells the starting screen that an account now exists
                                // and the user is logged in.
                                setResult(RESULT_OK);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                if (pd != null) pd.dismiss();
                                Util.showErrorDialog(context, response);
                            }
                        }

                        @Override
                        public void onFailure(AppHttpResponse response) {
                            if (pd != null) pd.dismiss();
                            Util.showErrorDialog(context, response);
                        }
                    });
                } else {
                    // A reply that parses but reports failure is shown through the same error
                    // dialog as a network failure.
                    if (pd != null) pd.dismiss();
                    Util.showErrorDialog(context, response);
                }
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                if (pd != null) pd.dismiss();
                Util.showErrorDialog(context, response);

            }
        });
    }
}
