/*
 * Drives the two push services, the token registration service and MainActivity's interview banner
 * with Robolectric, against a BackendServer started fresh for each test. setUp registers Fay on
 * the server and caches a signed-in session for user 1, so MainActivity and ChatActivity open
 * straight to their content. Pushes reach a service as a started intent, posted notifications are
 * read back from the shadow NotificationManager, and the banner is fed by a local broadcast.
 * Server-side effects such as the uploaded token are polled with waitFor, because the app's
 * requests answer on a background thread.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.dialogMessage;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static com.raltalin.android.sling.AppTestSupport.userJson;
import static com.raltalin.android.sling.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.fcm.MyFirebaseMessagingService;
import com.raltalin.android.sling.fcm.RegistrationIntentService;
import com.raltalin.android.sling.gcm.MyGcmListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.StandInAccess;

/** Pushes, the push token and the interview banner. */
@RunWith(RobolectricTestRunner.class)
public class ChatNotificationsTest {

  private static final String EMAIL = "fay@example.com";
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    // startServer also points Constants at this server and initialises AppCache, so it has to run
    // before saveUserData touches the cache.
    server = startServer();
    register(server, "Fay", EMAIL, "pw-fay");
    // Caches the session under the same email used to register, so server lookups by EMAIL, such
    // as the token check, find this user.
    AppCache.saveUserData(1, "Fay", "pw-fay", EMAIL, null, null, userJson("Fay", ""));
  }

  @After
  public void tearDown() {
    // Each test starts its own server, so stopping it here keeps one test's records and port from
    // reaching the next.
    server.stop();
  }

  /** Hands a message to the service as the push service would: an intent started on it. */
  private static void push(Class<? extends Service> service, String text, String type, String ref) {
    // One intent carries the body under both RemoteMessage's notification key and "message", plus
    // a sender extra, so the same helper can start either service class; type and ref go along as
    // plain extras.
    Intent intent = new Intent().putExtra("type", type).putExtra("ref", ref)
      .putExtra(RemoteMessage.NOTIFICATION_BODY, text)
      .putExtra("message", text).putExtra(GcmListenerService.EXTRA_FROM, "sender");
    // create then startCommand runs the service's lifecycle on the test thread, so any
    // notification it posts exists by the time push returns.
    Robolectric.buildService(service, intent).create().startCommand(0, 1);
  }

  private static List<Notification> notifications() {
    NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // Copied into a new list, so later pushes do not change the list a test already holds.
    return new ArrayList<>(shadowOf(manager).getAllNotifications());
  }

  private static void interview(MainActivity main, String type) {
    // The payload names job 3 of "Urban Threads" with one unread message; only the type varies
    // between calls.
    LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("BROADCAST_INTERVIEW_RECEIVED")
      .putExtra("BROADCAST_INTERVIEW_INTENT", "{\"type\":\"" + type + "\",\"job\":{\"id\":3,"
        + "\"companyLogo\":202,\"position\":\"Sales Assistant\",\"companyName\":\"Urban Threads\"},\"unread\":1}"));
    // LocalBroadcastManager hands the broadcast to the main looper, so idling it runs the receiver
    // before the test checks the banner.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void pushesPostANotificationThatOpensTheChatTabButNoneForTheChatOnScreen() throws Exception {
    // ChatActivity is left open on job 1, so pushes whose ref is "1" belong to the chat on screen.
    Intent chatIntent = new Intent().putExtra("jobID", 1L).putExtra("recruiterName", "Aisha Rahman")
      .putExtra("recruiterAvatarID", 201L).putExtra("jobPosition", "Barista");
    Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();

    // One push per service, both for the open chat: the assertion after them expects neither to
    // post a notification.
    push(MyFirebaseMessagingService.class, "Aisha: hello", "2", "1");
    push(MyGcmListenerService.class, "Aisha: hello", "3", "1");
    assertEquals(0, notifications().size());

    // Refs "2" and "4" point at chats that are not shown, so each posts one notification, two in
    // all.
    push(MyFirebaseMessagingService.class, "Aisha: see you", "2", "2");
    push(MyGcmListenerService.class, "Daniel: hi", "3", "4");
    List<Notification> posted = notifications();
    assertEquals(2, posted.size());
    for (Notification notification : posted) {
      // getSavedIntent is the Intent inside the notification's PendingIntent; starting
      // MainActivity with it must select the chat tab.
      Intent open = shadowOf(notification.contentIntent).getSavedIntent();
      MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
      assertEquals(Constants.CHAT_TAB, main.getSelectedTab());
    }
  }

  @Test
  public void theRegistrationServiceStartedByTheMainScreenSendsThePushToken() throws Exception {
    // Setting up MainActivity only records the registration service as started; the test runs it
    // by hand with that recorded intent.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    Intent started = shadowOf(main).getNextStartedService();
    assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    Robolectric.buildService(RegistrationIntentService.class, started).create().startCommand(0, 1);

    // The token is read as the service reads it, then the server's user record is polled until its
    // "token" field matches.
    String token = FirebaseInstanceId.getInstance().getToken();
    waitFor(() -> token.equals(StandInAccess.touch(server, EMAIL).get("token")));
  }

  @Test
  public void anInterviewBroadcastShowsTheBannerThatOpensTheJobOrIsCancelled() throws Exception {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    // A "text" type leaves the banner hidden; only "rec_interview" shows it, with the company name
    // in its message.
    interview(main, "text");
    assertEquals(View.GONE, main.jobMatchWrapper.getVisibility());
    interview(main, "rec_interview");
    assertEquals(View.VISIBLE, main.jobMatchWrapper.getVisibility());
    assertEquals("Urban Threads wants to interview you!", main.jobMatchContent.getText().toString());

    // View Job starts JobDetailActivity for the broadcast's job id 3 and hides the banner.
    main.buttonViewJob.performClick();
    Intent detail = shadowOf(main).getNextStartedActivity();
    assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(3L, detail.getLongExtra("jobID", -1));
    assertEquals(View.GONE, main.jobMatchWrapper.getVisibility());

    interview(main, "rec_interview");
    // Cancel also hides the banner, and then an alert tells where the job can be found later.
    main.buttonCancel.performClick();
    assertEquals(View.GONE, main.jobMatchWrapper.getVisibility());
    assertEquals("You can find this job under Auto-Interviu section in Chat page",
      dialogMessage());
  }
}
