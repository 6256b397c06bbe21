/*
 * Signs a user in with email and password, or requests a password-reset email. The click handlers
 * check that the needed fields are non-empty, show a blocking progress dialog stored in pd, and
 * call the matching AppApi method. Its asynchronous callbacks dismiss pd, then either cache the
 * user and finish with RESULT_OK or show an error. Tapping the sign-up label or the up button
 * closes the screen with a fade.
 */
package com.raltalin.android.sling;

import android.app.ProgressDialog;
import android.content.Context;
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

public class LoginActivity extends AppCompatActivity {

  /**
   * Shared between the click handlers and the HTTP callbacks; each callback checks it for null
   * before dismissing.
   */
  private ProgressDialog pd;
  /**
   * Held as a field so the anonymous listeners and callbacks can reach the activity for dialogs.
   */
  private Context context = this;

  @BindView(R.id.emailEditText)
  EditText emailEditText;

  @BindView(R.id.passwordEditText)
  EditText passwordEditText;

  @BindView(R.id.signInButton)
  Button signInButton;

  @BindView(R.id.forgotPasswordButton)
  Button forgotPasswordButton;

  @BindView(R.id.signUpLabel)
  TextView signUpLabel;

  @Override
  public void onResume() {
    super.onResume();

    Util.analyticLogScreen(context, Constants.ANALYTICS_SCREEN_SIGNIN);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    // Must run before the listeners below are attached, since they use the bound fields.
    ButterKnife.bind(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // Blank title; the up arrow enabled next is handled as android.R.id.home in
    // onOptionsItemSelected.
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    initBottomLabel();

    signInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Email is checked first, so with both fields empty only the email message is shown.
        if (emailEditText.getText() != null && emailEditText.getText().length() != 0) {
          if (passwordEditText.getText() != null && passwordEditText.getText().length() != 0) {
            // Indeterminate and not cancelable, so the user cannot dismiss it; only the callbacks
            // close it.
            pd = ProgressDialog.show(context, "", "Please wait...", true, false);

            emailLogin(emailEditText.getText().toString(), passwordEditText.getText().toString());
          } else {
            Util.showAlertDialog(context, "Info", "Password is required.");
          }
        } else {
          Util.showAlertDialog(context, "Info", "Email address is required.");
        }
      }
    });

    forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A reset request needs only the email; the password field is ignored.
        if (emailEditText.getText() != null && emailEditText.getText().length() != 0) {
          pd = ProgressDialog.show(context, "", "Please wait...", true, false);

          forgotPassword(emailEditText.getText().toString());
        } else {
          Util.showAlertDialog(context, "Info", "Email address is required.");
        }
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home is consumed here and returns true; any other item goes to the superclass.
    boolean ret = true;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        break;
      default:
        ret = super.onOptionsItemSelected(item);
        break;
    }

    return ret;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_empty, menu);
    return super.onCreateOptionsMenu(menu);
  }

  private void initBottomLabel() {
    Spannable linkSpan = new SpannableString("REGISTER");
    // The span's own onClick is empty; closing the screen depends on the label's click listener
    // set below.
    MyClickableSpan linkClickSpan = new MyClickableSpan(this, -1) {
      @Override
      public void onClick(View widget) { }
    };

    // The span covers the whole word, offsets 0 to 8, and is exclusive at both ends, so text added
    // at its edges is not linked.
    linkSpan.setSpan(linkClickSpan, 0, linkSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    signUpLabel.setText("DON'T HAVE ANY ACCOUNT? ");
    signUpLabel.append(linkSpan);
    // A transparent highlight hides the tint LinkMovementMethod draws over a tapped link.
    signUpLabel.setHighlightColor(getResources().getColor(R.color.my_transparent_color));
    // Without a link movement method the clickable span would receive no clicks.
    signUpLabel.setMovementMethod(LinkMovementMethod.getInstance());
    signUpLabel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    });
  }

  private void emailLogin(final String emailAddress, final String password) {
    AppApi.emailLogin(emailAddress, password, new AppHttpCallback() {
      @Override
      public void onSuccess(AppHttpResponse response) {
        // Even an HTTP success is checked: only a body that parses with isSuccess counts as a
        // login.
        DTOParser dto = DTOParser.parse(response.getMessage());
        if (dto.isSuccess) {
          UserInfoDTO userInfoDTO = dto.result(UserInfoDTO.class);

          // Wraps the user under a result key before caching it as a JSON string.
          JsonNode myNode = DTOParser.mapper.createObjectNode().set("result", DTOParser.mapper.valueToTree(userInfoDTO));

          // Saves the entered password and email together with the server's id and name.
          AppCache.saveUserData(
            userInfoDTO.id,
            userInfoDTO.name,
            password,
            emailAddress,
            null,
            null,
            DTOParser.toJSONString(myNode));

          Util.log("RESULT = " + AppCache.getString("USER_JSON_PREF"));

          // The dialog is dismissed before finish so it does not outlive the activity.
          if (pd != null) {
            pd.dismiss();
          }

          // RESULT_OK tells the caller that sign-in succeeded; the up button and the label finish
          // without setting a result.
          setResult(RESULT_OK);
          finish();
        } else {
          if (pd != null) {
            pd.dismiss();
          }

          // A response that parses but is not a success is reported with the same error dialog as
          // a failed request.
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
  }

  private void forgotPassword(String emailAddress) {
    AppApi.forgotPassword(emailAddress, new AppHttpCallback() {
      @Override
      public void onSuccess(AppHttpResponse response) {
        if (pd != null) {
          pd.dismiss();
        }

        // The confirmation is shown for any success response without reading its body.
        Util.showAlertDialog(context, "Info", "An email had been sent to your email address. Please kindly check your email on steps how to retrieve your password. Thanks");
      }

      @Override
      public void onFailure(AppHttpResponse response) {
        if (pd != null) {
          pd.dismiss();
        }

        // The failure body is parsed only to show its message text in the alert.
        DTOParser dtoParser = DTOParser.parse(response.getMessage());

        Util.showAlertDialog(context, "Info", dtoParser.message);
      }
    });
  }
}
