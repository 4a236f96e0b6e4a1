/*
 * A stand-in for the app's backend (the Retrofit calls of app.core.ApiService) and for FCM's
 * HTTP send URL, which cannot be reached here. The tests and the start command start it
 * in-process with BackendStandIn.start(); it then serves on 127.0.0.1 at a free port and points
 * the app at itself through the system properties freecam.api.url and freecam.fcm.url.
 *
 * Settings come from stubs/backend/settings.properties (system property backend.settings),
 * read on every request, then the overrides made with set(). Media files are served from the
 * media/ folder beside that file.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class BackendStandIn {

  /** A registered user. */
  public static final class User {
    public final String id;
    public final String name;
    public final String email;
    public final String token;

    User(String id, String name, String email, String token) {
      this.id = id;
      this.name = name;
      this.email = email;
      this.token = token;
    }
  }

  /** One request the app sent under /freecam/: the endpoint (e.g. "vidchat/userlogin"). */
  public static final class Request {
    public final String path;
    public final String auth;
    public final Map<String, String> fields;

    Request(String path, String auth, Map<String, String> fields) {
      this.path = path;
      this.auth = auth;
      this.fields = Collections.unmodifiableMap(fields);
    }

    @Override
    public String toString() {
      return path + " Auth=" + auth + " " + fields;
    }
  }

  private static final class Message {
    final int chatId;
    final User user;
    final String text;
    final long time;

    Message(int chatId, User user, String text, long time) {
      this.chatId = chatId;
      this.user = user;
      this.text = text;
      this.time = time;
    }
  }

  private static final String SECRET = "YOUR_HMAC_SECRET_KEY";
  private static final int PAGE = 20;
  private static final int[] COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};
  private static BackendStandIn instance;

  public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
  public final List<String> pushes = Collections.synchronizedList(new ArrayList<>());

  private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
  private final SecureRandom random = new SecureRandom();
  private final HttpServer server;
  private final Map<String, String> overrides = new HashMap<>();
  private final Map<String, User> usersByEmail = new HashMap<>();
  private final Map<String, User> usersById = new HashMap<>();
  private final Map<String, List<Message>> chats = new HashMap<>();
  private final Set<String> searching = new HashSet<>();
  private int nextUserId;
  private int nextChatId;
  private long lastChatTime;

  private BackendStandIn(HttpServer server) {
    this.server = server;
    reset();
  }

  /** Starts the server once per JVM; later calls return the same instance. */
  public static synchronized BackendStandIn start() {
    if (instance == null) {
      // Started from a daemon thread so that the server's threads never keep a JVM alive.
      AtomicReference<Object> result = new AtomicReference<>();
      Thread starter = new Thread(() -> {
        try {
          HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
          s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
          }));
          BackendStandIn b = new BackendStandIn(s);
          s.createContext("/", b::handle);
          s.start();
          result.set(b);
        } catch (Throwable e) {
          result.set(e);
        }
      });
      starter.setDaemon(true);
      starter.start();
      try {
        starter.join();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new IllegalStateException(e);
      }
      if (!(result.get() instanceof BackendStandIn)) {
        throw new IllegalStateException("backend stand-in did not start", (Throwable) result.get());
      }
      instance = (BackendStandIn) result.get();
      System.setProperty("freecam.api.url", instance.url("freecam/"));
      System.setProperty("freecam.fcm.url", instance.url("fcm/send"));
    }
    return instance;
  }

  /** Runs the stand-in on its own until the process is ended. */
  public static void main(String[] args) throws InterruptedException {
    BackendStandIn b = start();
    System.out.println("backend stand-in at " + b.url("freecam/") + " and " + b.url("fcm/send"));
    Thread.currentThread().join();
  }

  /** The absolute URL of a path on this server, e.g. url("media/x.mp4"). */
  public String url(String path) {
    String p = path.startsWith("/") ? path.substring(1) : path;
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + p;
  }

  /** Forgets users, chats, the search list, the request log, pushes and setting overrides. */
  public synchronized void reset() {
    usersByEmail.clear();
    usersById.clear();
    chats.clear();
    searching.clear();
    overrides.clear();
    requests.clear();
    pushes.clear();
    nextUserId = 1;
    nextChatId = 1;
    lastChatTime = 0;
  }

  /** Registers a user directly, as userlogin does (a known e-mail gives the same user). */
  public synchronized User addUser(String name, String email) {
    User u = usersByEmail.get(email);
    if (u == null) {
      byte[] raw = new byte[16];
      random.nextBytes(raw);
      StringBuilder token = new StringBuilder();
      for (byte x : raw) {
        token.append(String.format("%02x", x));
      }
      u = new User(String.valueOf(nextUserId++), name, email, token.toString());
      usersByEmail.put(email, u);
      usersById.put(u.id, u);
    }
    return u;
  }

  /** Overrides one setting for this run (until reset()). */
  public synchronized void set(String key, String value) {
    overrides.put(key, value);
  }

  /** Whether the user is in the live-chat search list. */
  public synchronized boolean isSearching(String userId) {
    return searching.contains(userId);
  }

  /** HMAC-SHA256 of the value with the app's secret, Base64 without line breaks. */
  public static String hmac(String value) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
      return Base64.getEncoder().encodeToString(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  // ---- settings ----

  private Path settingsFile() {
    return Paths.get(System.getProperty("backend.settings", "stubs/backend/settings.properties"));
  }

  private synchronized Properties settings() {
    Properties p = new Properties();
    Path file = settingsFile();
    if (Files.isRegularFile(file)) {
      try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
        p.load(r);
      } catch (IOException e) {
        throw new IllegalStateException("cannot read " + file, e);
      }
    }
    p.putAll(overrides);
    return p;
  }

  private static int intOf(Properties s, String key) {
    try {
      return Integer.parseInt(s.getProperty(key, "0").trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }

  private static List<String> listOf(Properties s, String key) {
    List<String> out = new ArrayList<>();
    for (String item : s.getProperty(key, "").split(",")) {
      if (!item.trim().isEmpty()) {
        out.add(item.trim());
      }
    }
    return out;
  }

  private static String endpoint(String path) {
    String p = path;
    while (p.startsWith("/")) {
      p = p.substring(1);
    }
    while (p.endsWith("/")) {
      p = p.substring(0, p.length() - 1);
    }
    return p;
  }

  // ---- HTTP ----

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/freecam/")) {
        api(ex, endpoint(path.substring("/freecam/".length())));
      } else if (path.equals("/fcm/send")) {
        fcm(ex);
      } else if (path.startsWith("/media/") && ex.getRequestMethod().equals("GET")) {
        media(ex, path.substring("/media/".length()));
      } else {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      }
    } catch (Exception e) {
      e.printStackTrace();
      json(ex, 500, map("message", "stand-in error: " + e));
    } finally {
      ex.close();
    }
  }

  private void api(HttpExchange ex, String name) throws IOException {
    if (!ex.getRequestMethod().equals("POST")) {
      json(ex, 405, map("message", "POST only"));
      return;
    }
    Map<String, String> f = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
    String auth = ex.getRequestHeaders().getFirst("Auth");
    requests.add(new Request(name, auth, f));
    Properties s = settings();
    if (listOf(s, "broken_paths").stream().map(BackendStandIn::endpoint).anyMatch(name::equals)) {
      json(ex, 500, map("message", "Internal server error"));
      return;
    }
    Object answer;
    synchronized (this) {
      switch (name) {
        case "vidchat/userlogin":
          answer = login(f, auth, s);
          break;
        case "vidchat/initapplication":
          answer = init(f, auth, s);
          break;
        case "chat/getspecificchats":
          answer = getChats(f, auth, s);
          break;
        case "chat/sendchatmessage":
          answer = sendChat(f, auth, s);
          break;
        case "vidchat/findlivechatuser":
          answer = findLive(f, auth, s);
          break;
        case "vidchat/livechatdelete":
          answer = deleteLive(f, auth);
          break;
        default:
          json(ex, 404, map("message", "no such endpoint"));
          return;
      }
    }
    if (answer == null) {
      json(ex, 401, map("message", "Unauthorized"));
    } else {
      json(ex, 200, answer);
    }
  }

  // Each handler answers null for a bad Auth header (HTTP 401), else the JSON object.

  private Object login(Map<String, String> f, String auth, Properties s) {
    String name = f.getOrDefault("name", "");
    String email = f.getOrDefault("email", "");
    if (!hmac(name + email).equals(auth)) {
      return null;
    }
    if (name.trim().isEmpty()) {
      return map("status", 0, "message", "Please enter your name");
    }
    if (!s.getProperty("login_refused", "").trim().isEmpty()) {
      return map("status", 0, "message", s.getProperty("login_refused").trim());
    }
    User u = addUser(name, email);
    Map<String, Object> d = map("user_id", u.id, "user_name", u.name, "access_token", u.token,
        "email_verify", 0, "email", u.email, "profile", "", "ads_disable", intOf(s, "ads_disable"),
        "birthdate", "", "unique_id", "", "country_id", 0, "country", "", "mobile", "",
        "is_premium", intOf(s, "premium"), "points", 0);
    return map("status", 1, "message", "Login successful", "data", List.of(d));
  }

  private Object init(Map<String, String> f, String auth, Properties s) {
    String userId = f.getOrDefault("userId", "");
    String token = f.getOrDefault("accessToken", "");
    if (!hmac(token + userId).equals(auth)) {
      return null;
    }
    User u = usersById.get(userId);
    if (u != null && !u.token.equals(token)) {
      return map("status", 99, "message", "Your session has expired, please log in again");
    }
    if (listOf(s, "blocked_users").contains(userId)) {
      return map("status", 100, "message", "This account is blocked");
    }
    Map<String, Object> d = map("ads_disable", intOf(s, "ads_disable"),
        "premium", intOf(s, "premium"), "maintenance", intOf(s, "maintenance"),
        "maintenance_message", s.getProperty("maintenance_message", ""),
        "version_code", intOf(s, "version_code"),
        "compulsory_update", intOf(s, "compulsory_update"),
        "external_package", s.getProperty("external_package", ""),
        "update_message", s.getProperty("update_message", ""));
    return map("status", 1, "message", "Success", "data", List.of(d));
  }

  /** The user for the chat calls, or an answer with msgcode 100/101 in `error`. */
  private User chatUser(Map<String, String> f, Properties s, Map<String, Object> error) {
    User u = usersById.get(f.getOrDefault("userId", ""));
    if (u == null || !u.token.equals(f.getOrDefault("accessToken", ""))) {
      error.putAll(map("msgcode", 100, "message", "Invalid user, please log in again"));
      return null;
    }
    if (s.getProperty("chat_open", "1").trim().equals("0")) {
      error.putAll(map("msgcode", 101, "message", "The chat is closed for now"));
      return null;
    }
    return u;
  }

  private Object getChats(Map<String, String> f, String auth, Properties s) {
    String pkg = f.getOrDefault("chat_pkg", "");
    String last = f.getOrDefault("lastUnixTime", "0");
    if (!hmac(f.getOrDefault("accessToken", "") + pkg + last + f.getOrDefault("userId", ""))
        .equals(auth)) {
      return null;
    }
    Map<String, Object> error = new LinkedHashMap<>();
    if (chatUser(f, s, error) == null) {
      return error;
    }
    long before;
    try {
      before = Long.parseLong(last.trim());
    } catch (NumberFormatException e) {
      before = 0;
    }
    List<Message> all = chats.getOrDefault(pkg, List.of());
    List<Object> page = new ArrayList<>();
    for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
      Message m = all.get(i);
      if (before == 0 || m.time < before) {
        page.add(map("chat_id", m.chatId, "user_id", m.user.id, "user_name", m.user.name,
            "message", m.text, "created_unix_date", m.time,
            "color", COLORS[Integer.parseInt(m.user.id) % COLORS.length]));
      }
    }
    if (page.isEmpty()) {
      return map("msgcode", 0, "message", "No messages yet");
    }
    return map("msgcode", 1, "message", "Success",
        "username", s.getProperty("chat_name", "Live group chat"),
        "userprofile", s.getProperty("chat_profile", ""),
        "user_token", s.getProperty("chat_topic", "/topics/urn_livetalk"),
        "chat_messages", page);
  }

  private Object sendChat(Map<String, String> f, String auth, Properties s) {
    String pkg = f.getOrDefault("chat_pkg", "");
    if (!hmac(pkg + f.getOrDefault("accessToken", "") + f.getOrDefault("userId", ""))
        .equals(auth)) {
      return null;
    }
    Map<String, Object> error = new LinkedHashMap<>();
    User u = chatUser(f, s, error);
    if (u == null) {
      return error;
    }
    String text = f.getOrDefault("message", "");
    if (text.trim().isEmpty()) {
      return map("msgcode", 0, "message", "Please type a message");
    }
    // Each message is strictly newer than the last, so paging by time is exact.
    long time = Math.max(System.currentTimeMillis() / 1000, lastChatTime + 1);
    lastChatTime = time;
    Message m = new Message(nextChatId++, u, text, time);
    chats.computeIfAbsent(pkg, k -> new ArrayList<>()).add(m);
    return map("msgcode", 1, "message", "Message sent",
        "chat_info", List.of(map("chat_id", m.chatId, "chat_time", m.time)));
  }

  private Object findLive(Map<String, String> f, String auth, Properties s) {
    String userId = f.getOrDefault("userId", "");
    String token = f.getOrDefault("accessToken", "");
    String gender = f.getOrDefault("gender", "");
    User u = usersById.get(userId);
    if (!hmac(gender + userId + token).equals(auth) || u == null || !u.token.equals(token)) {
      return null;
    }
    searching.add(userId);
    for (String entry : listOf(s, "live_users")) {
      String[] p = entry.split(":");
      if (p.length == 3 && !p[1].trim().equalsIgnoreCase(gender.trim())) {
        return map("status", 1, "type", "static", "name", p[0].trim(),
            "video_url", url("media/" + p[2].trim()));
      }
    }
    return map("status", 0, "message", "No one is online right now, please try again later");
  }

  private Object deleteLive(Map<String, String> f, String auth) {
    String userId = f.getOrDefault("userId", "");
    if (!hmac(userId + f.getOrDefault("accessToken", "")).equals(auth)) {
      return null;
    }
    searching.remove(userId);
    return map("status", 1, "message", "Removed");
  }

  /**
   * The Authorization header is never read here, unlike FCM's legacy HTTP send endpoint, which
   * rejects a request without a valid server key with 401; this stub accepts any JSON body that
   * has a "to" field.
   */
  private void fcm(HttpExchange ex) throws IOException {
    if (!ex.getRequestMethod().equals("POST")) {
      json(ex, 405, map("error", "POST only"));
      return;
    }
    String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
    if (listOf(settings(), "broken_paths").stream().map(BackendStandIn::endpoint)
        .anyMatch("fcm/send"::equals)) {
      json(ex, 500, map("error", "Internal server error"));
      return;
    }
    JsonObject msg;
    try {
      msg = new JsonParser().parse(body).getAsJsonObject();
    } catch (RuntimeException e) {
      json(ex, 400, map("error", "InvalidJson"));
      return;
    }
    if (!msg.has("to") || msg.get("to").isJsonNull()) {
      json(ex, 400, map("error", "MissingRegistration"));
      return;
    }
    int n;
    synchronized (pushes) {
      pushes.add(body);
      n = pushes.size();
    }
    json(ex, 200, map("message_id", n));
  }

  private void media(HttpExchange ex, String file) throws IOException {
    Path dir = settingsFile().toAbsolutePath().getParent().resolve("media");
    Path p = dir.resolve(file).normalize();
    if (file.isEmpty() || file.contains("/") || !p.startsWith(dir) || !Files.isRegularFile(p)) {
      send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      return;
    }
    String type = file.endsWith(".mp4") ? "video/mp4" : file.endsWith(".png") ? "image/png"
        : file.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
    byte[] data = Files.readAllBytes(p);
    ex.getResponseHeaders().set("Accept-Ranges", "bytes");
    String range = ex.getRequestHeaders().getFirst("Range");
    if (range != null && range.matches("bytes=\\d+-\\d*")) {
      String[] r = range.substring(6).split("-", -1);
      int from = Integer.parseInt(r[0]);
      int to = r[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(r[1]), data.length - 1);
      if (from >= data.length || from > to) {
        ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
        send(ex, 416, "text/plain", new byte[0]);
        return;
      }
      ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
      send(ex, 206, type, Arrays.copyOfRange(data, from, to + 1));
      return;
    }
    send(ex, 200, type, data);
  }

  // ---- helpers ----

  private static Map<String, Object> map(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i < kv.length; i += 2) {
      m.put((String) kv[i], kv[i + 1]);
    }
    return m;
  }

  private static Map<String, String> form(String body) {
    Map<String, String> m = new LinkedHashMap<>();
    for (String pair : body.split("&")) {
      if (pair.isEmpty()) {
        continue;
      }
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
    return m;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private void json(HttpExchange ex, int code, Object body) throws IOException {
    send(ex, code, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      try (OutputStream out = ex.getResponseBody()) {
        out.write(body);
      }
    }
  }
}
