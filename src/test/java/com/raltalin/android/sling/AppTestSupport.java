package com.raltalin.android.sling;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import standin.BackendServer;

/**
 * Starts the backend stand-in for a test and points the app at it, as SplashActivity's start would;
 * and the helpers the test classes share.
 */
public class AppTestSupport {

  public static BackendServer startServer() throws Exception {
    BackendServer server = new BackendServer();
    server.start();
    Constants.SERVER_URL = server.url();
    Constants.IMAGE_URL = server.url() + "/api/file/";
    AppCache.init(RuntimeEnvironment.getApplication());
    return server;
  }

  /** Runs the main looper until the condition holds; the app's requests run on a background thread. */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.call()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("condition not reached in time");
      }
      Thread.sleep(10);
    }
  }

  /** Starts the activity that the given one started last, as the system would, and checks its class. */
  public static <T extends Activity> T next(Activity from, Class<T> expected) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
      throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
    }
    return Robolectric.buildActivity(expected, intent).setup().get();
  }

  /** Sends a form POST to the stand-in as another client would; returns the status. */
  public static int post(BackendServer server, String path, String... keyValues) throws Exception {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < keyValues.length; i += 2) {
      if (body.length() > 0) body.append('&');
      body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    try (OutputStream out = connection.getOutputStream()) {
      out.write(body.toString().getBytes(StandardCharsets.UTF_8));
    }
    int status = connection.getResponseCode();
    connection.disconnect();
    return status;
  }

  public static void register(BackendServer server, String name, String email, String password) throws Exception {
    if (post(server, "/api/user/register", "name", name, "email", email, "password", password) != 200) {
      throw new AssertionError("register failed");
    }
  }

  /**
   * Waits until every request the app has queued is answered and handled, including the ones
   * those answers start (the app's requests run one after another on AsyncTask's serial executor).
   */
  public static void settle(BackendServer server) throws Exception {
    int served;
    do {
      served = server.requests.size();
      java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
      android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
      done.await(10, java.util.concurrent.TimeUnit.SECONDS);
      shadowOf(Looper.getMainLooper()).idle();
    } while (served != server.requests.size());
  }

  /** The cached answer for user 1, signed in and set up (a birth date, a photo, a category), plus any more fields. */
  public static String userJson(String name, String moreFields) {
    return "{\"result\":{\"id\":1,\"name\":\"" + name + "\",\"dob\":\"1995-04-02 00:00:00\",\"avatars\":[0],"
      + "\"categories\":[{\"id\":1,\"name\":\"Food & Beverage\"}]" + moreFields + "}}";
  }

  /** The message of the alert dialog on screen, or null when none shows. */
  public static String dialogMessage() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
  }

  public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    throw new AssertionError("no " + type.getSimpleName());
  }

  /** Makes one request through AppApi as the app does and waits; returns the answer's body, granted or refused. */
  public static String call(Consumer<AppHttpCallback> request) throws Exception {
    AtomicReference<String> body = new AtomicReference<>();
    request.accept(new AppHttpCallback() {
      @Override
      public void onSuccess(AppHttpResponse response) {
        body.set(response.getMessage());
      }

      @Override
      public void onFailure(AppHttpResponse response) {
        body.set(response.getMessage());
      }
    });
    waitFor(() -> body.get() != null);
    return body.get();
  }

  /** A finger drag from (x, y) by (dx, dy), then a second of the main looper. */
  public static void drag(View view, float x, float y, float dx, float dy) {
    long time = SystemClock.uptimeMillis();
    float[][] points = {{x, y}, {x + dx / 4, y + dy / 4}, {x + dx, y + dy}, {x + dx, y + dy}};
    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
    for (int i = 0; i < actions.length; i++) {
      MotionEvent event = MotionEvent.obtain(time, time + i * 10, actions[i], points[i][0], points[i][1], 0);
      view.dispatchTouchEvent(event);
      event.recycle();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }
}
