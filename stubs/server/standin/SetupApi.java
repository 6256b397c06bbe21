// Part of the backend stand-in (see BackendServer): Facebook sign-in, the job categories (the
// master list and the user's choice) and the Plus purchase.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class SetupApi {

  private final BackendServer server;
  /** Accounts made by Facebook sign-in, by Facebook id. */
  private final Map<String, BackendServer.Account> byFbId = new HashMap<String, BackendServer.Account>();

  SetupApi(BackendServer server) {
    this.server = server;
    server.on("GET", "/api/user/login/facebook", false, this::facebookLogin);
    server.on("GET", "/api/master/categories", true, call -> server.seed.get("categories"));
    server.on("POST", "/api/user/category/update", true, this::updateCategories);
    server.on("POST", "/api/user/plus/buy", true, this::buyPlus);
  }

  /** Finds or creates the user of that Facebook id and starts a session. */
  private JsonNode facebookLogin(BackendServer.Call call) throws BackendServer.Failure {
    String fbId = call.param("fbId").trim();
    if (fbId.isEmpty() || call.param("token").isEmpty()) {
      throw new BackendServer.Failure(400, "Facebook sign-in failed.");
    }
    BackendServer.Account account = byFbId.get(fbId);
    if (account == null) {
      // The stand-in cannot ask Facebook for the name and email, so both start empty.
      account = new BackendServer.Account(server.newUser(server.nextUserId++, "", ""), null);
      account.user.put("fbId", fbId);
      byFbId.put(fbId, account);
    }
    String sessionId = UUID.randomUUID().toString();
    server.sessions.put(sessionId, account);
    call.exchange.getResponseHeaders().add("Set-Cookie",
        BackendServer.SESSION_COOKIE + "=" + sessionId + "; Path=/");
    return account.user;
  }

  /** categories is a list of category ids such as "3,7,12"; jobType an int. */
  private JsonNode updateCategories(BackendServer.Call call) throws BackendServer.Failure {
    ArrayNode chosen = server.mapper.createArrayNode();
    for (String id : call.param("categories").split(",")) {
      JsonNode category;
      try {
        category = id.trim().isEmpty() ? null : server.seedItem("categories", Long.parseLong(id.trim()));
      } catch (NumberFormatException e) {
        category = null;
      }
      if (category == null) {
        throw new BackendServer.Failure(400, "Unknown category: " + id + ".");
      }
      chosen.add(category);
    }
    int jobType;
    try {
      jobType = Integer.parseInt(call.param("jobType"));
    } catch (NumberFormatException e) {
      throw new BackendServer.Failure(400, "Invalid job type.");
    }
    call.account.user.set("categories", chosen);
    call.account.user.put("jobType", jobType);
    return call.account.user;
  }

  /** Grants Plus for 30 days. */
  private JsonNode buyPlus(BackendServer.Call call) {
    call.account.user.put("isPlusExpired", false);
    call.account.user.put("plusDayRemaining", 30);
    return call.account.user;
  }
}
