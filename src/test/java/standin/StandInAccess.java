// Test access to the backend stand-in's per-user state (package-private there): what a user did
// that a test sets up without the app, and what the app sent.
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public class StandInAccess {

  /**
   * The user as the server keeps it, for a test to set what the category and profile screens
   * would have saved (categories, profile fields, counts).
   */
  public static ObjectNode user(BackendServer server, String email) {
    return server.accountByEmail(email).user;
  }

  /** The seed company that the server's jobs carry, for a test to change what they tell of it. */
  public static ObjectNode company(BackendServer server, long id) {
    return (ObjectNode) server.seedItem("companies", id);
  }

  /** The user bookmarks the job, as the jobs endpoints record it. */
  public static void bookmark(BackendServer server, String email, long jobId) {
    synchronized (server) {
      server.jobState(server.accountByEmail(email), jobId).bookmarked = true;
    }
  }

  /** The values the user's app last sent to /api/user/touch. */
  public static Map<String, String> touch(BackendServer server, String email) {
    synchronized (server) {
      return server.accountByEmail(email).touch;
    }
  }
}
