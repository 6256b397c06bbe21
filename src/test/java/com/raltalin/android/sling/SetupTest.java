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
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.StandInLoginActivity;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.model.JobCategoryDTO;
import com.raltalin.android.sling.model.UserInfoDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.BackendServer;

/** Intro, Facebook sign-in, routing after sign-in or sign-up, and the job categories. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = startServer();
  }

  @After
  public void tearDown() {
    server.stop();
    // lastLocation is a static field on AppCache and the category test sets it, so it is reset to
    // keep later tests from seeing it.
    AppCache.lastLocation = null;
  }

  private static String startedClass(Activity from) {
    // getNextStartedActivity removes the intent it returns, so each call sees the following
    // started activity.
    return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
  }

  private static UserInfoDTO cachedUser() {
    return DTOParser.parse(AppCache.getUserJson()).result(UserInfoDTO.class);
  }

  @Test
  public void theIntroSlidesAndItsTermsAndPrivacyLinksOpenTheirPages() {
    IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
    assertEquals(3, intro.viewPager.getAdapter().getCount());
    // Positions start at zero, so with three slides 2 is the last one.
    intro.viewPager.setCurrentItem(2);
    // Idling lets the pager lay out its pages before the children are inspected.
    shadowOf(Looper.getMainLooper()).idle();
    boolean lastSlideShown = false;
    // The slide is found by its title text across all attached children rather than by child
    // index.
    for (int i = 0; i < intro.viewPager.getChildCount(); i++) {
      TextView title = intro.viewPager.getChildAt(i).findViewById(R.id.introTitleText);
      lastSlideShown |= "GET RATED".equals(title.getText().toString());
    }
    assertTrue(lastSlideShown);

    Spanned terms = (Spanned) intro.termsTextView.getText();
    ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
    assertEquals(2, links.length);
    for (ClickableSpan link : links) {
      // Each click pops its own intent, so the next loop pass sees the next link's page.
      link.onClick(intro.termsTextView);
      Intent page = shadowOf(intro).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, page.getAction());
      // The text a span covers decides the expected URL: "Terms of Service" expects termsURL, and
      // the other link expects privacyURL.
      String text = terms.subSequence(terms.getSpanStart(link), terms.getSpanEnd(link)).toString();
      assertEquals(text.equals("Terms of Service") ? Constants.termsURL : Constants.privacyURL,
        page.getDataString());
    }
  }

  @Test
  public void facebookSignInLogsInToTheBackendWithThatIdAndRoutesOn() throws Exception {
    final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
    intro.fbLoginButton.performClick();
    ShadowActivity.IntentForResult signIn = shadowOf(intro).getNextStartedActivityForResult();

    StandInLoginActivity screen = Robolectric.buildActivity(StandInLoginActivity.class, signIn.intent).setup().get();
    // The content view's first child is the form: child 0 is the id field and child 1 the submit
    // control.
    ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    ((EditText) form.getChildAt(0)).setText("fb-42");
    form.getChildAt(1).performClick();
    // The screen's result code and intent go back to the intro as if the sign-in screen had
    // returned.
    shadowOf(intro).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

    // The intro finishes only after the backend login has answered, which happens off the test
    // thread.
    waitFor(intro::isFinishing);
    assertEquals(JobCategoryActivity.class.getName(), startedClass(intro));
    assertTrue(AppCache.isFacebookLogin());
    // The Facebook id is stored twice: in the FBID_PREF preference and in the cached user's fbId.
    assertEquals("fb-42", AppCache.getString("FBID_PREF"));
    assertEquals("fb-42", cachedUser().fbId);
    assertTrue(server.requests.contains("GET /api/user/login/facebook"));
  }

  @Test
  public void aFacebookSignInWhoseProfileRequestFailsShowsAnErrorAndStaysOnTheIntro() {
    IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
    intro.fbLoginButton.performClick();
    ShadowActivity.IntentForResult signIn = shadowOf(intro).getNextStartedActivityForResult();
    // A token that Facebook's profile request refuses.
    shadowOf(intro).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
      .putExtra(StandInLoginActivity.EXTRA_USER_ID, "fb-42").putExtra(StandInLoginActivity.EXTRA_TOKEN, ""));
    // Idling lets the failed profile request and its error dialog run on the main looper.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Something went wrong. Please try again.", dialogMessage());
    assertFalse(intro.isFinishing());
    assertFalse(AppCache.isLogin());
  }

  @Test
  public void afterSignUpTheAppRoutesByTheUsersState() {
    // Each row pairs a fragment of user JSON with the screen expected next. No categories leads to
    // JobCategoryActivity, categories with a null dob to EditProfileActivity, and categories with
    // a dob to MainActivity.
    String[][] states = {
      {"\"categories\":[]", JobCategoryActivity.class.getName()},
      {"\"categories\":[{\"id\":1}],\"dob\":null", EditProfileActivity.class.getName()},
      {"\"categories\":[{\"id\":1}],\"dob\":\"1995-04-02 00:00:00\"", MainActivity.class.getName()},
    };
    for (String[] state : states) {
      // Cleared so that each pass sees only the user it caches below.
      AppCache.clearUserData();
      IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
      intro.signUpTextView.performClick();
      ShadowActivity.IntentForResult signUp = shadowOf(intro).getNextStartedActivityForResult();
      assertEquals(RegisterActivity.class.getName(), signUp.intent.getComponent().getClassName());
      // RegisterActivity caches the user it logged in (AccountTest) and answers OK.
      AppCache.saveUserData(1, "Ann", "pw", "ann@example.com", null, null,
        "{\"result\":{\"id\":1,\"name\":\"Ann\"," + state[0] + "}}");
      // The result carries no data, so the intro can route only from the cached user.
      shadowOf(intro).receiveResult(signUp.intent, Activity.RESULT_OK, null);

      assertEquals(state[1], startedClass(intro));
      assertTrue(intro.isFinishing());
    }
  }

  @Test
  public void jobCategoriesArePickedTheFirstTimeAndEditedFromTheProfileTabWhichReloadsTheCards() throws Exception {
    register(server, "Gil", "gil@example.com", "pw-gil");
    // Empty categories make the screen a first-time pick with nothing selected.
    AppCache.saveUserData(1, "Gil", "pw-gil", "gil@example.com", null, null,
      "{\"result\":{\"id\":1,\"name\":\"Gil\",\"avatars\":[0],\"categories\":[]}}");

    JobCategoryActivity first = Robolectric.buildActivity(JobCategoryActivity.class).setup().get();
    awaitCategories(first);
    first.nextButton.performClick();
    // Pressing next with nothing picked shows this dialog and keeps the screen open.
    assertEquals("Please choose at least 1 category to proceed.", dialogMessage());
    pick(first, 0);
    pick(first, 2);
    first.fullTimeButton.performClick();
    first.nextButton.performClick();
    waitFor(first::isFinishing);
    assertEquals(EditProfileActivity.class.getName(), startedClass(first));
    assertEquals(Constants.JOBTYPE_FULLTIME, cachedUser().jobType);
    // Positions 0 and 2 were picked, and the second stored category has id 3, so position 2 maps
    // to id 3.
    assertEquals(3L, cachedUser().categories.get(1).id);

    // Later, from the Profile tab.
    AppCache.lastLocation = new Location("gps");
    final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Both startup requests must be logged first, so the count taken later covers only the reload.
    waitFor(() -> server.requests.contains("GET /api/jobs") && server.requests.contains("POST /api/user/me"));
    main.tabIconProfile.performClick();
    main.findViewById(R.id.editCategoryButton).performClick();
    ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
    JobCategoryActivity later = Robolectric.buildActivity(JobCategoryActivity.class, edit.intent).setup().get();
    awaitCategories(later);
    // Position 2 starts selected from the categories saved in the first pass.
    assertTrue(((JobCategoryDTO) later.jobCategoryList.get(2)).isSelected);
    // Picking position 0 again deselects it: {0, 2} becomes {2}, leaving only id 3, as checked
    // below.
    pick(later, 0);
    later.nextButton.performClick();
    waitFor(later::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());

    // Only requests logged after this size count as the reload.
    final int before = server.requests.size();
    // An OK result from the category screen makes MainActivity ask for jobs again.
    shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
    waitFor(() -> server.requests.subList(before, server.requests.size()).contains("GET /api/jobs"));
    assertEquals(1, cachedUser().categories.size());
    assertEquals(3L, cachedUser().categories.get(0).id);
    // The later pass never touched the job type, so the full-time choice from the first pass
    // remains.
    assertEquals(Constants.JOBTYPE_FULLTIME, cachedUser().jobType);
  }

  @Test
  public void theCategoriesOpenWhenTheCachedUserDoesNotParse() throws Exception {
    register(server, "Gil", "gil@example.com", "pw-gil");
    // The cached JSON is cut off, and the screen must still load with nothing selected.
    AppCache.saveUserData(1, "Gil", "pw-gil", "gil@example.com", null, null, "{\"result\":{\"id\":1,");

    JobCategoryActivity screen = Robolectric.buildActivity(JobCategoryActivity.class).setup().get();
    awaitCategories(screen);
    assertFalse(((JobCategoryDTO) screen.jobCategoryList.get(0)).isSelected);
  }

  private static void awaitCategories(final JobCategoryActivity activity) throws Exception {
    // Delayed main-looper work gets 800 ms to run before the list is polled, because the
    // categories arrive asynchronously.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    waitFor(() -> !activity.jobCategoryList.isEmpty());
  }

  private static void pick(JobCategoryActivity activity, int position) {
    // There is no item view, and the position is also passed as the id.
    activity.gridView.performItemClick(null, position, position);
    // A pick must only toggle the item, never leave the screen.
    assertFalse(activity.isFinishing());
  }
}
