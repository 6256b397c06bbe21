/*
 * Checks what happens when a request finds no session and the cached credentials are used to log
 * in again. Before each test a fresh backend is started with Cy registered under old-pw, and each
 * test then caches a password and calls updatePassword. The recorder callback writes the outcome
 * into a shared AtomicReference, which waitFor polls. The backend is then asked directly which
 * password now logs in.
 */
package com.raltalin.android.sling;

import static com.raltalin.android.sling.AppTestSupport.post;
import static com.raltalin.android.sling.AppTestSupport.register;
import static com.raltalin.android.sling.AppTestSupport.startServer;
import static com.raltalin.android.sling.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.sling.http.AppApi;
import com.raltalin.android.sling.model.UserInfoDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

/** A request without a session logs in again with the cached credentials and is replayed. */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {

  private BackendServer server;
  /**
   * Null until a callback fires; atomic because the callback may run on another thread than the
   * test.
   */
  private final AtomicReference<String> outcome = new AtomicReference<>();

  @Before
  public void setUp() throws Exception {
    server = startServer();
    // Only old-pw logs Cy in, so the cached password alone decides whether the relogin works.
    register(server, "Cy", "cy@example.com", "old-pw");
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private AppHttpCallback recorder() {
    return new AppHttpCallback() {
      @Override
      public void onSuccess(AppHttpResponse response) {
        outcome.set("success");
      }

      @Override
      public void onFailure(AppHttpResponse response) {
        // The backend's text comes from the message field of the response body, so the assertion
        // compares that exact wording.
        outcome.set("failure: " + DTOParser.parse(response.getMessage()).message);
      }
    };
  }

  @Test
  public void theFirstRequestIsReplayedAfterTheRelogin() throws Exception {
    // The cached password matches the registered one, and the cached user JSON starts empty.
    AppCache.saveUserData(1, "Cy", "old-pw", "cy@example.com", null, null, "");

    AppApi.updatePassword("old-pw", "new-pw", recorder());

    waitFor(() -> outcome.get() != null);
    assertEquals("success", outcome.get());
    // A 200 for new-pw shows that the replayed update reached the backend.
    assertEquals(200, post(server, "/api/user/login", "email", "cy@example.com", "password", "new-pw"));
    // The user JSON was cached empty at the start, so parsing Cy here shows that the relogin's
    // answer replaced it.
    UserInfoDTO user = DTOParser.parse(AppCache.getUserJson()).result(UserInfoDTO.class);
    assertEquals("Cy", user.name);
  }

  @Test
  public void aFailedReloginHandsTheLoginAnswerToTheCaller() throws Exception {
    // stale-pw differs from the registered old-pw, so the backend refuses the relogin.
    AppCache.saveUserData(1, "Cy", "stale-pw", "cy@example.com", null, null, "");

    AppApi.updatePassword("old-pw", "new-pw", recorder());

    waitFor(() -> outcome.get() != null);
    assertEquals("failure: Invalid email or password.", outcome.get());
    // old-pw still logs in, so the update was never applied.
    assertEquals(200, post(server, "/api/user/login", "email", "cy@example.com", "password", "old-pw"));
  }
}
