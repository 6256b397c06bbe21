/*
 * Drives the Cards tab, the swipe deck of HomeFragment, and JobDetailActivity against a
 * BackendServer whose user record setUp fills to a complete profile in four categories, with the
 * device placed by a simulated GPS location. Most tests change that record, then call main(),
 * which caches it as the session, opens MainActivity and waits until the first card shows and
 * every queued request has been answered. Actions are taken by swipes through drag, by buttons and
 * by confirming dialogs. Outcomes are checked in three places: the deck's top card, the counts in
 * the cached user, and the server's own records read through StandInAccess or AppApi.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.call;
import static com.raltalin.android.sling.AppTestSupport.dialogMessage;
import static com.raltalin.android.sling.AppTestSupport.drag;
import static com.raltalin.android.sling.AppTestSupport.fragment;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static com.raltalin.android.sling.AppTestSupport.settle;
import static com.raltalin.android.sling.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.client.android.Intents;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.component.ScannerActivity;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.JobDTO;
import com.raltalin.android.sling.model.UserInfoDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import standin.BackendServer;
import standin.StandInAccess;

/** The Cards tab and the job detail against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

  /** Where the user stands: the Receptionist job (8); the seed jobs from here, nearest first. */
  private static final double LAT = 3.1466;
  private static final double LNG = 101.6958;
  /**
   * The feed's order for the location above, which the deck must follow card by card.
   */
  private static final List<String> NEAREST = List.of("Receptionist", "Cashier", "Barista", "Usher",
      "Sales Assistant", "Stock Keeper", "Admin Intern", "Event Crew");
  /**
   * The same address as other test classes is fine, since each test registers on a new server.
   */
  private static final String EMAIL = "eve@example.com";

  private BackendServer server;
  /** The user as the server keeps it: every category and a complete profile. */
  private ObjectNode user;

  @Before
  public void setUp() throws Exception {
    server = startServer();
    // AppCache.lastLocation is static and outlives a test, so it is cleared to make the app take
    // the simulated location below.
    AppCache.lastLocation = null;
    register(server, "Eve", EMAIL, "pw-eve");
    // The server's live record: later puts, even mid-test, change what the server answers and
    // keeps.
    user = StandInAccess.user(server, EMAIL);
    ArrayNode categories = user.putArray("categories");
    // Categories 1 to 4, named by their id.
    for (int id = 1; id <= 4; id++) {
      categories.addObject().put("id", id).put("name", "category " + id);
    }
    // These fields complete the profile; the test that empties schools relies on the rest staying
    // complete.
    user.put("dob", "1995-04-02 00:00:00").put("currentLivingIn", "Kuala Lumpur").put("contactInfo", "0123")
        .put("minWorkExp", 1).put("expectedSalary", 2000).put("aboutMe", "Hi");
    user.putObject("nationality").put("id", 1).put("name", "Malaysian");
    user.putArray("schools").addObject().put("id", 1).put("schoolName", "UM").put("courseName", "CS")
        .put("startYear", 2013).put("endYear", 2017);
    // Granted up front, so the location and scanner paths run without a permission prompt.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(LAT);
    here.setLongitude(LNG);
    // Makes this position the GPS provider's latest, which the app reads when it asks for nearby
    // jobs.
    shadowOf(locations).simulateLocation(here);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Logs the user in as a saved session would be, with the server's user cached. */
  private void saveSession() {
    // The record is wrapped in "result", the shape the app caches from the server's answer.
    AppCache.saveUserData(user.get("id").asLong(), "Eve", "pw-eve", EMAIL, null, null,
        "{\"result\":" + user + "}");
  }

  private MainActivity main() throws Exception {
    saveSession();
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // until, not waitFor: the first card only shows after the looper's clock moves on.
    until(() -> top(main) != null);
    // Lets the requests the first cards started finish, so a test's own request counts start from
    // a quiet app.
    settle(server);
    return main;
  }

  /** Runs the main looper, its clock moving on, until the condition holds. */
  private static void until(Callable<Boolean> condition) throws Exception {
    waitFor(() -> {
      // idleFor moves the looper clock 100 ms each round, so delayed posts and animations get to
      // run, which a plain idle never does.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return condition.call();
    });
  }

  private static HomeFragment home(MainActivity main) {
    return fragment(main, HomeFragment.class);
  }

  private static View topCard(MainActivity main) {
    HomeFragment home = home(main);
    int count = home.swipeDeck.getChildCount();
    // The deck draws its top card as its last child; an empty deck gives null.
    return count == 0 ? null : home.swipeDeck.getChildAt(count - 1);
  }

  /** The title of the top card, or null when none shows. */
  private static String top(MainActivity main) {
    View card = topCard(main);
    return card == null ? null : ((TextView) card.findViewById(R.id.jobTitleText)).getText().toString();
  }

  /** Presses the shown dialog's positive button ("Yes", "Complete Now", "OK"). */
  private static void confirm() {
    // The most recent alert dialog; with none shown this throws, ending the test.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static UserInfoDTO cached() {
    // Parses the cache on each call, so a wait on a count sees the latest saved value.
    return DTOParser.parse(AppCache.getUserJson()).result(UserInfoDTO.class);
  }

  private JobDTO job(long id) throws Exception {
    // Asks for the job through AppApi, as the app does, and parses the answer whether granted or
    // refused.
    return DTOParser.parse(call(callback -> AppApi.retrieveJob(id, callback))).result(JobDTO.class);
  }

  private static List<String> positions(DTOParser page) {
    List<String> positions = new ArrayList<>();
    for (Object job : (List<?>) page.result(JobDTO.class)) {
      positions.add(((JobDTO) job).position);
    }
    return positions;
  }

  private DTOParser feed(String code) throws Exception {
    // A null code asks for the nearby feed without a company filter.
    return DTOParser.parse(call(callback -> AppApi.retrieveJobs(LAT, LNG, code, callback)));
  }

  private JobDetailActivity detail(long jobId, int viewType) throws Exception {
    saveSession();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class)
        .putExtra("jobID", jobId).putExtra("jobViewType", viewType);
    JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
    // selectedJobDTO is set once the detail's job has loaded.
    until(() -> detail.selectedJobDTO != null);
    return detail;
  }

  private static void assertStarted(Activity from, Class<?> expected, long jobId) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    assertEquals(jobId, intent.getLongExtra("jobID", -1));
  }

  // ---- jobs ----

  @Test
  public void nearbyJobsShowAsCardsMoreLoadAsTheDeckRunsLowAndNoMoreJobsAtTheEnd() throws Exception {
    // Each round records the top card, skips it, gives the card 500 ms to leave, and settles the
    // load-more requests that a low deck starts.
    MainActivity main = main();
    List<String> seen = new ArrayList<>();
    while (seen.size() < NEAREST.size()) {
      until(() -> top(main) != null);
      seen.add(top(main));
      home(main).skipButton.performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      settle(server);
    }
    assertEquals(NEAREST, seen);
    // After the eighth card the deck is empty and the app says there are no more jobs.
    until(() -> main.getString(R.string.global_no_more_jobs_message).equals(dialogMessage()));
    assertNull(top(main));
  }

  @Test
  public void applyBySwipeAndByButtonThenPastTheAllowanceTheCountdownShowsAndTheCardComesBack() throws Exception {
    // An allowance of two, set before main() so the cached session carries it.
    user.put("maxApplyCount", 2);
    MainActivity main = main();
    // A 200 pixel drag right applies to the Receptionist card; the button then applies to Cashier,
    // leaving Barista on top.
    drag(home(main).swipeDeck, 150, 150, 200, 0);
    until(() -> cached().applyCount == 1);
    home(main).applyButton.performClick();
    until(() -> cached().applyCount == 2 && "Barista".equals(top(main)));

    // A third apply is refused with the countdown message, the card stays, and the server still
    // counts two applies, with jobs 8 and 2 both at status 1.
    home(main).applyButton.performClick();
    until(() -> dialogMessage() != null && dialogMessage().startsWith("Oops! You are out"));
    assertEquals("Oops! You are out of applications. Come back in 24 hours.", dialogMessage());
    assertEquals("Barista", top(main));
    assertEquals(2, user.get("applyCount").asInt());
    assertEquals(1, job(8).status);
    assertEquals(1, job(2).status);
  }

  @Test
  public void skipBySwipingLeft() throws Exception {
    MainActivity main = main();
    // A left drag skips Receptionist; the next feed page then starts at Cashier and holds five
    // jobs, so the skipped job is no longer offered.
    drag(home(main).swipeDeck, 150, 150, -200, 0);
    until(() -> "Cashier".equals(top(main)));
    assertEquals(NEAREST.subList(1, 6), positions(feed(null)));
  }

  @Test
  public void bookmarkACardThenPastTheAllowanceTheMessageShows() throws Exception {
    // One bookmark allowed; each bookmark needs its dialog confirmed.
    user.put("maxBookmarkCount", 1);
    MainActivity main = main();
    home(main).bookmarkButton.performClick();
    confirm();
    until(() -> cached().bookmarkCount == 1 && "Cashier".equals(top(main)));
    // The server now shows job 8 at status 3.
    assertEquals(3, job(8).status);

    // The second bookmark is refused with BOOKMARK_MAX_MSG and Cashier stays on top, the server's
    // count unchanged.
    home(main).bookmarkButton.performClick();
    confirm();
    until(() -> Constants.BOOKMARK_MAX_MSG.equals(dialogMessage()));
    assertEquals("Cashier", top(main));
    assertEquals(1, user.get("bookmarkCount").asInt());
  }

  @Test
  public void chatBySwipingUpOpensTheChatThenPastTheAllowanceTheCountdownShows() throws Exception {
    // Two of three chats used, so exactly one instant chat remains.
    user.put("chatCount", 2).put("maxChatCount", 3);
    MainActivity main = main();
    // Dragging up opens ChatActivity for job 8 with its recruiter, and the deck moves on to
    // Cashier.
    drag(home(main).swipeDeck, 150, 150, 0, -200);
    Intent chat = shadowOf(main).getNextStartedActivity();
    assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    assertEquals(8, chat.getLongExtra("jobID", -1));
    assertEquals("Daniel Tan", chat.getStringExtra("recruiterName"));

    // The next upward drag is refused with the recharge message; its two spaces match the app's
    // text.
    drag(home(main).swipeDeck, 150, 150, 0, -200);
    until(() -> dialogMessage() != null && dialogMessage().startsWith("Your Instant Chat"));
    assertEquals("Your Instant Chat will be recharged in  24 hours.", dialogMessage());
    assertEquals("Cashier", top(main));
  }

  @Test
  public void applyingWithAnIncompleteProfileLeadsToEditProfile() throws Exception {
    // An empty schools array makes the profile incomplete, so applying asks the user to finish it
    // instead.
    user.putArray("schools");
    MainActivity main = main();
    home(main).applyButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(dialogMessage().startsWith("Found a job you want?"));
    confirm();
    // Confirming opens EditProfileActivity in edit mode, and the card stays on the deck.
    Intent edit = shadowOf(main).getNextStartedActivity();
    assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
    assertTrue(edit.getBooleanExtra("isEdit", false));
    assertEquals("Receptionist", top(main));
  }

  /** Opens the top card's detail, runs the action there and hands its result back to the deck. */
  private JobDetailActivity fromDetail(MainActivity main, Consumer<JobDetailActivity> action) throws Exception {
    // Clicking the top card only records the started intent; the detail is built from it by hand.
    topCard(main).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
    until(() -> detail.selectedJobDTO != null);
    action.accept(detail);
    shadowOf(Looper.getMainLooper()).idle();
    // Every action passed here must finish the detail.
    assertTrue(detail.isFinishing());
    // The result is delivered to MainActivity by hand, which then acts on the card; 500 ms lets
    // the card leave the deck.
    shadowOf(main).receiveResult(intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    return detail;
  }

  @Test
  public void aFeedPageThatBreaksOffIsNotAskedForAgainAtOnceAndTheDeckGoesOn() throws Exception {
    MainActivity main = main();
    // Counts only exact "GET /api/jobs" entries, so single-job requests such as "GET /api/jobs/8"
    // are not counted.
    Callable<Long> feeds = () -> server.requests.stream().filter("GET /api/jobs"::equals).count();
    long asked = feeds.call();
    // From here the server breaks off its answers to the feed request.
    server.cutShort.add("GET /api/jobs");
    // Three skips run the deck low enough to ask for the next page.
    for (int i = 0; i < 3; i++) {
      home(main).skipButton.performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
    until(() -> feeds.call() > asked);
    // About 400 ms of waiting with the looper idled in between; the feed must still have been
    // asked for exactly once more.
    for (int i = 0; i < 20; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(asked + 1, (long) feeds.call());

    // With answers whole again, two more skips (Usher, Sales Assistant) must bring Stock Keeper,
    // the sixth job, from a fresh page.
    server.cutShort.clear();
    for (int i = 0; i < 2; i++) {
      home(main).skipButton.performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
    until(() -> "Stock Keeper".equals(top(main)));
  }

  @Test
  public void aJobDetailThatBreaksOffShowsTheErrorWithNoActions() throws Exception {
    // Job 8's detail answer is broken off; no jobViewType extra is passed.
    server.cutShort.add("GET /api/jobs/8");
    saveSession();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("jobID", 8L);
    JobDetailActivity detail = Robolectric.buildActivity(JobDetailActivity.class, intent).setup().get();
    until(() -> dialogMessage() != null);
    assertEquals("Something went wrong. Please try again.", dialogMessage());
    // The error dialog shows and the bottom actions stay hidden.
    assertEquals(View.GONE, detail.bottomLayout.getVisibility());
  }

  @Test
  public void aCardsDetailShowsItsTabsAndImagesAndItsActionsComeBackToTheDeck() throws Exception {
    MainActivity main = main();
    // The detail shows Receptionist's job, company and recruiter tabs; the company tab click moves
    // the pager, and skip sends it back so Cashier is on top.
    fromDetail(main, detail -> {
      assertEquals("Receptionist", ((TextView) detail.findViewById(R.id.toolbarTitle)).getText().toString());
      JobTabFragment job = fragment(detail, JobTabFragment.class);
      assertEquals("Office Admin", job.jobCategoryValue.getText().toString());
      assertEquals(1, job.bannerPager.getAdapter().getCount());
      assertEquals("Fashion retail with stores in every mall.",
          fragment(detail, CompanyTabFragment.class).companyDescText.getText().toString());
      assertEquals("Daniel Tan", fragment(detail, RecruiterTabFragment.class).recruiterNameValue.getText().toString());
      detail.tabCompany.performClick();
      assertEquals(Constants.COMPANY_TAB, detail.viewPager.getCurrentItem());
      detail.skipButton.performClick();
    });
    until(() -> "Cashier".equals(top(main)));

    // Applying from the detail applies to Cashier, leaving Barista on top and the server's count
    // at one.
    fromDetail(main, detail -> detail.applyButton.performClick());
    until(() -> "Barista".equals(top(main)) && user.get("applyCount").asInt() == 1);
    // Bookmarking from the detail needs its dialog confirmed and moves the deck to Usher.
    fromDetail(main, detail -> {
      detail.bookmarkButton.performClick();
      confirm();
    });
    until(() -> "Usher".equals(top(main)) && user.get("bookmarkCount").asInt() == 1);
    // Chatting from the detail, once confirmed, opens the chat for job 6.
    fromDetail(main, detail -> {
      detail.chatButton.performClick();
      confirm();
    });
    assertStarted(main, ChatActivity.class, 6);
  }

  @Test
  public void acceptAndRejectAnOfferFromItsDetail() throws Exception {
    // Offers on jobs 3 and 4, one to accept and one to reject.
    server.makeOffer(EMAIL, 3);
    server.makeOffer(EMAIL, 4);
    JobDetailActivity accept = detail(3, Constants.FROM_OTHER);
    assertEquals(View.VISIBLE, accept.offerTextLabel.getVisibility());
    // Apply accepts the offer once confirmed; the handshake that then shows closes the detail, and
    // job 3 reads status 5.
    accept.applyButton.performClick();
    confirm();
    until(() -> accept.handshakeWrapper.getVisibility() == View.VISIBLE);
    accept.handshakeWrapper.performClick();
    assertTrue(accept.isFinishing());
    assertEquals(5, job(3).status);

    JobDetailActivity reject = detail(4, Constants.FROM_OTHER);
    // Skip rejects the offer once confirmed; the detail finishes with RESULT_OK and job 4 reads
    // status 6.
    reject.skipButton.performClick();
    confirm();
    until(reject::isFinishing);
    assertEquals(Activity.RESULT_OK, shadowOf(reject).getResultCode());
    assertEquals(6, job(4).status);
  }

  @Test
  public void acceptAnInterviewOpensItsChatAndDeclineOne() throws Exception {
    // Interviews on jobs 5 and 6; the detail is opened with jobViewType -1.
    server.inviteToInterview(EMAIL, 5);
    server.inviteToInterview(EMAIL, 6);
    JobDetailActivity accept = detail(5, -1);
    assertEquals(View.VISIBLE, accept.interviewBottomLayout.getVisibility());
    long time = SystemClock.uptimeMillis();
    // A single ACTION_DOWN is dispatched, which is enough to accept the interview.
    accept.acceptInterviewButton.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
    until(accept::isFinishing);
    // Accepting finishes the detail, opens the chat for job 5 and clears the pending flag on the
    // server.
    assertStarted(accept, ChatActivity.class, 5);
    assertFalse(job(5).isPendingAcceptInterview);

    JobDetailActivity decline = detail(6, -1);
    // Declining finishes the detail and clears the server's pending flag as well.
    decline.declineButton.performClick();
    until(decline::isFinishing);
    assertFalse(job(6).isPendingAcceptInterview);
  }

  /** Scans a company code from the Profile tab; the scanner answers with the code. */
  private static void scan(MainActivity main, String code) {
    // The Profile tab's scan button starts ScannerActivity; its answer is delivered by hand with
    // the code under Intents.Scan.RESULT.
    fragment(main, ProfileFragment.class).scanQrcodeButton.performClick();
    Intent scanner = shadowOf(main).getNextStartedActivity();
    assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
    shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
  }

  @Test
  public void aCompanysJobsFromTheDeepLinkAndFromAScanAndAnUnknownCompanyShowsTheScanError() throws Exception {
    // The session and the stored flag are set before SplashActivity runs.
    saveSession();
    AppCache.putInt("FIRST_TIME_ASK_PERMISSION", 1);
    // A link carrying companyId=2 limits the deck to that company's jobs.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("slingapp://jobs?companyId=2"));
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
    // Three seconds of looper time let the splash start IntroActivity, which in turn starts
    // MainActivity.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    MainActivity main = AppTestSupport.next(AppTestSupport.next(splash, IntroActivity.class), MainActivity.class);
    List<String> seen = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      until(() -> top(main) != null);
      seen.add(top(main));
      home(main).skipButton.performClick();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
    // Only company 2's three jobs show, nearest first, then the message naming the company.
    assertEquals(List.of("Receptionist", "Sales Assistant", "Stock Keeper"), seen);
    until(() -> main.getString(R.string.alert_dialog_swipe_through_all_jobs_message, "Urban Threads")
        .equals(dialogMessage()));

    // The dialog is dismissed; code "1" loads company 1's jobs with Cashier on top, and the
    // unknown code "99" shows the scan error.
    confirm();
    scan(main, "1");
    until(() -> "Cashier".equals(top(main)));
    scan(main, "99");
    until(() -> main.getString(R.string.alert_dialog_scan_qrcode_error_message).equals(dialogMessage()));
  }

  // ---- the rules beneath ----

  @Test
  public void theServersCountDecidesTheAllowanceWhicheverWayTheCachedCountIsWrong() throws Exception {
    // The server counts three applies, which main() caches.
    user.put("applyCount", 3);
    MainActivity main = main();
    until(() -> cached().applyCount == 3);
    // A cached count at the allowance while the server has room: the countdown lets the apply through.
    UserInfoDTO stale = cached();
    // The cache is pushed to the allowance while the server still has room; the right swipe still
    // goes through, and both counts reach four.
    stale.applyCount = stale.maxApplyCount;
    AppCache.updateUserJson("{\"result\":" + DTOParser.mapper.valueToTree(stale) + "}");
    drag(home(main).swipeDeck, 150, 150, 200, 0);
    until(() -> cached().applyCount == 4);
    assertEquals(4, user.get("applyCount").asInt());
    assertEquals(1, job(8).status);

    // The server at the allowance while the cache has room: the server refuses the apply.
    user.put("applyCount", 10);
    drag(home(main).swipeDeck, 150, 150, 200, 0);
    assertEquals(0, job(2).status);
    assertEquals(10, user.get("applyCount").asInt());
  }
}
