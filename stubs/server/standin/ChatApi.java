// Stand-in of the backend's chat endpoints: the Chat tab's lists, a user's chat room with a job's
// recruiter (paged messages, sending, deleting, interview questions from the seed data), and the
// recruiter's side of a chat as public calls that a test or a run makes.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.BackendServer.Account;
import standin.BackendServer.Call;
import standin.BackendServer.Failure;
import standin.BackendServer.JobState;

public class ChatApi {

  /** MessageDTO.type: a text, the recruiter's job-offer card, a message that offers the next question. */
  static final int TEXT = 0;
  static final int OFFER_CARD = 1;
  static final int NEXT_QUESTION = 4;

  /** A user's chat with one job's recruiter. */
  private static class Room {
    final long id;
    final long jobId;
    /** Oldest first; ids grow. */
    final List<ObjectNode> messages = new ArrayList<ObjectNode>();
    Date lastUpdate = new Date();
    /** Rises with every new message, so the newest chat sorts first. */
    long touched;
    /** Recruiter messages the user has not loaded yet. */
    int unread;
    int questionsAsked;
    boolean invitationPosted;
    boolean offerPosted;

    Room(long id, long jobId) {
      this.id = id;
      this.jobId = jobId;
    }
  }

  private final BackendServer server;
  /** Per user id, per job id. */
  private final Map<Long, Map<Long, Room>> rooms = new HashMap<Long, Map<Long, Room>>();
  private long nextRoomId = 1;
  private long nextMessageId = 1;
  private long clock;

  public ChatApi(BackendServer server) {
    this.server = server;
    server.on("GET", "/api/chats", true, this::others);
    server.on("GET", "/api/chats/messages", true, this::messages);
    server.on("GET", "/api/chats/messages/create", true, this::create);
    server.on("GET", "/api/chats/delete", true, this::delete);
    server.on("GET", "/api/chats/question/next/", true, this::nextQuestion);
    server.on("POST", "/api/jobs/chat", true, this::chat);
  }

  // ---- the recruiter's side ----

  /** The job's recruiter writes to the user; the chat is opened if the user has none on the job. */
  public void recruiterMessage(String email, long jobId, String text) {
    synchronized (server) {
      if (server.seedItem("jobs", jobId) == null) {
        throw new IllegalArgumentException("no job " + jobId);
      }
      Room room = room(server.accountByEmail(email), jobId, true);
      post(room, recruiter(jobId), text, TEXT, false);
      room.unread++;
    }
  }

  // ---- endpoints ----

  private JsonNode others(Call call) {
    String length = call.params.get("length");
    return others(call.account, length == null ? 50 : Integer.parseInt(length));
  }

  /** OtherDTO: the user's bookmarked, offered and interview jobs, and the chats, newest first. */
  private ObjectNode others(Account account, int length) {
    ObjectNode other = server.mapper.createObjectNode();
    ArrayNode bookmarks = other.putArray("bookmarks");
    ArrayNode offers = other.putArray("offers");
    ArrayNode interviews = other.putArray("interviews");
    List<Room> chats = new ArrayList<Room>();
    for (JsonNode seedJob : server.seed.get("jobs")) {
      long jobId = seedJob.get("id").asLong();
      JobState state = server.jobState(account, jobId);
      if (state.bookmarked) {
        bookmarks.add(server.jobJson(jobId, account));
      }
      if (state.status == 4) {
        offers.add(server.jobJson(jobId, account));
      }
      if (state.pendingInterview || state.interviewAccepted) {
        interviews.add(server.jobJson(jobId, account));
      }
      Room room = room(account, jobId, false);
      if (room != null) {
        chats.add(room);
      }
    }
    chats.sort((a, b) -> Long.compare(b.touched, a.touched));
    ArrayNode chatArray = other.putArray("chats");
    int unread = 0;
    for (Room room : chats) {
      unread += room.unread;
      if (chatArray.size() < length) {
        chatArray.add(roomJson(account, room));
      }
    }
    other.put("unread", unread);
    return other;
  }

  /** A page of the job's chat, oldest first: the newest, or the one before top / after bottom. */
  private JsonNode messages(Call call) throws Failure {
    long jobId = jobId(call.param("job"));
    JobState state = server.jobState(call.account, jobId);
    // An interview's chat is there from the invitation on; other chats begin with a message.
    Room room = room(call.account, jobId, state.pendingInterview || state.interviewAccepted);
    ArrayNode page = server.mapper.createArrayNode();
    if (room == null) {
      return page;
    }
    room.unread = 0;
    int length = Integer.parseInt(call.param("length"));
    long top = optionalId(call, "top");
    long bottom = optionalId(call, "bottom");
    List<ObjectNode> within = new ArrayList<ObjectNode>();
    for (ObjectNode message : room.messages) {
      long id = message.get("id").asLong();
      if ((top == 0 || id < top) && id > bottom) {
        within.add(message);
      }
    }
    // After bottom the page runs forward from it; otherwise it ends at the newest message.
    int from = top == 0 && bottom > 0 ? 0 : Math.max(0, within.size() - length);
    for (ObjectNode message : within.subList(from, Math.min(within.size(), from + length))) {
      page.add(message);
    }
    return page;
  }

  /** Stores the user's message; answers it and every message newer than last, oldest first. */
  private JsonNode create(Call call) throws Failure {
    long jobId = jobId(call.param("job"));
    String text = call.param("message").trim();
    if (text.isEmpty()) {
      throw new Failure(400, "The message is empty.");
    }
    Room room = startChat(call.account, jobId);
    ObjectNode author = server.mapper.createObjectNode();
    author.put("id", call.account.user.get("id").asLong());
    author.put("name", call.account.user.get("name").asText());
    post(room, author, text, TEXT, false);
    room.unread = 0;
    long last = optionalId(call, "last");
    ArrayNode answer = server.mapper.createArrayNode();
    for (ObjectNode message : room.messages) {
      if (message.get("id").asLong() > last) {
        answer.add(message);
      }
    }
    return answer;
  }

  /** id is the chat room's id. */
  private JsonNode delete(Call call) throws Failure {
    long id = Long.parseLong(call.param("id"));
    for (Room room : userRooms(call.account).values()) {
      if (room.id == id) {
        userRooms(call.account).remove(room.jobId);
        return null;
      }
    }
    throw new Failure(404, "This chat no longer exists.");
  }

  /** The job's next interview question as the recruiter's message; null when none remain. */
  private JsonNode nextQuestion(Call call) throws Failure {
    long jobId;
    try {
      jobId = jobId(call.rest);
    } catch (NumberFormatException e) {
      throw new Failure(404, "Not found");
    }
    JobState state = server.jobState(call.account, jobId);
    if (!state.pendingInterview && !state.interviewAccepted) {
      throw new Failure(400, "This job has no interview for you.");
    }
    Room room = room(call.account, jobId, true);
    JsonNode questions = server.seedItem("jobs", jobId).get("questions");
    if (room.questionsAsked >= questions.size()) {
      return NullNode.getInstance();
    }
    String question = questions.get(room.questionsAsked++).asText();
    return post(room, recruiter(jobId), question, TEXT, room.questionsAsked < questions.size());
  }

  /** Opens the user's chat on the job; answers the Chat tab's lists (OtherDTO). */
  private JsonNode chat(Call call) throws Failure {
    startChat(call.account, jobId(call.param("id")));
    return others(call.account, 50);
  }

  // ---- rooms and messages ----

  private Map<Long, Room> userRooms(Account account) {
    long userId = account.user.get("id").asLong();
    Map<Long, Room> mine = rooms.get(userId);
    if (mine == null) {
      mine = new HashMap<Long, Room>();
      rooms.put(userId, mine);
    }
    return mine;
  }

  /**
   * The user's chat on the job, opened when open is set (else null when there is none). The
   * recruiter's interview invitation and job offer are posted into it once each.
   */
  private Room room(Account account, long jobId, boolean open) {
    JobState state = server.jobState(account, jobId);
    Room room = userRooms(account).get(jobId);
    if (room == null) {
      if (!open) {
        return null;
      }
      room = new Room(nextRoomId++, jobId);
      room.touched = ++clock;
      userRooms(account).put(jobId, room);
    }
    if ((state.pendingInterview || state.interviewAccepted) && !room.invitationPosted) {
      room.invitationPosted = true;
      boolean questions = server.seedItem("jobs", jobId).get("questions").size() > 0;
      post(room, recruiter(jobId), "You are invited to an interview for this job. Tap the arrow for a question.",
          NEXT_QUESTION, questions);
      room.unread++;
    }
    if (state.status == 4 && !room.offerPosted) {
      room.offerPosted = true;
      post(room, recruiter(jobId), "We would like to offer you this job.", OFFER_CARD, false);
      room.unread++;
    }
    return room;
  }

  /** The user starts a chat: a new one counts towards the user's chatCount. */
  private Room startChat(Account account, long jobId) {
    if (!userRooms(account).containsKey(jobId)) {
      account.user.put("chatCount", account.user.get("chatCount").asInt() + 1);
    }
    return room(account, jobId, true);
  }

  private ObjectNode post(Room room, JsonNode author, String body, int type, boolean hasNextBtn) {
    room.lastUpdate = new Date();
    room.touched = ++clock;
    ObjectNode message = server.mapper.createObjectNode();
    message.put("id", nextMessageId++);
    message.put("body", body);
    message.put("type", type);
    message.put("createdAt", new SimpleDateFormat(BackendServer.DATE_FORMAT).format(room.lastUpdate));
    message.set("createdBy", author);
    message.put("hasNextBtn", hasNextBtn);
    room.messages.add(message);
    return message;
  }

  /** The job's recruiter as a message author, with an id no user has (users count from 1). */
  private ObjectNode recruiter(long jobId) {
    JsonNode recruiter = server.seedItem("recruiters", server.seedItem("jobs", jobId).get("recruiter").asLong());
    ObjectNode author = server.mapper.createObjectNode();
    author.put("id", -recruiter.get("id").asLong());
    author.put("name", recruiter.get("name").asText());
    return author;
  }

  /** ChatRoomDTO. */
  private ObjectNode roomJson(Account account, Room room) {
    String lastUpdate = new SimpleDateFormat(BackendServer.DATE_FORMAT).format(room.lastUpdate);
    ObjectNode json = server.mapper.createObjectNode();
    json.put("id", room.id);
    json.set("job", server.jobJson(room.jobId, account));
    json.set("message", room.messages.isEmpty() ? NullNode.getInstance() : room.messages.get(room.messages.size() - 1));
    json.put("lastUpdate", lastUpdate);
    json.put("updatedAt", lastUpdate);
    json.put("unread", room.unread);
    return json;
  }

  private long jobId(String value) throws Failure {
    long jobId = Long.parseLong(value);
    if (server.seedItem("jobs", jobId) == null) {
      throw new Failure(404, "This job does not exist.");
    }
    return jobId;
  }

  /** An id param that may be left out (0). */
  private static long optionalId(Call call, String name) {
    String value = call.params.get(name);
    return value == null ? 0 : Long.parseLong(value);
  }
}
