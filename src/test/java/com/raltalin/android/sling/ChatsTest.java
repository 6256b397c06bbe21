/*
 * Exercises MainActivity's Chat tab (OtherFragment) and ChatActivity against a BackendServer that
 * each test fills first with bookmarks, offers, interview invitations and recruiter messages.
 * Results are read back through rows the list adapters bind on demand, and through the message
 * items the chat's adapter holds. Because the app's requests answer on a background thread, each
 * step that follows a load, send or pull waits on a condition with waitFor. Results a finished
 * ChatActivity would hand back are delivered to MainActivity by hand with receiveResult.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.drag;
import static com.raltalin.android.sling.AppTestSupport.fragment;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static com.raltalin.android.sling.AppTestSupport.userJson;
import static com.raltalin.android.sling.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.model.ChatRoomDTO;
import com.raltalin.android.sling.model.MessageDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.BackendServer;
import standin.StandInAccess;

/** The Chat tab and the chat screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

  private static final String EMAIL = "eve@example.com";
  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    // Points the app at the new server and initialises AppCache, both needed before the session is
    // cached.
    server = startServer();
    register(server, "Eve", EMAIL, "pw-eve");
    // A signed-in session for user 1 matching the registered email, so the Chat tab loads without
    // a login step.
    AppCache.saveUserData(1, "Eve", "pw-eve", EMAIL, null, null, userJson("Eve", ""));
  }

  @After
  public void tearDown() {
    // Stopping the server ends each test on its own port and records.
    server.stop();
  }

  // ---- helpers ----

  private MainActivity chatTab() {
    // Clicking the chat tab icon shows OtherFragment, which asks the server for the tab's lists.
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.tabIconChat.performClick();
    return main;
  }

  /** The chat screen as the job detail's chat button opens it. */
  private static ChatActivity openChat(long jobId, String position) {
    // The same extras ChatActivity reads when opened from a job; jobID must be a long, as
    // getLongExtra reads it.
    Intent intent = new Intent().putExtra("jobID", jobId).putExtra("recruiterName", "Recruiter")
      .putExtra("recruiterAvatarID", 0L).putExtra("jobPosition", position);
    return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
  }

  private static int count(ChatActivity chat) {
    // The message count includes rows still pending or failed, since sent messages are appended
    // before the server answers.
    return chat.listViewMessage.getAdapter().getCount();
  }

  private static MessageDTO message(ChatActivity chat, int index) {
    return (MessageDTO) chat.listViewMessage.getAdapter().getItem(index);
  }

  /** The row the list's adapter binds at that position. */
  private static View row(ListView list, int position) {
    // A null convertView makes the adapter inflate a fresh row, so the view reflects the item's
    // current data even when that row is off screen.
    return list.getAdapter().getView(position, null, list);
  }

  private static String text(View parent, int id) {
    // Trimmed, so spaces around a bound label do not break the comparisons.
    return ((TextView) parent.findViewById(id)).getText().toString().trim();
  }

  private static String strip(MainActivity main, int contentId) {
    // Joins the job titles of every card in the given strip, each followed by ';': one bookmarked
    // Cashier gives "Cashier;", an empty strip gives "".
    StringBuilder titles = new StringBuilder();
    LinearLayout content = main.findViewById(contentId);
    for (int i = 0; i < content.getChildCount(); i++) {
      titles.append(text(content.getChildAt(i), R.id.jobTitleText)).append(';');
    }
    return titles.toString();
  }

  /** Pulls the list down; the spinner's animation, which Robolectric does not play, then ends. */
  private static void pull(SwipeRefreshLayout layout) throws Exception {
    // Drags straight down 380 pixels from near the top, far enough for the layout to start
    // refreshing, which the next line checks.
    drag(layout, 160, 20, 0, 380);
    assertTrue(layout.isRefreshing());
    // SwipeRefreshLayout keeps this animation listener private; calling its onAnimationEnd by hand
    // lets the layout carry on as it would after the spinner's animation, which Robolectric never
    // finishes.
    Field spinnerEnd = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
    spinnerEnd.setAccessible(true);
    ((Animation.AnimationListener) spinnerEnd.get(layout)).onAnimationEnd(null);
  }

  private void send(ChatActivity chat, String text) {
    // A sent message is appended at once as MESSAGE_PENDING; the server's answer later turns it to
    // success or failure.
    chat.chattingMessage.setText(text);
    chat.messageSendButton.performClick();
    assertEquals("MESSAGE_PENDING", message(chat, count(chat) - 1).messageType);
  }

  // ---- jobs ----

  @Test
  public void theChatTabListsBookmarksOffersInterviewsAndChatsAndRefreshesOnPull() throws Exception {
    // Job 2 bookmarked, job 3 offered, job 4 an interview and job 1 a chat, so each strip and the
    // chat list should hold exactly one entry.
    StandInAccess.bookmark(server, EMAIL, 2);
    server.makeOffer(EMAIL, 3);
    server.inviteToInterview(EMAIL, 4);
    server.chat.recruiterMessage(EMAIL, 1, "Hello from Kopi Corner");

    MainActivity main = chatTab();
    OtherFragment other = fragment(main, OtherFragment.class);
    // Waits only on the chat rooms; the three strips are checked right after.
    waitFor(() -> other.chatRoomList.size() == 1);

    assertEquals("Cashier;", strip(main, R.id.bookmarkContent));
    assertEquals("Sales Assistant;", strip(main, R.id.offerContent));
    assertEquals("Stock Keeper;", strip(main, R.id.matchedContent));
    // Position 0 of the chat list is not a room; the first room binds at position 1, as the clicks
    // in later tests also assume.
    View chat = row(other.chatListView, 1);
    assertEquals("Aisha Rahman", text(chat, R.id.recruiterNameText));
    assertEquals("Barista", text(chat, R.id.jobTitleText));
    assertEquals("Hello from Kopi Corner", text(chat, R.id.lastChatMessage));
    // One unread message shows both on the room's row and on the tab's badge, which must be
    // visible.
    assertEquals("1", text(chat, R.id.chatNotificationCountLabel));
    assertEquals("1", text(main.getWindow().getDecorView(), R.id.tabChatNotificationCount));
    assertEquals(View.VISIBLE, main.tabChatNotificationWrapper.getVisibility());

    server.chat.recruiterMessage(EMAIL, 1, "Are you free tomorrow?");
    // A pull reloads the rooms: the second unread message lifts the badge to "2" and becomes the
    // row's last message, and the spinner stops.
    pull(other.swipeRefreshLayout);
    waitFor(() -> "2".equals(text(main.getWindow().getDecorView(), R.id.tabChatNotificationCount)));
    assertEquals("Are you free tomorrow?", text(row(other.chatListView, 1), R.id.lastChatMessage));
    assertFalse(other.swipeRefreshLayout.isRefreshing());

    // A message on job 5 adds a second room, which comes first in the list and reads "Expired" in
    // its time label.
    server.chat.recruiterMessage(EMAIL, 5, "The event is over");
    pull(other.swipeRefreshLayout);
    waitFor(() -> other.chatRoomList.size() == 2);
    assertEquals("Expired", text(row(other.chatListView, 1), R.id.timeText));
  }

  @Test
  public void aChatOpenedFromTheListPagesSendsResendsAndComesBackOnTop() throws Exception {
    // 25 messages on job 1: the chat opens on the latest 20 (m6 to m25), and the button on the
    // first row pages in the five older ones.
    for (int i = 1; i <= 25; i++) {
      server.chat.recruiterMessage(EMAIL, 1, "m" + i);
    }
    server.chat.recruiterMessage(EMAIL, 2, "Cashier chat");
    MainActivity main = chatTab();
    OtherFragment other = fragment(main, OtherFragment.class);
    waitFor(() -> other.chatRoomList.size() == 2);

    // The later Cashier chat (job 2) sits at position 1, so position 2 opens the Barista chat with
    // job 1's messages.
    other.chatListView.performItemClick(null, 2, 0);
    Intent started = shadowOf(main).getNextStartedActivity();
    ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
    waitFor(() -> count(chat) == 20);
    assertEquals("m6", message(chat, 0).body);

    row(chat.listViewMessage, 0).findViewById(R.id.previousMessageButton).performClick();
    waitFor(() -> count(chat) == 25);
    assertEquals("m1", message(chat, 0).body);
    // With no older messages left, the first row hides its previous-messages button.
    assertEquals(View.GONE, row(chat.listViewMessage, 0).findViewById(R.id.previousMessageButton).getVisibility());

    // The recruiter writes while the chat is open; the reply to the send brings it, in order.
    server.chat.recruiterMessage(EMAIL, 1, "Still there?");
    // The recruiter's message arrives with the reply to this send, so it lands just before the
    // user's own message.
    send(chat, "Yes, I am");
    waitFor(() -> "MESSAGE_SUCCESS".equals(message(chat, count(chat) - 1).messageType));
    assertEquals("Still there?", message(chat, count(chat) - 2).body);
    assertEquals("Yes, I am", message(chat, count(chat) - 1).body);

    // The port is whatever follows the last colon of the URL; restarting on it keeps
    // Constants.SERVER_URL pointing at the server.
    int port = Integer.parseInt(server.url().replaceAll(".*:", ""));
    server.stop();
    send(chat, "Tomorrow works");
    // With the server down, the send fails and the row is marked MESSAGE_FAILED.
    waitFor(() -> "MESSAGE_FAILED".equals(message(chat, count(chat) - 1).messageType));
    server.start(port);
    // Tapping the failed row resends it: it turns pending again at once and succeeds now that the
    // server is back.
    row(chat.listViewMessage, count(chat) - 1).findViewById(R.id.messageLayout).performClick();
    assertEquals("MESSAGE_PENDING", message(chat, count(chat) - 1).messageType);
    waitFor(() -> "MESSAGE_SUCCESS".equals(message(chat, count(chat) - 1).messageType));
    assertEquals("Tomorrow works", message(chat, count(chat) - 1).body);

    chat.onBackPressed();
    // Robolectric does not pass results between activities, so the chat's result is delivered to
    // MainActivity by hand; the list then puts job 1's room first with the new last message.
    shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
    ChatRoomDTO top = (ChatRoomDTO) other.chatRoomList.get(0);
    assertEquals(1L, (long) top.job.id);
    assertEquals("Tomorrow works", text(row(other.chatListView, 1), R.id.lastChatMessage));
  }

  @Test
  public void aChatAndItsJobWhoseCompanyHasNoLogoOpenFromTheList() throws Exception {
    // Company 1 loses its logo field; the test passes if chat, offer check and job detail all load
    // without it.
    StandInAccess.company(server, 1).remove("logo");
    server.chat.recruiterMessage(EMAIL, 1, "Hello from Kopi Corner");
    MainActivity main = chatTab();
    OtherFragment other = fragment(main, OtherFragment.class);
    waitFor(() -> other.chatRoomList.size() == 1);

    other.chatListView.performItemClick(null, 1, 0);
    ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    waitFor(() -> count(chat) == 1);
    assertEquals("Hello from Kopi Corner", message(chat, 0).body);
    // checkOffer is called directly and starts JobDetailActivity, which is built from that started
    // intent.
    chat.checkOffer();
    JobDetailActivity detail = AppTestSupport.next(chat, JobDetailActivity.class);
    waitFor(() -> detail.bottomLayout.getVisibility() == View.VISIBLE);
    // A last idle runs any work the detail still posted, so a failure there ends the test.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void theArrowOfAnInterviewChatAsksTheNextQuestionUntilNoneRemain() throws Exception {
    // An interview on job 1 opens with one message whose row has a next arrow; each tap brings the
    // next question, three in all.
    server.inviteToInterview(EMAIL, 1);
    ChatActivity chat = openChat(1, "Barista");
    waitFor(() -> count(chat) == 1);

    for (String question : new String[] {"Why do you want this job?", "When can you start?", "Which days can you work?"}) {
      View arrow = row(chat.listViewMessage, count(chat) - 1).findViewById(R.id.nextImageLayout);
      assertEquals(View.VISIBLE, arrow.getVisibility());
      arrow.findViewById(R.id.nextImage).performClick();
      // Captured before waiting, so the wait is for exactly one more row after the tap.
      int before = count(chat);
      waitFor(() -> count(chat) == before + 1);
      assertEquals(question, message(chat, count(chat) - 1).body);
    }
    assertEquals(View.GONE, row(chat.listViewMessage, count(chat) - 1).findViewById(R.id.nextImageLayout).getVisibility());
  }

  @Test
  public void theOfferCardInAChatOpensTheJobFromTheChat() throws Exception {
    server.chat.recruiterMessage(EMAIL, 3, "Thanks for your time");
    // The chat message comes first and the offer second, so the offer card binds at row 1.
    server.makeOffer(EMAIL, 3);
    ChatActivity chat = openChat(3, "Sales Assistant");
    waitFor(() -> count(chat) == 2);

    row(chat.listViewMessage, 1).performClick();

    Intent intent = shadowOf(chat).getNextStartedActivity();
    assertEquals(JobDetailActivity.class.getName(), intent.getComponent().getClassName());
    assertEquals(3L, intent.getLongExtra("jobID", -1));
    // The detail is told it was opened from the chat, which decides the actions it offers.
    assertEquals(Constants.FROM_CHAT, intent.getIntExtra("jobViewType", -1));
  }

  @Test
  public void aChatIsDeletedFromItsSwipeMenu() throws Exception {
    server.chat.recruiterMessage(EMAIL, 1, "Barista chat");
    server.chat.recruiterMessage(EMAIL, 2, "Cashier chat");
    MainActivity main = chatTab();
    OtherFragment other = fragment(main, OtherFragment.class);
    waitFor(() -> other.chatRoomList.size() == 2);
    // Scrolls the list so row 1 is on screen; getChildAt then needs the child index, position
    // minus the first visible position.
    other.chatListView.setSelection(1);
    shadowOf(Looper.getMainLooper()).idle();

    ViewGroup first = (ViewGroup) other.chatListView.getChildAt(1 - other.chatListView.getFirstVisiblePosition());
    float y = first.getTop() + first.getHeight() / 2f;
    // A 200 pixel drag left from x 300, through the middle of the row, opens its swipe menu; the
    // menu is the row's second child and its first item is the Delete label.
    drag(other.chatListView, 300, y, -200, 0);
    TextView delete = (TextView) ((ViewGroup) first.getChildAt(1)).getChildAt(0);
    assertEquals("Delete", delete.getText().toString());
    delete.performClick();

    // Deleting the first room (job 2, the later chat) leaves job 1's; opening the tab again
    // reloads from the server, proving the deletion was stored there.
    waitFor(() -> other.chatRoomList.size() == 1);
    assertEquals(1L, (long) ((ChatRoomDTO) other.chatRoomList.get(0)).job.id);
    OtherFragment reopened = fragment(chatTab(), OtherFragment.class);
    waitFor(() -> reopened.chatRoomList.size() > 0);
    assertEquals(1, reopened.chatRoomList.size());
  }
}
