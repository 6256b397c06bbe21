// Stand-in of the Facebook SDK's LoginManager. Logging in starts StandInLoginActivity for a
// result; the answer, passed on through CallbackManager.onActivityResult, reaches the registered
// callback: any result but RESULT_OK -> onCancel, else a LoginResult with the answer's user id and
// token (onError when either is missing). The stand-in keeps no session, so logOut has nothing to
// clear.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

  public static final int REQUEST_CODE = 0xFB01;

  private static final LoginManager INSTANCE = new LoginManager();

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    activity.startActivityForResult(new Intent(activity, StandInLoginActivity.class), REQUEST_CODE);
  }

  public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
    callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
      @Override
      public void onActivityResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
          callback.onCancel();
        } else {
          String userId = data != null ? data.getStringExtra(StandInLoginActivity.EXTRA_USER_ID) : null;
          String token = data != null ? data.getStringExtra(StandInLoginActivity.EXTRA_TOKEN) : null;
          if (userId == null || token == null) {
            callback.onError(new FacebookException("Sign-in answer without user id or token"));
          } else {
            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
          }
        }
      }
    });
  }

  public void logOut() {
  }
}
