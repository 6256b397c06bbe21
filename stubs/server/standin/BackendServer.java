// Stand-in of the app's backend server, for the tests and the start command. An in-memory HTTP
// server that follows the wire rules the app's HTTP client relies on: every body is one line of
// compact UTF-8 JSON, only 200 means success, errors are {"message": "..."} with a non-200 status,
// and the session is a cookie (401 when a request needs one and has none).
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {

  /**
   * The app's server date format (Constants.serverDateFormat). Dates such as the user's dob are
   * written and read in this pattern; the app parses them in the device's default time zone.
   */
  public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  static final String SESSION_COOKIE = "SESSION";

  /** A handler answers the envelope's result (null for JSON null) or throws a Failure. */
  interface Handler {
    JsonNode handle(Call call) throws Failure;
  }

  /** A non-200 answer whose body is {"message": text}. */
  static class Failure extends Exception {
    final int status;

    Failure(int status, String message) {
      super(message);
      this.status = status;
    }
  }

  static class Route {
    final boolean needsSession;
    final Handler handler;

    Route(boolean needsSession, Handler handler) {
      this.needsSession = needsSession;
      this.handler = handler;
    }
  }

  /** A registered user. The password stays here and never goes into the user JSON. */
  static class Account {
    final ObjectNode user;
    String password;
    /** The last values sent to /api/user/touch (token, device, os, version, lat, lng). */
    final Map<String, String> touch = new HashMap<String, String>();

    Account(ObjectNode user, String password) {
      this.user = user;
      this.password = password;
    }
  }

  /**
   * What one user did with one job; the jobs, chat and profile endpoints share it. status is
   * JobDTO.status as the app reads it: 0 untouched, 1 applied (chat only), 3 bookmarked (apply,
   * skip, chat), 4 offered, 5 offer accepted, 6 declined, 7 completed.
   */
  static class JobState {
    int status;
    boolean skipped;
    boolean bookmarked;
    boolean applied;
    boolean offerViewed;
    /** Invited to an interview and not answered yet (JobDTO.isPendingAcceptInterview). */
    boolean pendingInterview;
    boolean interviewAccepted;
  }

  /** One request: its params, its session and what the handler adds to the envelope. */
  class Call {
    final Map<String, String> params;
    final HttpExchange exchange;
    /** The path after a prefix route ("/api/x/" matching "/api/x/5" gives "5"), else "". */
    String rest = "";
    String sessionId;
    Account account;
    String message;
    JsonNode meta;
    /** The multipart file part's bytes and content type, if any. */
    byte[] file;
    String fileType;
    /** A 200 body sent as it is instead of the JSON envelope; the handler sets its Content-Type. */
    byte[] rawReply;

    Call(HttpExchange exchange, Map<String, String> params) {
      this.exchange = exchange;
      this.params = params;
    }

    /** A param that must be present; a missing one is a 400. */
    String param(String name) throws Failure {
      String value = params.get(name);
      if (value == null) {
        throw new Failure(400, "Missing parameter: " + name + ".");
      }
      return value;
    }
  }

  final ObjectMapper mapper = new ObjectMapper().setDateFormat(new SimpleDateFormat(DATE_FORMAT));
  /** The seed data (seed.json beside this class): the Plus price, categories, companies, recruiters, jobs, master lists. */
  final JsonNode seed;
  /** Keys are "METHOD /path"; a key ending in "/" also matches every longer path below it. */
  private final Map<String, Route> routes = new HashMap<String, Route>();
  private final Map<String, Account> accountsByEmail = new HashMap<String, Account>();
  final Map<String, Account> sessions = new HashMap<String, Account>();
  /** "METHOD /path" of every request served, in order; tests read it to see what the app called. */
  public final List<String> requests = new CopyOnWriteArrayList<String>();
  /** "METHOD /path" of the requests whose 200 answers break off halfway, as a dropped connection leaves them. */
  public final List<String> cutShort = new CopyOnWriteArrayList<String>();
  /** Per user id, per job id. */
  final Map<Long, Map<Long, JobState>> jobStates = new HashMap<Long, Map<Long, JobState>>();
  long nextUserId = 1;
  private HttpServer server;
  /** The chat endpoints; a test or a run writes as a recruiter through chat.recruiterMessage. */
  public final ChatApi chat;

  public BackendServer() {
    try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
      seed = mapper.readTree(in);
    } catch (IOException e) {
      throw new IllegalStateException("seed.json is missing", e);
    }
    on("POST", "/api/user/register", false, this::register);
    on("POST", "/api/user/login", false, this::login);
    on("POST", "/api/user/forgotpwd", false, this::forgotPassword);
    on("POST", "/api/user/me", true, call -> call.account.user);
    on("GET", "/api/user/logout", true, this::logout);
    on("GET", "/api/user/touch", true, this::touch);
    on("POST", "/api/user/changepwd", true, this::changePassword);
    new SetupApi(this);
    new JobsApi(this);
    chat = new ChatApi(this);
    new ProfileApi(this);
  }

  void on(String method, String path, boolean needsSession, Handler handler) {
    routes.put(method + " " + path, new Route(needsSession, handler));
  }

  /** Binds 127.0.0.1 on a free port and returns it. */
  public int start() throws IOException {
    return start(0);
  }

  /** Binds 127.0.0.1 on the given port (0 for a free one) and returns the port bound. */
  public int start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::serve);
    server.start();
    return server.getAddress().getPort();
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  // ---- wire ----

  private void serve(HttpExchange exchange) throws IOException {
    int status = 200;
    String body;
    Call call = new Call(exchange, new HashMap<String, String>());
    try {
      body = dispatch(call);
    } catch (Failure f) {
      status = f.status;
      body = mapper.createObjectNode().put("message", f.getMessage()).toString();
    } catch (Exception e) {
      status = 500;
      body = mapper.createObjectNode().put("message", String.valueOf(e)).toString();
    }
    // Compact JSON has no line breaks (those inside strings are escaped), so the body is one line.
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    if (status == 200 && call.rawReply != null) {
      bytes = call.rawReply;
    } else {
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    }
    if (status == 200 && cutShort.contains(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath())) {
      bytes = Arrays.copyOf(bytes, bytes.length / 2);
    }
    exchange.sendResponseHeaders(status, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  private synchronized String dispatch(Call call) throws Exception {
    HttpExchange exchange = call.exchange;
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    String key = method + " " + path;
    requests.add(key);
    String rest = "";
    Route route = routes.get(key);
    if (route == null) {
      String best = null;
      for (String prefix : routes.keySet()) {
        if (prefix.endsWith("/") && key.startsWith(prefix)
            && (best == null || prefix.length() > best.length())) {
          best = prefix;
        }
      }
      if (best == null) {
        throw new Failure(404, "Not found");
      }
      route = routes.get(best);
      rest = key.substring(best.length());
    }
    readParams(call);
    call.rest = rest;
    call.sessionId = sessionCookie(exchange);
    call.account = call.sessionId == null ? null : sessions.get(call.sessionId);
    if (route.needsSession && call.account == null) {
      throw new Failure(401, "Please log in.");
    }
    JsonNode result = route.handler.handle(call);
    ObjectNode envelope = mapper.createObjectNode();
    envelope.set("result", result);
    if (call.message != null) {
      envelope.put("message", call.message);
    }
    if (call.meta != null) {
      envelope.set("meta", call.meta);
    }
    return mapper.writeValueAsString(envelope);
  }

  /** GET params come from the query string, POST params from a form-encoded body. */
  private void readParams(Call call) throws IOException, Failure {
    HttpExchange exchange = call.exchange;
    Map<String, String> params = call.params;
    decodeForm(exchange.getRequestURI().getRawQuery(), params);
    if ("POST".equals(exchange.getRequestMethod())) {
      String type = exchange.getRequestHeaders().getFirst("Content-Type");
      if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
        readParts(call, type);
        return;
      }
      decodeForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
    }
  }

  /** A multipart body: text parts become params, the file part goes to call.file and fileType. */
  private static void readParts(Call call, String type) throws IOException, Failure {
    int at = type.indexOf("boundary=");
    if (at < 0) {
      throw new Failure(400, "The multipart boundary is missing.");
    }
    String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
    byte[] body = readAll(call.exchange.getRequestBody());
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int start = indexOf(body, delimiter, 0);
    while (start >= 0 && start + delimiter.length + 2 <= body.length
        && body[start + delimiter.length] != '-') {
      int from = start + delimiter.length + 2;
      int end = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), from);
      int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
      if (end < 0 || split < 0 || split > end) {
        throw new Failure(400, "A broken multipart body.");
      }
      String headers = new String(body, from, split - from, StandardCharsets.ISO_8859_1);
      byte[] content = Arrays.copyOfRange(body, split + 4, end);
      String name = null;
      String partType = null;
      for (String header : headers.split("\r\n")) {
        String lower = header.toLowerCase(Locale.ROOT);
        if (lower.startsWith("content-type:")) {
          partType = header.substring(13).trim();
        } else if (lower.startsWith("content-disposition:") && lower.contains(" name=\"")) {
          int n = lower.indexOf(" name=\"") + 7;
          name = header.substring(n, header.indexOf('"', n));
        }
      }
      if (headers.toLowerCase(Locale.ROOT).contains("filename=")) {
        call.file = content;
        call.fileType = partType;
      } else if (name != null) {
        call.params.put(name, new String(content, StandardCharsets.UTF_8));
      }
      start = end + 2;
    }
  }

  private static int indexOf(byte[] bytes, byte[] part, int from) {
    for (int i = from; i <= bytes.length - part.length; i++) {
      int j = 0;
      while (j < part.length && bytes[i + j] == part[j]) {
        j++;
      }
      if (j == part.length) {
        return i;
      }
    }
    return -1;
  }

  private static void decodeForm(String form, Map<String, String> into)
      throws UnsupportedEncodingException {
    if (form == null || form.isEmpty()) {
      return;
    }
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      String name = eq < 0 ? pair : pair.substring(0, eq);
      String value = eq < 0 ? "" : pair.substring(eq + 1);
      // URLDecoder turns "+" into a space, as form encoding requires.
      into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      bytes.write(buffer, 0, n);
    }
    return bytes.toByteArray();
  }

  private static String sessionCookie(HttpExchange exchange) {
    List<String> headers = exchange.getRequestHeaders().get("Cookie");
    if (headers == null) {
      return null;
    }
    for (String header : headers) {
      for (String cookie : header.split(";")) {
        cookie = cookie.trim();
        if (cookie.startsWith(SESSION_COOKIE + "=")) {
          return cookie.substring(SESSION_COOKIE.length() + 1);
        }
      }
    }
    return null;
  }

  // ---- data shared by the endpoint groups ----

  JobState jobState(Account account, long jobId) {
    Map<Long, JobState> states = jobStates.get(account.user.get("id").asLong());
    if (states == null) {
      states = new HashMap<Long, JobState>();
      jobStates.put(account.user.get("id").asLong(), states);
    }
    JobState state = states.get(jobId);
    if (state == null) {
      state = new JobState();
      states.put(jobId, state);
    }
    return state;
  }

  /** The seed entry of that list with that id, or null. */
  JsonNode seedItem(String list, long id) {
    for (JsonNode item : seed.get(list)) {
      if (item.get("id").asLong() == id) {
        return item;
      }
    }
    return null;
  }

  /**
   * A seed job as the app's JobDTO, with its category, company and recruiter filled in and, for
   * a viewer, that user's status on it; null for an unknown id.
   */
  ObjectNode jobJson(long id, Account viewer) {
    JsonNode seedJob = seedItem("jobs", id);
    if (seedJob == null) {
      return null;
    }
    ObjectNode job = seedJob.deepCopy();
    job.remove("questions");
    job.set("category", seedItem("categories", seedJob.get("category").asLong()));
    job.set("company", seedItem("companies", seedJob.get("company").asLong()));
    ObjectNode recruiter = seedItem("recruiters", seedJob.get("recruiter").asLong()).deepCopy();
    recruiter.remove("id");
    recruiter.remove("company");
    job.set("recruiter", recruiter);
    job.put("expired", seedJob.path("expired").asBoolean());
    job.put("appRead", true);
    if (viewer != null) {
      JobState state = jobState(viewer, id);
      job.put("status", state.status);
      job.put("offerStatus", state.status == 4 ? 1 : 0);
      job.put("isPendingAcceptInterview", state.pendingInterview);
      job.put("appRead", state.status != 4 || state.offerViewed);
    }
    return job;
  }

  // ---- the recruiter's side, called by a test or a run as the recruiters' web side would ----

  Account accountByEmail(String email) {
    Account account = accountsByEmail.get(emailKey(email));
    if (account == null) {
      throw new IllegalArgumentException("no user " + email);
    }
    return account;
  }

  /** The recruiter of the job offers it to the user. */
  public synchronized void makeOffer(String email, long jobId) {
    JobState state = jobState(accountByEmail(email), jobId);
    state.status = 4;
    state.offerViewed = false;
  }

  /** The recruiter of the job invites the user to an interview chat. */
  public synchronized void inviteToInterview(String email, long jobId) {
    jobState(accountByEmail(email), jobId).pendingInterview = true;
  }

  /** A recruiter rates the user's work: the stars (0-5) the profile shows. */
  public synchronized void rate(String email, int stars) {
    accountByEmail(email).user.put("rating", stars);
  }

  // ---- accounts ----

  private static String emailKey(String email) {
    return email.trim().toLowerCase(Locale.ROOT);
  }

  /** A new user as UserInfoDTO fields, with the values the app needs for an empty profile. */
  ObjectNode newUser(long id, String name, String email) {
    ObjectNode user = mapper.createObjectNode();
    user.put("id", id);
    user.put("name", name);
    user.put("email", email);
    user.put("contactInfo", "");
    user.putNull("gender");
    user.putNull("dob");
    user.putNull("fbId");
    user.putArray("avatars").add(0L);
    user.putNull("currentLivingIn");
    user.putNull("nationality");
    user.put("bookmarkCount", 0);
    user.put("applyCount", 0);
    user.put("maxBookmarkCount", 10);
    user.put("maxApplyCount", 10);
    user.put("jobType", 0);
    user.put("minWorkExp", -1);
    user.putNull("resume");
    user.putNull("resumeFileId");
    user.putNull("expectedSalary");
    user.put("isPlusExpired", true);
    user.put("plusDayRemaining", 0);
    user.put("maxChatCount", 10);
    user.put("chatCount", 0);
    user.put("shareResume", false);
    user.put("rating", 0);
    user.set("plusAccPrice", seed.get("plusAccPrice"));
    user.putNull("highestEducation");
    user.putNull("employmentStatus");
    user.put("unread", 0);
    user.put("experience", "");
    user.put("skill", "");
    user.put("aboutMe", "");
    user.putArray("workingExps");
    user.putArray("schools");
    user.putArray("languages");
    user.putArray("categories");
    return user;
  }

  private JsonNode register(Call call) throws Failure {
    String name = call.param("name").trim();
    String email = call.param("email").trim();
    String password = call.param("password");
    if (name.isEmpty() || email.isEmpty() || password.isEmpty()) {
      throw new Failure(400, "Name, email and password are required.");
    }
    if (accountsByEmail.containsKey(emailKey(email))) {
      throw new Failure(400, "This email is already registered.");
    }
    Account account = new Account(newUser(nextUserId++, name, email), password);
    accountsByEmail.put(emailKey(email), account);
    return account.user;
  }

  private JsonNode login(Call call) throws Failure {
    Account account = accountsByEmail.get(emailKey(call.param("email")));
    if (account == null || !account.password.equals(call.param("password"))) {
      throw new Failure(400, "Invalid email or password.");
    }
    String sessionId = UUID.randomUUID().toString();
    sessions.put(sessionId, account);
    call.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/");
    return account.user;
  }

  private JsonNode forgotPassword(Call call) throws Failure {
    if (!accountsByEmail.containsKey(emailKey(call.param("email")))) {
      throw new Failure(400, "No account uses this email.");
    }
    call.message = "Password reset instructions have been sent to your email.";
    return null;
  }

  private JsonNode logout(Call call) {
    sessions.remove(call.sessionId);
    return null;
  }

  private JsonNode touch(Call call) {
    for (String name : new String[] {"token", "device", "os", "version", "lat", "lng"}) {
      if (call.params.containsKey(name)) {
        call.account.touch.put(name, call.params.get(name));
      }
    }
    return null;
  }

  private JsonNode changePassword(Call call) throws Failure {
    if (!call.account.password.equals(call.param("oldPassword"))) {
      throw new Failure(400, "The current password is incorrect.");
    }
    String password = call.param("password");
    if (password.isEmpty()) {
      throw new Failure(400, "The new password is required.");
    }
    call.account.password = password;
    return call.account.user;
  }
}
