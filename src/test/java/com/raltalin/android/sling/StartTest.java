/*
 * Tests the launcher path. SplashActivity asks for its permissions on the first run and, after a
 * delay, starts IntroActivity, which passes a saved session on to MainActivity. The launch helper
 * builds the splash screen, checks whether it made a permission request, grants every permission
 * it asked for and advances the main looper three seconds. next then follows each step to the
 * expected screen and returns it. The second test also checks that MainActivity's intro overlay
 * shows only on the first open.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.next;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private BackendServer server;

  @Before
  public void setUp() throws Exception {
    server = startServer();
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /** Starts the launcher screen and lets its delay pass; answers its permission request if it asks. */
  private SplashActivity launch(boolean expectPermissionRequest) {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // Null when the splash screen asked for nothing.
    ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
    if (expectPermissionRequest) {
      assertNotNull("the permissions are asked", request);
      // A zero-filled array means every entry is granted, since PERMISSION_GRANTED is 0.
      int[] granted = new int[request.requestedPermissions.length];
      // Granting through the shadow application makes checkSelfPermission report granted later;
      // the callback alone does not change that state.
      shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
      splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    } else {
      assertNull("the permissions are asked only once", request);
    }
    // Three seconds lets the splash screen's delayed routing run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    return splash;
  }

  @Test
  public void theLauncherAsksItsPermissionsOnceThenShowsTheIntro() {
    next(launch(true), IntroActivity.class);
    assertEquals(PackageManager.PERMISSION_GRANTED,
      RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA));

    // A second launch in the same test must not ask again.
    next(launch(false), IntroActivity.class);
  }

  @Test
  public void aSavedSessionGoesToTheThreeTabsAndATabIconShowsItsPage() throws Exception {
    register(server, "Dee", "dee@example.com", "pw-dee");
    AppCache.saveUserData(1, "Dee", "pw-dee", "dee@example.com", null, null,
      "{\"result\":{\"id\":1,\"name\":\"Dee\",\"dob\":\"1995-04-02 00:00:00\",\"avatars\":[0],"
        + "\"categories\":[{\"id\":1,\"name\":\"Food & Beverage\"}]}}");
    // With this flag preset, the launch below expects no permission request.
    AppCache.putInt("FIRST_TIME_ASK_PERMISSION", 1);

    // With a session cached, the intro forwards to MainActivity, so two hops are followed.
    MainActivity main = next(next(launch(false), IntroActivity.class), MainActivity.class);

    assertEquals("the intro overlay shows on the first open", View.VISIBLE, main.introLayOverWrapper.getVisibility());
    main.introLayOverWrapper.performClick();
    assertEquals(View.GONE, main.introLayOverWrapper.getVisibility());
    assertEquals(3, main.viewPager.getAdapter().getCount());
    // The pager opens on the card tab.
    assertEquals(Constants.CARD_TAB, main.viewPager.getCurrentItem());
    main.tabIconChat.performClick();
    assertEquals(Constants.CHAT_TAB, main.getSelectedTab());
    main.tabIconProfile.performClick();
    assertEquals(Constants.PROFILE_TAB, main.getSelectedTab());

    // A fresh instance keeps the overlay hidden, so the first-open state outlives the activity.
    MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertEquals("and not on the next", View.GONE, again.introLayOverWrapper.getVisibility());
  }
}
