// Replacement of the video-identification servers (mobile settings REST, Socket.IO self-service room, token service) on this machine.
package app.selfservice.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * One HTTP port serves GET /api/mobile/settings (the handshake), POST /apps/sao/prepare (the
 * token service: {id,url}) and the Socket.IO long-polling traffic, which it passes to a Socket.IO
 * server on a second local port. The room walks through the given step types: "start" sends the
 * first, each accepted photo, input, consent or skip sends the next (a video step: its second
 * screenshot; the 2-factor step: the code of the SMS), and after the last the room ends with
 * "finished". The emrtd step carries the chip key of the customer's document. What the app sends
 * is recorded.
 */
public class SelfServiceServer {
  private final List<String> steps;
  private final HttpServer http;
  private final SocketIOServer io;
  private final int ioPort;
  /** Each room (named by the token the connection authenticated with) walks its own steps: the index of its current step (absent before start). */
  private final Map<String, Integer> stepIndexes = new java.util.concurrent.ConcurrentHashMap<>();
  private final Map<UUID, String> roomOfConnection = new java.util.concurrent.ConcurrentHashMap<>();
  private String issuedToken;
  private volatile String smsCode;
  /** The steps that film the customer; each ends after this many screenshots. */
  private static final List<String> VIDEO_STEPS = java.util.Arrays.asList("hologram", "liveness-check");
  private static final int SCREENSHOTS_PER_STEP = 2;
  /** Screenshots each room sent in its current step. */
  private final Map<String, Integer> screenshots = new java.util.concurrent.ConcurrentHashMap<>();
  /**
   * The customer's document as the earlier steps read it: number, birth date and expiry date
   * (YYMMDD); its chip opens with the key these give.
   */
  public final String[] document = {"HU1234567", "850101", "300101"};
  /** Event names in the order the app sent them. */
  public final List<String> events = Collections.synchronizedList(new ArrayList<>());
  /** Photos (photo:candidate) and screenshots the app uploaded. */
  public final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<>());
  /** Payloads of setInput / setInputBatch / setConsent, as JSON text. */
  public final List<String> inputs = Collections.synchronizedList(new ArrayList<>());
  /** Video-chat customers in the waiting room, in the order they joined. */
  private final List<String> waiting = Collections.synchronizedList(new ArrayList<>());

  public SelfServiceServer(int port, List<String> steps) throws IOException {
    this.steps = new ArrayList<>(steps);
    ioPort = freePort();
    Configuration config = new Configuration();
    config.setHostname("127.0.0.1");
    config.setPort(ioPort);
    config.setTransports(Transport.POLLING);
    config.getSocketConfig().setReuseAddress(true);
    io = new SocketIOServer(config);
    registerRoom();
    registerAgent();
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.setExecutor(Executors.newCachedThreadPool());
    http.createContext("/api/mobile/settings", this::settings);
    http.createContext("/apps/sao/prepare", this::prepareToken);
    http.createContext("/socket.io/", this::forwardToSocketIo);
  }

  public static SelfServiceServer start(int port, List<String> steps) throws IOException {
    SelfServiceServer server = new SelfServiceServer(port, steps);
    server.io.start();
    server.http.start();
    System.setProperty("otpdirekt.selfservice.url", "http://127.0.0.1:" + server.port()); // the app's hosts (NVUActivity, NvuTokenRepository)
    return server;
  }

  /**
   * For the start command: port 18500, or a free port when that is taken (start points the app's
   * setting at it), walking the account-opening steps.
   */
  public static SelfServiceServer startForApp() {
    try {
      try {
        return start(18500, APP_STEPS);
      } catch (java.net.BindException taken) {
        return start(0, APP_STEPS);
      }
    } catch (IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }

  /** The room of the start: every step type the app handles (photos, the two video steps, the document chip). */
  public static final List<String> APP_STEPS = java.util.Arrays.asList("customer-portrait", "id-front", "id-back", "hologram",
      "liveness-check", "emrtd", "proof-of-address");

  public int port() { return http.getAddress().getPort(); }

  public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

  /** The code of the last SMS sent for a 2-factor step (null before any). */
  public String lastSmsCode() { return smsCode; }

  /** The session ID the token service handed out last. */
  public String issuedToken() { return issuedToken; }

  public void stop() {
    http.stop(0);
    io.stop();
  }

  private static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
  }

  private void registerRoom() {
    String p = "selfService:v2:";
    io.addEventListener(p + "auth", Object.class, (client, data, ack) -> {
      events.add("auth");
      Map<String, Object> reply = new LinkedHashMap<>();
      // the room token must be one the token service issued (Base64 of its session ID)
      String token = data instanceof Map ? String.valueOf(((Map<?, ?>) data).get("token")) : "";
      if (issuedToken != null && !issuedToken.equals(decode(token))) {
        ack.sendAckData("Invalid token");
        return;
      }
      roomOfConnection.put(client.getSessionId(), token);
      reply.put("log", false);
      ack.sendAckData(null, reply);
    });
    io.addEventListener(p + "start", Object.class, (client, data, ack) -> {
      events.add("start");
      Map<String, Object> room = new LinkedHashMap<>();
      boolean created = !stepIndexes.containsKey(room(client));
      room.put("created", created);
      room.put("remainingSeconds", 1800);
      ack.sendAckData(null, room);
      // the first step follows the start reply shortly, as the room is set up; the app subscribes
      // to the steps on another thread while it starts the room
      if (created) {
        stepIndexes.put(room(client), -1);
        later(() -> nextStep(client));
      }
    });
    io.addEventListener(p + "getCurrentStep", Object.class, (client, data, ack) -> {
      events.add("getCurrentStep");
      ack.sendAckData(null, step(currentType(client)));
    });
    io.addEventListener(p + "getRemainingSeconds", Object.class, (client, data, ack) -> {
      events.add("getRemainingSeconds");
      Map<String, Object> r = new LinkedHashMap<>();
      r.put("remainingSeconds", 1800);
      ack.sendAckData(null, r);
    });
    io.addEventListener(p + "photo:candidate", byte[].class, (client, data, ack) -> {
      events.add("photo:candidate");
      uploads.add(data);
      Map<String, Object> actions = new LinkedHashMap<>();
      boolean usable = data != null && data.length > 0;
      actions.put("retryEnabled", true);
      actions.put("submitEnabled", usable);
      actions.put("recognitionValid", usable);
      Map<String, Object> r = new LinkedHashMap<>();
      r.put("attachmentId", uploads.size());
      r.put("actions", actions);
      ack.sendAckData(null, r);
    });
    io.addEventListener(p + "hologram:screenshot", byte[].class, (client, data, ack) -> {
      events.add("hologram:screenshot");
      uploads.add(data);
      if (ack.isAckRequested()) ack.sendAckData(null, new LinkedHashMap<>());
      // a video step (hologram, liveness check) is done once enough usable screenshots of it came
      if (data != null && data.length > 0 && VIDEO_STEPS.contains(currentType(client))
          && screenshots.merge(room(client), 1, Integer::sum) == SCREENSHOTS_PER_STEP) {
        nextStep(client);
      }
    });
    // a customer registering himself gets a new session; its token (Base64 of the ID) opens the room
    io.addEventListener(p + "register", Object.class, (client, data, ack) -> {
      events.add("register");
      Map<?, ?> customer = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
      for (String field : new String[] {"firstName", "lastName", "phoneNumber"}) {
        Object value = customer.get(field);
        if (value == null || String.valueOf(value).trim().isEmpty()) {
          ack.sendAckData("Missing " + field);
          return;
        }
      }
      issuedToken = UUID.randomUUID().toString();
      Map<String, Object> r = new LinkedHashMap<>();
      r.put("token", Base64.getEncoder().encodeToString(issuedToken.getBytes(StandardCharsets.UTF_8)));
      ack.sendAckData(null, r);
    });
    // the code of the 2-factor step goes to the customer's phone (kept here as the last SMS)
    io.addEventListener(p + "requestSmsToken", Object.class, (client, data, ack) -> {
      events.add("requestSmsToken");
      smsCode = String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000));
      ack.sendAckData(null, new LinkedHashMap<>());
    });
    for (String advancing : new String[] {"photo:finalize", "setInput", "setInputBatch", "setConsent", "skip"}) {
      io.addEventListener(p + advancing, Object.class, (client, data, ack) -> {
        events.add(advancing);
        if (advancing.equals("setInput") && "2-factor".equals(currentType(client)) && data instanceof Map
            && (smsCode == null || !smsCode.equals(String.valueOf(((Map<?, ?>) data).get("input"))))) {
          ack.sendAckData("Invalid SMS code");
          return;
        }
        if (!advancing.startsWith("photo") && !advancing.equals("skip")) inputs.add(String.valueOf(data));
        ack.sendAckData(null, new LinkedHashMap<>());
        nextStep(client);
      });
    }
    io.addEventListener(p + "abort", Object.class, (client, data, ack) -> {
      events.add("abort");
      if (ack.isAckRequested()) ack.sendAckData(null, new LinkedHashMap<>());
      end(client, "aborted");
    });
    io.addEventListener(p + "video:peer:getConfig", Object.class, (client, data, ack) -> {
      events.add("video:peer:getConfig");
      Map<String, Object> ice = new LinkedHashMap<>();
      ice.put("iceServers", new ArrayList<>());
      Map<String, Object> r = new LinkedHashMap<>();
      r.put("config", ice);
      ack.sendAckData(null, r);
    });
    // the app's video: its offer gets an answer (no media flows), its ICE candidates are kept
    io.addEventListener(p + "video:peer:offer", Object.class, (client, data, ack) -> {
      events.add("video:peer:offer");
      Map<String, Object> answer = new LinkedHashMap<>();
      answer.put("type", "answer");
      answer.put("sdp", "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
      ack.sendAckData(null, answer);
    });
    io.addEventListener(p + "video:peer:candidate", Object.class, (client, data, ack) -> events.add("video:peer:candidate"));
    io.addEventListener(p + "debug:sdk", Object.class, (client, data, ack) -> events.add("debug:sdk"));

    // video chat with an agent: authentication and the waiting room
    io.addEventListener("mobile:auth", Object.class, (client, data, ack) -> {
      events.add("mobile:auth");
      Object token = data instanceof Map ? ((Map<?, ?>) data).get("token") : null;
      Map<String, Object> r = new LinkedHashMap<>();
      if (token == null || String.valueOf(token).isEmpty()) {
        r.put("error", "invalid token");
      } else {
        r.put("authenticated", true);
        r.put("sessionId", client.getSessionId().toString());
        r.put("token", UUID.randomUUID().toString());
      }
      ack.sendAckData(r);
    });
    io.addEventListener("join-waiting-room", Object.class, (client, data, ack) -> {
      events.add("join-waiting-room");
      waiting.add(client.getSessionId().toString());
      Map<String, Object> r = new LinkedHashMap<>();
      r.put("queueLength", waiting.size());
      ack.sendAckData(null, r);
    });
    io.addDisconnectListener(client -> waiting.remove(client.getSessionId().toString()));
    io.addEventListener(p + "debug:app", Object.class, (client, data, ack) -> events.add("debug:app"));
  }

  /**
   * The agent of the video chat: invites the customer who joined the waiting room, gives the call's
   * config when the customer joins the call, answers the customer's SDP offer and then closes the
   * call (no media flows).
   */
  private void registerAgent() {
    io.addEventListener("join-waiting-room", Object.class, (client, data, ack) -> later(() -> {
      if (waiting.contains(client.getSessionId().toString())) client.sendEvent("videochat:invite", "operator");
    }));
    io.addEventListener("mobile:envData", Object.class, (client, data, ack) -> events.add("mobile:envData"));
    io.addEventListener("videochat:join", Object.class, (client, data, ack) -> {
      events.add("videochat:join");
      waiting.remove(client.getSessionId().toString());
      Map<String, Object> peer = new LinkedHashMap<>();
      peer.put("iceServers", new ArrayList<>());
      Map<String, Object> roomData = new LinkedHashMap<>();
      roomData.put("id", client.getSessionId().toString());
      roomData.put("status", "active");
      roomData.put("createdAt", System.currentTimeMillis());
      Map<String, Object> config = new LinkedHashMap<>();
      config.put("peerConnectionConfig", peer);
      config.put("roomData", roomData);
      ack.sendAckData(null, config);
      client.sendEvent("videochat:join", "customer");
    });
    io.addEventListener("videochat:senderPeer:init", Object.class, (client, data, ack) -> {
      events.add("videochat:senderPeer:init");
      ack.sendAckData();
    });
    io.addEventListener("videochat:senderPeer:start", Object.class, (client, data, ack) -> {
      events.add("videochat:senderPeer:start");
      String offer = data instanceof Map ? String.valueOf(((Map<?, ?>) data).get("sdp")) : "";
      Map<String, Object> answer = new LinkedHashMap<>();
      answer.put("type", "answer");
      answer.put("sdp", answerTo(offer));
      ack.sendAckData(null, answer);
      // the agent ends the call once the customer's video is set up
      later(() -> client.sendEvent("videochat:close", "operator"));
    });
    io.addEventListener("videochat:senderPeer:candidate", Object.class, (client, data, ack) -> events.add("videochat:senderPeer:candidate"));
    io.addEventListener("log:webrtc", Object.class, (client, data, ack) -> { });
    io.addEventListener("videochat:leave", Object.class, (client, data, ack) -> events.add("videochat:leave"));
  }

  /** An SDP answer to an offer: one receiving media section for each section the offer sends. */
  static String answerTo(String offer) {
    StringBuilder answer = new StringBuilder("v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
    for (String line : offer.split("\r?\n")) {
      if (line.startsWith("m=")) answer.append(line).append("\r\na=recvonly\r\n");
    }
    return answer.toString();
  }

  private static void later(Runnable step) {
    Thread t = new Thread(() -> {
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        return;
      }
      step.run();
    }, "room-step");
    t.setDaemon(true);
    t.start();
  }

  private static String decode(String token) {
    try {
      return new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return token;
    }
  }

  private String room(SocketIOClient client) {
    return roomOfConnection.getOrDefault(client.getSessionId(), client.getSessionId().toString());
  }

  private String currentType(SocketIOClient client) {
    int stepIndex = stepIndexes.getOrDefault(room(client), -1);
    return stepIndex >= 0 && stepIndex < steps.size() ? steps.get(stepIndex) : null;
  }

  private Map<String, Object> step(String type) {
    Map<String, Object> s = new LinkedHashMap<>();
    s.put("type", type);
    s.put("required", true);
    s.put("retry", false);
    Map<String, Object> data = new LinkedHashMap<>();
    if (VIDEO_STEPS.contains(type)) {
      // the app sends a scaled JPEG of the camera picture this often while the step lasts
      data.put("screenshotIntervalMs", 300);
      Map<String, Object> format = new LinkedHashMap<>();
      format.put("type", "jpeg");
      format.put("quality", 0.8);
      format.put("maxWidth", 640);
      data.put("screenshotFormat", format);
      data.put("livenessType", "blink");
    } else if ("emrtd".equals(type)) {
      // the chip's access key seed, from the document the customer showed (BAC)
      List<Integer> seed = new ArrayList<>();
      for (byte b : bacKeySeed(document[0], document[1], document[2])) seed.add((int) b);
      data.put("bacHash", seed);
    }
    if (!data.isEmpty()) s.put("data", data);
    return s;
  }

  /**
   * The BAC key seed of a document: the first 16 bytes of the SHA-1 of its number, birth date
   * and expiry date (YYMMDD), each followed by its check digit (ICAO 9303).
   */
  public static byte[] bacKeySeed(String number, String birth, String expiry) {
    String mrz = withCheckDigit(number) + withCheckDigit(birth) + withCheckDigit(expiry);
    try {
      byte[] sha = java.security.MessageDigest.getInstance("SHA-1").digest(mrz.getBytes(StandardCharsets.US_ASCII));
      return java.util.Arrays.copyOf(sha, 16);
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String withCheckDigit(String field) {
    int[] weights = {7, 3, 1};
    int sum = 0;
    for (int i = 0; i < field.length(); i++) {
      char c = field.charAt(i);
      int v = c == '<' ? 0 : Character.isDigit(c) ? c - '0' : c - 'A' + 10;
      sum += v * weights[i % 3];
    }
    return field + (sum % 10);
  }

  private synchronized void nextStep(SocketIOClient client) {
    screenshots.remove(room(client));
    int stepIndex = stepIndexes.merge(room(client), 0, (index, first) -> index + 1);
    if (stepIndex < steps.size()) {
      client.sendEvent("selfService:v2:nextStep", step(steps.get(stepIndex)));
    } else {
      end(client, "finished");
    }
  }

  private void end(SocketIOClient client, String status) {
    Map<String, Object> r = new LinkedHashMap<>();
    r.put("status", status);
    client.sendEvent("selfService:v2:end", r);
  }

  private void settings(HttpExchange ex) throws IOException {
    events.add("GET settings " + ex.getRequestURI().getQuery());
    String body = "{\"isCompatible\":true,\"openHours\":{\"openingHoursLeftSeconds\":3600,\"openingHours\":[],\"standardHours\":[],\"extraOpenHours\":[],\"extraClosedHours\":[]},\"socketioSettings\":{\"path\":\"/socket.io\",\"transports\":[\"polling\"],"
        + "\"force new connection\":true,\"reconnect\":false}}";
    respond(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
  }

  private void prepareToken(HttpExchange ex) throws IOException {
    if (!"POST".equals(ex.getRequestMethod())) {
      respond(ex, 405, "text/plain", new byte[0]);
      return;
    }
    issuedToken = UUID.randomUUID().toString();
    events.add("POST prepare");
    String body = "{\"id\":\"" + issuedToken + "\",\"url\":\"" + baseUrl() + "apps/sao/continue/" + issuedToken + "\"}";
    respond(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Passes one long-polling request to the Socket.IO server and its answer back; a binary payload
   * one packet a request, in turn. The server reads a request no further than a binary event (a
   * photo) whose bytes are still to come, so bytes in the same request were lost: the app sends the
   * two together when the photo waits for another request (e.g. the camera's offer) to end.
   */
  private void forwardToSocketIo(HttpExchange ex) throws IOException {
    byte[] in = readAll(ex.getRequestBody());
    for (int n; in.length > 0 && (in[0] == 0 || in[0] == 1) && (n = packetEnd(in)) < in.length; in = java.util.Arrays.copyOfRange(in, n, in.length)) {
      readAll(open(ex, java.util.Arrays.copyOf(in, n)).getInputStream());
    }
    HttpURLConnection c = open(ex, in);
    int code = c.getResponseCode();
    InputStream body = code >= 400 ? c.getErrorStream() : c.getInputStream();
    byte[] out = body == null ? new byte[0] : readAll(body);
    for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
      if (h.getKey() == null || h.getKey().equalsIgnoreCase("Content-Length") || h.getKey().equalsIgnoreCase("Transfer-Encoding")
          || h.getKey().equalsIgnoreCase("Connection")) continue;
      ex.getResponseHeaders().put(h.getKey(), h.getValue());
    }
    ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
    if (out.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    ex.close();
  }

  /** The end of a binary payload's first packet: its type (0 text, 1 binary), its length's digits, 255, the packet. */
  private static int packetEnd(byte[] payload) {
    int i = 1, n = 0;
    while (payload[i] != (byte) 255) n = n * 10 + payload[i++];
    return i + 1 + n;
  }

  /** The request to the Socket.IO server, with the client's headers and the body given. */
  private HttpURLConnection open(HttpExchange ex, byte[] in) throws IOException {
    URL target = new URL("http://127.0.0.1:" + ioPort + ex.getRequestURI().toString());
    HttpURLConnection c = (HttpURLConnection) target.openConnection();
    c.setRequestMethod(ex.getRequestMethod());
    c.setReadTimeout(60000);
    for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
      if (h.getKey() == null || h.getKey().equalsIgnoreCase("Host") || h.getKey().equalsIgnoreCase("Content-Length")) continue;
      for (String v : h.getValue()) c.addRequestProperty(h.getKey(), v);
    }
    if (in.length > 0) {
      c.setDoOutput(true);
      try (OutputStream o = c.getOutputStream()) { o.write(in); }
    }
    return c;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
    return b.toByteArray();
  }

  private static void respond(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    ex.close();
  }
}
