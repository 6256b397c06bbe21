// Stand-in of the backend's job endpoints (part of the BackendServer stand-in): the nearby feed a
// page at a time, one job, a company's jobs, apply/skip/bookmark against the user's allowances,
// the allowance countdown, and the user's answers to offers and interviews.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JobsApi {

  /** Jobs in one page of the feed. */
  static final int PAGE = 5;
  /** The apply and chat allowances renew this long after the first use of a period. */
  static final long PERIOD_MS = 24 * 3600 * 1000L;

  private final BackendServer server;
  /** Per "userId kind" ("apply", "chat"): when the current period of that allowance started. */
  private final Map<String, Long> periods = new HashMap<String, Long>();

  JobsApi(BackendServer server) {
    this.server = server;
    server.on("GET", "/api/jobs", true, this::feed);
    server.on("GET", "/api/jobs/", true, call -> server.jobJson(jobId(call.rest), call.account));
    server.on("GET", "/api/jobs/company/", true, this::companyJobs);
    server.on("POST", "/api/jobs/apply", true, this::apply);
    server.on("POST", "/api/jobs/skip", true, this::skip);
    server.on("POST", "/api/jobs/bookmark", true, this::bookmark);
    server.on("GET", "/api/jobs/countdown", true, this::countdown);
    server.on("POST", "/api/jobs/offer/view", true, this::viewOffer);
    server.on("POST", "/api/jobs/accept", true, call -> answerOffer(call, 5));
    server.on("POST", "/api/jobs/reject", true, call -> answerOffer(call, 6));
    server.on("POST", "/api/jobs/interview/accept", true, call -> answerInterview(call, true));
    server.on("POST", "/api/jobs/interview/reject", true, call -> answerInterview(call, false));
  }

  /** The id of a seed job; an unknown or malformed one is a 404. */
  private long jobId(String text) throws BackendServer.Failure {
    try {
      long id = Long.parseLong(text);
      if (server.seedItem("jobs", id) != null) {
        return id;
      }
    } catch (NumberFormatException e) {
      // answered below
    }
    throw new BackendServer.Failure(404, "Job not found.");
  }

  private static double number(BackendServer.Call call, String name) throws BackendServer.Failure {
    try {
      return Double.parseDouble(call.param(name));
    } catch (NumberFormatException e) {
      throw new BackendServer.Failure(400, "Invalid parameter: " + name + ".");
    }
  }

  /** Great-circle distance in km. */
  private static double km(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double h = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
    return 2 * 6371 * Math.asin(Math.sqrt(h));
  }

  /**
   * The seed jobs that pass the filter and that the user neither applied to nor skipped, as JobDTOs
   * with their distance from the call's latitude/longitude, nearest first (then by id).
   */
  private List<ObjectNode> nearby(BackendServer.Call call, String key, Set<Long> values)
      throws BackendServer.Failure {
    double lat = number(call, "latitude");
    double lng = number(call, "longitude");
    List<ObjectNode> jobs = new ArrayList<ObjectNode>();
    for (JsonNode seedJob : server.seed.get("jobs")) {
      long id = seedJob.get("id").asLong();
      BackendServer.JobState state = server.jobState(call.account, id);
      if (values.contains(seedJob.get(key).asLong()) && !state.applied && !state.skipped) {
        ObjectNode job = server.jobJson(id, call.account);
        JsonNode at = seedJob.get("location");
        job.put("distance", km(lat, lng, at.get("lat").asDouble(), at.get("long").asDouble()));
        jobs.add(job);
      }
    }
    jobs.sort((a, b) -> a.get("distance").asDouble() != b.get("distance").asDouble()
        ? Double.compare(a.get("distance").asDouble(), b.get("distance").asDouble())
        : Long.compare(a.get("id").asLong(), b.get("id").asLong()));
    return jobs;
  }

  /**
   * The feed: the jobs of the user's categories, a page at a time. meta.code is the cursor, the
   * distance and id of the last job sent ("2.5-7"); the next page holds the jobs after it in the
   * order, so jobs applied to or skipped meanwhile shift nothing. An empty page has code null.
   */
  private JsonNode feed(BackendServer.Call call) throws BackendServer.Failure {
    Set<Long> categories = new HashSet<Long>();
    for (JsonNode category : call.account.user.path("categories")) {
      categories.add(category.get("id").asLong());
    }
    List<ObjectNode> jobs = nearby(call, "category", categories);
    String code = call.params.get("code");
    if (code != null) {
      double distance;
      long id;
      try {
        int dash = code.lastIndexOf('-');
        distance = Double.parseDouble(code.substring(0, dash));
        id = Long.parseLong(code.substring(dash + 1));
      } catch (RuntimeException e) {
        throw new BackendServer.Failure(400, "Invalid parameter: code.");
      }
      while (!jobs.isEmpty() && (jobs.get(0).get("distance").asDouble() < distance
          || jobs.get(0).get("distance").asDouble() == distance && jobs.get(0).get("id").asLong() <= id)) {
        jobs.remove(0);
      }
    }
    List<ObjectNode> page = jobs.subList(0, Math.min(PAGE, jobs.size()));
    ObjectNode meta = server.mapper.createObjectNode();
    if (page.isEmpty()) {
      meta.putNull("code");
    } else {
      ObjectNode last = page.get(page.size() - 1);
      meta.put("code", last.get("distance").asDouble() + "-" + last.get("id").asLong());
    }
    call.meta = meta;
    return server.mapper.valueToTree(page);
  }

  /** A company's jobs, nearest first; meta tells whether the user applied to one of them before. */
  private JsonNode companyJobs(BackendServer.Call call) throws BackendServer.Failure {
    JsonNode company = null;
    try {
      company = server.seedItem("companies", Long.parseLong(call.rest));
    } catch (NumberFormatException e) {
      // answered below
    }
    if (company == null) {
      throw new BackendServer.Failure(404, "Company not found.");
    }
    boolean appliedBefore = false;
    for (JsonNode seedJob : server.seed.get("jobs")) {
      appliedBefore |= seedJob.get("company").asLong() == company.get("id").asLong()
          && server.jobState(call.account, seedJob.get("id").asLong()).applied;
    }
    Set<Long> companies = new HashSet<Long>();
    companies.add(company.get("id").asLong());
    List<ObjectNode> jobs = nearby(call, "company", companies);
    ObjectNode meta = server.mapper.createObjectNode();
    meta.put("appliedBefore", appliedBefore);
    meta.set("company", company);
    call.meta = meta;
    return server.mapper.valueToTree(jobs);
  }

  private static String key(BackendServer.Account account, String kind) {
    return account.user.get("id").asLong() + " " + kind;
  }

  /** Starts the allowance over (count 0) once its period has passed. */
  private void renew(BackendServer.Account account, String kind) {
    Long start = periods.get(key(account, kind));
    if (start != null && System.currentTimeMillis() >= start + PERIOD_MS) {
      account.user.put(kind + "Count", 0);
      periods.remove(key(account, kind));
    }
  }

  /** Counts one use of an allowance, refused with the message when the count has reached its max. */
  private void use(BackendServer.Account account, String kind, String message) throws BackendServer.Failure {
    String max = "max" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "Count";
    int count = account.user.path(kind + "Count").asInt();
    if (count >= account.user.path(max).asInt()) {
      throw new BackendServer.Failure(400, message);
    }
    account.user.put(kind + "Count", count + 1);
    periods.putIfAbsent(key(account, kind), System.currentTimeMillis());
  }

  /** Whole hours until the allowance renews; a count raised elsewhere starts its period now. */
  private int hoursLeft(BackendServer.Account account, String kind) {
    renew(account, kind);
    if (account.user.path(kind + "Count").asInt() == 0) {
      return 0;
    }
    periods.putIfAbsent(key(account, kind), System.currentTimeMillis());
    long left = periods.get(key(account, kind)) + PERIOD_MS - System.currentTimeMillis();
    return (int) ((left + 3600 * 1000L - 1) / (3600 * 1000L));
  }

  private JsonNode apply(BackendServer.Call call) throws BackendServer.Failure {
    BackendServer.JobState state = server.jobState(call.account, jobId(call.param("id")));
    if (state.applied) {
      throw new BackendServer.Failure(400, "You have already applied to this job.");
    }
    renew(call.account, "apply");
    use(call.account, "apply", "You are out of applications.");
    state.applied = true;
    state.status = 1;
    return null;
  }

  private JsonNode skip(BackendServer.Call call) throws BackendServer.Failure {
    BackendServer.JobState state = server.jobState(call.account, jobId(call.param("id")));
    state.skipped = true;
    state.bookmarked = false;
    if (state.status == 3) {
      state.status = 0;
    }
    return null;
  }

  private JsonNode bookmark(BackendServer.Call call) throws BackendServer.Failure {
    BackendServer.JobState state = server.jobState(call.account, jobId(call.param("id")));
    if (state.bookmarked) {
      throw new BackendServer.Failure(400, "This job is already bookmarked.");
    }
    use(call.account, "bookmark", "You have reached the maximum number of bookmarks.");
    state.bookmarked = true;
    if (state.status == 0) {
      state.status = 3;
    }
    return null;
  }

  private JsonNode countdown(BackendServer.Call call) {
    ObjectNode countdown = server.mapper.createObjectNode();
    countdown.put("job", hoursLeft(call.account, "apply"));
    countdown.put("chat", hoursLeft(call.account, "chat"));
    countdown.put("applyCount", call.account.user.path("applyCount").asInt());
    countdown.put("maxApplyCount", call.account.user.path("maxApplyCount").asInt());
    return countdown;
  }

  private JsonNode viewOffer(BackendServer.Call call) throws BackendServer.Failure {
    BackendServer.JobState state = server.jobState(call.account, jobId(call.param("id")));
    if (state.status == 4) {
      state.offerViewed = true;
    }
    return null;
  }

  /** Accepting (5) or declining (6) the offer the job's recruiter made. */
  private JsonNode answerOffer(BackendServer.Call call, int status) throws BackendServer.Failure {
    BackendServer.JobState state = server.jobState(call.account, jobId(call.param("id")));
    if (state.status != 4) {
      throw new BackendServer.Failure(400, "There is no offer for this job.");
    }
    state.status = status;
    return null;
  }

  private JsonNode answerInterview(BackendServer.Call call, boolean accept) throws BackendServer.Failure {
    BackendServer.JobState state = server.jobState(call.account, jobId(call.param("id")));
    if (!state.pendingInterview) {
      throw new BackendServer.Failure(400, "There is no interview invitation for this job.");
    }
    state.pendingInterview = false;
    state.interviewAccepted = accept;
    return null;
  }
}
