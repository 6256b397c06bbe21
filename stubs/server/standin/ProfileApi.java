// Stand-in of the backend's profile endpoints: the master lists from seed.json, the profile
// update, uploaded files (profile photos and resumes) and the user's work experience and school
// lists.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class ProfileApi {

  private final BackendServer server;
  /** Uploaded files by id, with their content types. */
  private final Map<Long, byte[]> files = new HashMap<Long, byte[]>();
  private final Map<Long, String> fileTypes = new HashMap<Long, String>();
  private long nextFileId = 1001;
  /** Ids of work experience and school entries, unique across users. */
  private long nextEntryId = 1;

  ProfileApi(BackendServer server) {
    this.server = server;
    for (final String list : new String[] {"educations", "languages", "empstatuses", "nationalities"}) {
      server.on("GET", "/api/master/" + list, false, call -> server.seed.get(list));
    }
    server.on("GET", "/api/master/courses", false, call -> suggestions("courses", call));
    server.on("GET", "/api/master/positions", false, call -> suggestions("positions", call));
    server.on("POST", "/api/user/update", true, this::update);
    server.on("POST", "/api/file", true, call -> upload(call, false));
    server.on("POST", "/api/file/upload", true, call -> upload(call, true));
    // The image loader sends no session cookie.
    server.on("GET", "/api/file/", false, this::download);
    entryRoutes("workexp", "workingExps", "companyName", "position", "jobDetail");
    entryRoutes("school", "schools", "schoolName", "courseName", "courseDetail");
  }

  /** The seed list's strings that contain the keyword, in any case; all of them without one. */
  private JsonNode suggestions(String list, BackendServer.Call call) {
    String keyword = call.params.get("keyword");
    ArrayNode result = server.mapper.createArrayNode();
    for (JsonNode item : server.seed.get(list)) {
      if (keyword == null
          || item.asText().toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT))) {
        result.add(item);
      }
    }
    return result;
  }

  /** Stores the fields sent; a bad value changes nothing. */
  private JsonNode update(BackendServer.Call call) throws BackendServer.Failure {
    ObjectNode user = call.account.user.deepCopy();
    Map<String, String> params = call.params;
    for (String name : new String[] {"name", "email", "aboutMe", "contactInfo", "skill", "experience", "currentLivingIn"}) {
      if (params.containsKey(name)) {
        user.put(name, params.get(name));
      }
    }
    if (params.containsKey("dob")) {
      SimpleDateFormat format = new SimpleDateFormat(BackendServer.DATE_FORMAT);
      format.setLenient(false);
      try {
        format.parse(params.get("dob"));
      } catch (ParseException e) {
        throw new BackendServer.Failure(400, "Invalid date of birth.");
      }
      user.put("dob", params.get("dob"));
    }
    if (params.containsKey("gender")) {
      if (!params.get("gender").matches("[MF]")) {
        throw new BackendServer.Failure(400, "Gender is M or F.");
      }
      user.put("gender", params.get("gender"));
    }
    String[][] refs = {{"highestEducation", "educations"}, {"employmentStatus", "empstatuses"}, {"nationality", "nationalities"}};
    for (String[] ref : refs) {
      if (params.containsKey(ref[0])) {
        user.set(ref[0], seedItem(ref[1], params.get(ref[0])));
      }
    }
    for (String name : new String[] {"expectedSalary", "minWorkExp"}) {
      if (params.containsKey(name)) {
        user.put(name, (int) number(params.get(name)));
      }
    }
    if (params.containsKey("languages")) {
      ArrayNode languages = user.putArray("languages");
      for (String id : params.get("languages").split(",")) {
        languages.add(seedItem("languages", id));
      }
    }
    if (params.containsKey("avatars")) {
      ArrayNode avatars = user.putArray("avatars");
      for (String id : params.get("avatars").split(",")) {
        long avatar = number(id);
        if (avatar != 0 && !files.containsKey(avatar)) {
          throw new BackendServer.Failure(400, "Unknown photo " + id + ".");
        }
        avatars.add(avatar);
      }
    }
    if (params.containsKey("resume")) {
      long id = number(params.get("resume"));
      if (!files.containsKey(id)) {
        throw new BackendServer.Failure(400, "Unknown resume " + id + ".");
      }
      user.putObject("resume").put("id", id).put("type", fileTypes.get(id).startsWith("image/") ? "Image" : "PDF");
      user.put("resumeFileId", id);
    }
    if (params.containsKey("shareResume")) {
      user.put("shareResume", Boolean.parseBoolean(params.get("shareResume")));
    }
    call.account.user.setAll(user);
    return call.account.user;
  }

  /** Stores the "file" part: a photo (an image) or, for a resume, an image or a PDF. */
  private JsonNode upload(BackendServer.Call call, boolean resume) throws BackendServer.Failure {
    byte[] bytes = call.file;
    String type = call.fileType;
    if (bytes == null || type == null) {
      throw new BackendServer.Failure(400, "No file was uploaded.");
    }
    if (!type.startsWith("image/") && !(resume && type.equals("application/pdf"))) {
      throw new BackendServer.Failure(400, resume ? "A resume is an image or a PDF." : "A photo must be an image.");
    }
    long id = nextFileId++;
    files.put(id, bytes);
    fileTypes.put(id, type);
    ObjectNode result = server.mapper.createObjectNode();
    result.put("id", id);
    return result;
  }

  private JsonNode download(BackendServer.Call call) throws BackendServer.Failure {
    long id;
    try {
      id = Long.parseLong(call.rest);
    } catch (NumberFormatException e) {
      id = 0;
    }
    if (!files.containsKey(id)) {
      throw new BackendServer.Failure(404, "Not found");
    }
    call.exchange.getResponseHeaders().set("Content-Type", fileTypes.get(id));
    call.rawReply = files.get(id);
    return null;
  }

  /** create, update and delete/{id} of one of the user's lists; each answers the full user. */
  private void entryRoutes(String path, final String list, final String... texts) {
    server.on("POST", "/api/user/" + path + "/create", true, call -> {
      ((ArrayNode) call.account.user.get(list)).add(entry(call, nextEntryId++, texts));
      return call.account.user;
    });
    server.on("POST", "/api/user/" + path + "/update", true, call -> {
      ArrayNode entries = (ArrayNode) call.account.user.get(list);
      long id = number(call.param("id"));
      entries.set(indexOf(entries, id), entry(call, id, texts));
      return call.account.user;
    });
    server.on("GET", "/api/user/" + path + "/delete/", true, call -> {
      ArrayNode entries = (ArrayNode) call.account.user.get(list);
      entries.remove(indexOf(entries, number(call.rest)));
      return call.account.user;
    });
  }

  private ObjectNode entry(BackendServer.Call call, long id, String... texts) throws BackendServer.Failure {
    ObjectNode entry = server.mapper.createObjectNode();
    entry.put("id", id);
    for (String text : texts) {
      entry.put(text, call.param(text));
    }
    entry.put("startYear", (int) number(call.param("startYear")));
    entry.put("endYear", (int) number(call.param("endYear")));
    return entry;
  }

  private static int indexOf(ArrayNode entries, long id) throws BackendServer.Failure {
    for (int i = 0; i < entries.size(); i++) {
      if (entries.get(i).get("id").asLong() == id) {
        return i;
      }
    }
    throw new BackendServer.Failure(404, "No entry " + id + ".");
  }

  private JsonNode seedItem(String list, String id) throws BackendServer.Failure {
    JsonNode item = server.seedItem(list, number(id));
    if (item == null) {
      throw new BackendServer.Failure(400, "Unknown " + list + " id " + id + ".");
    }
    return item;
  }

  private static long number(String value) throws BackendServer.Failure {
    try {
      return Long.parseLong(value.trim());
    } catch (NumberFormatException e) {
      throw new BackendServer.Failure(400, "Not a number: " + value + ".");
    }
  }
}
