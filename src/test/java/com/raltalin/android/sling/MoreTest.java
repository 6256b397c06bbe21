/*
 * Drives the More screen and the Plus purchase screen under Robolectric against a local
 * BackendServer that each test starts fresh, with Hal registered there and saved in AppCache as
 * signed in with isPlusExpired true. The link test taps each button and matches the started intent
 * to its Constants URL. The password test walks the form's checks before the server's answers. The
 * log-out test opens More from MainActivity so its result can be handed back. The two purchase
 * tests bind real services and check that neither purchase path makes the account Plus.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.call;
import static com.raltalin.android.sling.AppTestSupport.dialogMessage;
import static com.raltalin.android.sling.AppTestSupport.next;
import static com.raltalin.android.sling.AppTestSupport.post;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static com.raltalin.android.sling.AppTestSupport.userJson;
import static com.raltalin.android.sling.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.android.vending.billing.StandInBillingService;
import com.android.vending.billing.StandInPurchaseActivity;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.UserInfoDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.BackendServer;

/** The More screen's links, password change and log-out, and buying Plus. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

  /**
   * Product id written into the purchase data that StandInBillingService.testPurchase returns in
   * the verification test.
   */
  private static final String SKU = "com.raltalin.android.sling.inapp.001";

  /**
   * Started in setUp and stopped in tearDown, so every test sees a server holding only Hal.
   */
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = startServer();
    register(server, "Hal", "hal@example.com", "pw-hal");
    // The cached user JSON carries isPlusExpired true, so each screen opens as a user without
    // Plus.
    AppCache.saveUserData(1, "Hal", "pw-hal", "hal@example.com", null, null,
      userJson("Hal", ",\"isPlusExpired\":true"));
  }

  @After
  public void tearDown() {
    server.stop();
    // openInApp sets this property and testPurchase is static, so both are reset here or they
    // would carry into later tests in the same JVM.
    System.clearProperty("robolectric.bindRealServices");
    StandInBillingService.testPurchase = null;
  }

  private static void pressOk() {
    // Clicks the positive button of the dialog shown last, then idles the main looper so the work
    // the click posts has run before the next assertion.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void moreOpensItsLinksAndSharesTheApp() {
    MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    Button[] buttons = {more.postJobButton, more.helpButton, more.faqButton, more.websiteButton,
      more.termButton, more.privacyButton};
    String[] pages = {Constants.postJobURL, Constants.helpURL, Constants.faqURL, Constants.websiteURL,
      Constants.termsURL, Constants.privacyURL};
    // buttons[i] is paired with pages[i], so the two arrays must keep the same order and length.
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].performClick();
      // getNextStartedActivity removes the intent it returns, so each pass reads only the intent
      // its own click started.
      Intent page = shadowOf(more).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, page.getAction());
      assertEquals(pages[i], page.getDataString());
    }

    more.shareButton.performClick();
    Intent chooser = shadowOf(more).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The share intent is not started itself; it sits in the chooser's EXTRA_INTENT.
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("text/plain", share.getType());
    assertEquals(Constants.shareURL, share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void changingThePasswordNeedsBothFieldsShowsTheServersRefusalAndKeepsTheNewOne() throws Exception {
    MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    more.editPasswordButton.performClick();
    final EditPasswordActivity edit = next(more, EditPasswordActivity.class);

    // The two empty-field refusals are read at once with no waitFor, while the server's answers
    // below are waited for.
    edit.updateButton.performClick();
    assertEquals("Current password is required.", dialogMessage());
    edit.currentPasswordEditText.setText("wrong");
    edit.updateButton.performClick();
    assertEquals("New password is required.", dialogMessage());

    edit.updatePasswordEditText.setText("pw-new");
    edit.updateButton.performClick();
    // Wrong current password with a new one filled in: the refusal comes from the server, so the
    // dialog is polled for.
    waitFor(() -> "The current password is incorrect.".equals(dialogMessage()));

    edit.currentPasswordEditText.setText("pw-hal");
    edit.updateButton.performClick();
    waitFor(() -> "Your password had been updated.".equals(dialogMessage()));
    pressOk();
    assertTrue(edit.isFinishing());
    // The cache now holds the new password, and the two logins show the server changed too: the
    // new one answers 200, the old one 400.
    assertEquals("pw-new", AppCache.getString("PASSWORD_PREF"));
    assertEquals(200, post(server, "/api/user/login", "email", "hal@example.com", "password", "pw-new"));
    assertEquals(400, post(server, "/api/user/login", "email", "hal@example.com", "password", "pw-hal"));
  }

  @Test
  public void logOutFromMoreEndsTheSessionAndReturnsToTheIntro() throws Exception {
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Waits until MainActivity's /api/user/me request has reached the server before tapping
    // through its tabs.
    waitFor(() -> server.requests.contains("POST /api/user/me"));
    main.tabIconProfile.performClick();
    main.findViewById(R.id.moreButton).performClick();
    ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
    // More is built from the very intent MainActivity started for a result, so receiveResult below
    // can match that request.
    final MoreActivity more = Robolectric.buildActivity(MoreActivity.class, open.intent).setup().get();

    more.logoutButton.performClick();
    assertEquals("Are you sure you want to log out?", dialogMessage());
    pressOk();
    waitFor(more::isFinishing);
    assertTrue(server.requests.contains("GET /api/user/logout"));
    // The finished More's result code and intent are passed to MainActivity by hand, as the system
    // would on return.
    shadowOf(main).receiveResult(open.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());

    // On that result MainActivity starts IntroActivity and finishes itself.
    assertEquals(IntroActivity.class.getName(),
      shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    assertTrue(main.isFinishing());
    assertFalse(AppCache.isLogin());
    // The app's cookie is no longer a session on the server.
    assertEquals("Please log in.", me().message);
  }

  @Test
  public void buyingPlusWithTheUnpaidBillingStandInDoesNotGoThrough() throws Exception {
    InAppActivity inApp = openInApp();
    buy(inApp);
    assertNotPlus();
  }

  @Test
  public void aPaidPurchaseThatCannotBeVerifiedIsRefusedAtStartAndOnBuying() throws Exception {
    // A purchase record and its signature for the Plus SKU; the test expects this signature to
    // fail verification.
    StandInBillingService.testPurchase = new String[] {
      "{\"orderId\":\"o1\",\"productId\":\"" + SKU + "\",\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl"};
    InAppActivity inApp = openInApp();
    // The owned-purchase query run as the screen opens already sees this purchase and still must
    // not grant Plus.
    assertNotPlus();
    buy(inApp);
    assertNotPlus();
  }

  /** Opens the Plus screen once its billing set-up and owned-purchase query are done. */
  private static InAppActivity openInApp() throws Exception {
    // Lets InAppActivity's billing bind reach the real service class; tearDown clears it.
    System.setProperty("robolectric.bindRealServices", "true");
    InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class).setup().get();
    // The log line is the only signal the test has that billing set-up and the owned-purchase
    // query are done.
    waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Query inventory finished")));
    return inApp;
  }

  /** Buys on the screen; the store's purchase screen answers; the purchase is refused. */
  private static void buy(InAppActivity inApp) {
    inApp.buyPlusButton.performClick();
    // The purchase screen's intent is read from the application's started activities, not from
    // inApp's.
    Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(StandInPurchaseActivity.class.getName(), screen.getComponent().getClassName());
    ShadowActivity answer = shadowOf(Robolectric.buildActivity(StandInPurchaseActivity.class, screen).setup().get());
    // The purchase screen's answer goes to onActivityResult with RC_REQUEST, the request code the
    // screen checks.
    inApp.onActivityResult(InAppActivity.RC_REQUEST, answer.getResultCode(), answer.getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Unable to purchase. Please contact your administrator.", dialogMessage());
    assertFalse(inApp.isFinishing());
  }

  /** The server's answer to /api/user/me, sent after (so answered after) every earlier request of the app. */
  private static DTOParser me() throws Exception {
    return DTOParser.parse(call(AppApi::retrieveMe));
  }

  private void assertNotPlus() throws Exception {
    // Asks the server, not the cache, so a grant made only on the server side would also fail the
    // test.
    UserInfoDTO user = me().result(UserInfoDTO.class);
    assertTrue(user.isPlusExpired);
    // No request to the buy endpoint means the refused purchase never reached the server.
    assertFalse(server.requests.contains("POST /api/user/plus/buy"));
  }
}
