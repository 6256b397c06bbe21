/*
 * Runs the register, login and forgot-password screens under Robolectric against a backend server
 * started before each test and stopped after it. Each test fills the screen's fields, clicks its
 * button, then waits for the activity to finish or for a dialog message, and checks the result
 * code and what AppCache holds. Checks that fail before any request only drain the main looper,
 * while those that reach the server poll with waitFor.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.dialogMessage;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static com.raltalin.android.sling.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.sling.model.UserInfoDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = startServer();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  @Test
  public void registerCreatesTheAccountLogsInAndFinishes() throws Exception {
    final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    activity.fullNameEditText.setText("Ann Lee");
    activity.emailEditText.setText("ann@example.com");
    activity.passwordEditText.setText("secret1");
    activity.signUpButton.performClick();

    // Sign-up goes through the server, so the test polls until the activity finishes instead of
    // draining the looper once.
    waitFor(activity::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertTrue(AppCache.isLogin());
    UserInfoDTO user = DTOParser.parse(AppCache.getUserJson()).result(UserInfoDTO.class);
    assertEquals("Ann Lee", user.name);
    // The cached own ID must match the ID inside the cached user JSON from the server.
    assertEquals(user.id, AppCache.getOwnID());
  }

  @Test
  public void registerRefusesAnEmptyNameOnScreen() {
    RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    activity.emailEditText.setText("ann@example.com");
    activity.passwordEditText.setText("secret1");
    activity.signUpButton.performClick();
    // Validation fails before any request, so draining the main looper is enough to show the
    // dialog.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Full name is required.", dialogMessage());
    assertFalse(activity.isFinishing());
    assertFalse(AppCache.isLogin());
  }

  @Test
  public void loginWithEmailCachesTheUser() throws Exception {
    // The account is created on the server first, so the login has a known user to find.
    register(server, "Bob", "bob@example.com", "pw-bob");
    final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    activity.emailEditText.setText("bob@example.com");
    activity.passwordEditText.setText("pw-bob");
    activity.signInButton.performClick();

    waitFor(activity::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals("bob@example.com", AppCache.getString("EMAIL_PREF"));
    UserInfoDTO user = DTOParser.parse(AppCache.getUserJson()).result(UserInfoDTO.class);
    assertEquals("Bob", user.name);
  }

  @Test
  public void loginWithAWrongPasswordShowsTheServerMessage() throws Exception {
    register(server, "Bob", "bob@example.com", "pw-bob");
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    activity.emailEditText.setText("bob@example.com");
    activity.passwordEditText.setText("wrong");
    activity.signInButton.performClick();

    // A progress dialog starting with "Please wait" shows first; the wait skips past it until the
    // server's answer replaces it.
    waitFor(() -> dialogMessage() != null && !dialogMessage().startsWith("Please wait"));
    assertEquals("Invalid email or password.", dialogMessage());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void forgotPasswordConfirmsAKnownEmailAndRefusesAnEmptyField() throws Exception {
    register(server, "Bob", "bob@example.com", "pw-bob");
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    activity.forgotPasswordButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Email address is required.", dialogMessage());

    activity.emailEditText.setText("bob@example.com");
    activity.forgotPasswordButton.performClick();
    // The second click, with an email filled in, reaches the server, and the test ends once the
    // confirmation text appears.
    waitFor(() -> dialogMessage().startsWith("An email had been sent"));
  }
}
