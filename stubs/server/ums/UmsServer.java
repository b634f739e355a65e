/*
 * Stand-in for the UMS server the app talks to (faculty sign-in, sessions and their comments,
 * assessments to evaluate), which can't be had here. A plain JDK HTTP server that answers each
 * endpoint the app calls from data it keeps in memory, seeded from ums-data.json beside this file,
 * and serves the media files in media/. One-time passwords are written to this console, standing
 * in for the mail or SMS that would carry them.
 *
 * Start: java -cp <classes> ums.UmsServer [port]   (the README gives the whole command)
 */
package ums;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class UmsServer {

    public static final Path HOME = Paths.get("stubs", "server", "ums");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, String> STATUS = new HashMap<>();

    static {
        STATUS.put("I", "Initiated");
        STATUS.put("A", "Approved");
        STATUS.put("R", "Rejected");
        STATUS.put("C", "Completed");
        STATUS.put("O", "Live");
    }

    /** A stored session; its start is a real date and time, whatever the seed said. */
    public static class Session {
        public int id, facultyId, durationMins;
        public LocalDateTime start;
        public String status, title, description, videoId, sessionKey, attachment;
        public final Map<Integer, String[]> comments = new LinkedHashMap<>();
        public boolean answered;
    }

    private final HttpServer http;
    private final Clock clock;
    private final SecureRandom random = new SecureRandom();
    private final JsonArray faculties;
    private final JsonArray assessments;
    private final String ingest;
    public final List<Session> sessions = new ArrayList<>();
    public final Map<Integer, String> tokens = new HashMap<>();
    public final Map<String, String> otps = new HashMap<>();
    /** Evaluations by "assessmentId/userId". */
    public final Map<String, JsonObject> ratings = new HashMap<>();
    private int nextSessionId;

    public UmsServer(int port) throws IOException {
        this(port, Clock.systemDefaultZone());
    }

    /** Keeps its days and hours by the given clock: seeded sessions start that many minutes after it. */
    public UmsServer(int port, Clock clock) throws IOException {
        this.clock = clock;
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(HOME.resolve("ums-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        faculties = data.getAsJsonArray("faculties");
        assessments = data.getAsJsonArray("assessments");
        ingest = data.get("ingest").getAsString();
        LocalDateTime now = LocalDateTime.now(clock).withSecond(0).withNano(0);
        for (JsonElement e : data.getAsJsonArray("sessions")) {
            JsonObject o = e.getAsJsonObject();
            Session s = new Session();
            s.id = o.get("SessionId").getAsInt();
            s.facultyId = o.get("FacultyId").getAsInt();
            s.durationMins = o.get("DurationMins").getAsInt();
            s.start = o.has("InMinutes") ? now.plusMinutes(o.get("InMinutes").getAsInt())
                    : LocalDate.now(clock).withDayOfMonth(o.get("MonthDay").getAsInt()).atTime(LocalTime.parse(o.get("Time").getAsString()));
            s.status = o.get("Status").getAsString();
            s.title = o.get("Title").getAsString();
            s.description = o.get("Description").getAsString();
            s.videoId = o.has("VideoId") ? o.get("VideoId").getAsString() : null;
            s.sessionKey = o.get("SessionKey").getAsString();
            for (JsonElement c : o.getAsJsonArray("Comments")) {
                JsonObject co = c.getAsJsonObject();
                s.comments.put(co.get("CommentId").getAsInt(), new String[]{co.get("Comment").getAsString(),
                        co.get("Answer").isJsonNull() ? null : co.get("Answer").getAsString()});
            }
            s.answered = !s.comments.isEmpty() && s.comments.values().stream().allMatch(c -> c[1] != null);
            sessions.add(s);
            nextSessionId = Math.max(nextSessionId, s.id + 1);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public UmsServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
        new UmsServer(port).start();
        System.out.println("UMS stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/media/")) {
                Path file = HOME.resolve("media").resolve(Paths.get(path.substring(7)).getFileName());
                if (!Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                }
                return;
            }
            JsonElement answer;
            synchronized (this) {
                answer = route(path, query, body, ex);
            }
            if (answer == null) {
                send(ex, 404, "application/json", "{\"IsSuccess\":false,\"Message\":\"No such endpoint\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 200, "application/json", GSON.toJson(fail("Bad request: " + e.getMessage())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement route(String path, Map<String, String> q, byte[] body, HttpExchange ex) {
        String text = new String(body, StandardCharsets.UTF_8);
        switch (path) {
            case "/api/OnlineSessionAPI/ValidateFaculty": return validateFaculty(json(text));
            case "/api/OnlineSessionAPI/ForgotPassword": return forgotPassword(json(text));
            case "/api/OnlineSessionAPI/ResetPassword": return resetPassword(json(text));
            case "/api/OnlineSessionAPI/UpdateGCM": return updateGcm(json(text));
            case "/api/OnlineSessionAPI/GetTodaysSession": return todaysSession(Integer.parseInt(q.get("FacultyId")));
            case "/api/OnlineSessionAPI/GetMyAllSession": return allSessions(Integer.parseInt(q.get("FacultyId")));
            case "/api/OnlineSessionAPI/GetSchedule": return busySlots(json(text));
            case "/api/OnlineSessionAPI/ScheduleSession":
                return scheduleSession(Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
            case "/api/OnlineSessionAPI/UpdateSession": return updateSession(json(text));
            case "/api/OnlineSessionAPI/GetSessionComments": return comments(Integer.parseInt(q.get("SessionId")));
            case "/api/OnlineSessionAPI/CommentAnswer": return commentAnswer(JsonParser.parseString(text).getAsJsonArray());
            case "/api/AVAssessment/AssessmentList": return assessmentList(Integer.parseInt(q.get("FacultyId")));
            case "/api/AVAssessment/GetNonEvaluatedList":
                return nonEvaluated(Integer.parseInt(q.get("evaluaterid")), Integer.parseInt(q.get("assessmentid")));
            case "/api/AVAssessment/GetAssessmentQuestion_Completed":
                return completedQuestions(Integer.parseInt(q.get("userId")), Integer.parseInt(q.get("assessmentId")),
                        "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/");
            case "/api/AVAssessment/EvaluatorRating": return evaluatorRating(json(text));
            default: return null;
        }
    }

    // ---- faculty accounts ----

    private JsonObject faculty(String userName) {
        for (JsonElement e : faculties) {
            if (e.getAsJsonObject().get("UserName").getAsString().equalsIgnoreCase(userName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean facultyExists(int id) {
        for (JsonElement e : faculties) {
            if (e.getAsJsonObject().get("FacultyId").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private JsonObject validateFaculty(JsonObject in) {
        JsonObject f = faculty(str(in, "UserName"));
        if (f == null || !f.get("Password").getAsString().equals(str(in, "Password"))) {
            return fail("Invalid user id or password.");
        }
        JsonObject out = ok("Welcome");
        out.addProperty("FacultyId", f.get("FacultyId").getAsInt());
        out.addProperty("FullName", f.get("FullName").getAsString());
        return out;
    }

    private JsonObject forgotPassword(JsonObject in) {
        JsonObject f = faculty(str(in, "UserName"));
        if (f == null) {
            return fail("No faculty has this user id.");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(f.get("UserName").getAsString(), otp);
        System.out.println("UMS: one-time password for " + f.get("UserName").getAsString() + ": " + otp);
        return ok("A one-time password has been sent to you.");
    }

    private JsonObject resetPassword(JsonObject in) {
        JsonObject f = faculty(str(in, "UserName"));
        String password = str(in, "Password");
        if (f == null || password.isEmpty()) {
            return fail("User id and new password are needed.");
        }
        String userName = f.get("UserName").getAsString();
        if (!str(in, "Otp").equals(otps.get(userName))) {
            return fail("The one-time password is not valid.");
        }
        otps.remove(userName);
        f.addProperty("Password", password);
        return ok("Password changed.");
    }

    private JsonObject updateGcm(JsonObject in) {
        int id = Integer.parseInt(str(in, "UserId"));
        if (!facultyExists(id) || str(in, "Gcm").isEmpty()) {
            return fail("Unknown faculty or empty token.");
        }
        tokens.put(id, str(in, "Gcm"));
        return ok("Token saved.");
    }

    // ---- sessions ----

    private Session session(int id) {
        for (Session s : sessions) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private JsonObject schedule(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("SessionId", s.id);
        o.addProperty("FacultyId", s.facultyId);
        o.addProperty("SDate", s.start.format(DAY));
        o.addProperty("STime", s.start.format(CLOCK));
        o.addProperty("DurationMins", s.durationMins);
        o.addProperty("Title", s.title);
        o.addProperty("Description", s.description);
        o.addProperty("Status", s.status);
        o.addProperty("FullStatus", STATUS.get(s.status));
        o.addProperty("VideoId", s.videoId);
        o.addProperty("CommentAnswered", s.answered ? "Y" : "N");
        return o;
    }

    /** The faculty's approved session of today that has not ended, the soonest first. */
    private JsonObject todaysSession(int facultyId) {
        LocalDateTime now = LocalDateTime.now(clock);
        Session next = null;
        for (Session s : sessions) {
            if (s.facultyId == facultyId && s.status.equals("A") && s.start.toLocalDate().equals(now.toLocalDate())
                    && s.start.plusMinutes(s.durationMins).isAfter(now) && (next == null || s.start.isBefore(next.start))) {
                next = s;
            }
        }
        if (next == null) {
            return fail("You have no approved session today.");
        }
        JsonObject o = schedule(next);
        o.addProperty("IsSuccess", true);
        o.addProperty("TimeRemain", Math.max(0, Duration.between(now, next.start).toMinutes()));
        o.addProperty("SessionKey", next.sessionKey);
        o.addProperty("VideoURL", ingest);
        return o;
    }

    private JsonArray allSessions(int facultyId) {
        JsonArray out = new JsonArray();
        for (Session s : sessions) {
            if (s.facultyId == facultyId) {
                out.add(schedule(s));
            }
        }
        return out;
    }

    /** With no Date, the month's busy days; with a Date, that day's busy times. Rejected ones are free. */
    private JsonObject busySlots(JsonObject in) {
        int month = Integer.parseInt(str(in, "Month"));
        int year = Integer.parseInt(str(in, "Year"));
        String date = str(in, "Date");
        LocalDate day = date.isEmpty() ? null : LocalDate.of(year, month, Integer.parseInt(date));
        JsonArray list = new JsonArray();
        List<LocalDate> days = new ArrayList<>();
        for (Session s : sessions) {
            LocalDate d = s.start.toLocalDate();
            if (s.status.equals("R") || d.getYear() != year || d.getMonthValue() != month) {
                continue;
            }
            JsonObject slot = new JsonObject();
            if (day == null && !days.contains(d)) {
                days.add(d);
                slot.addProperty("StartDate", d.format(DAY));
                slot.addProperty("EndDate", d.format(DAY));
                list.add(slot);
            } else if (d.equals(day)) {
                slot.addProperty("StartDate", s.start.format(SECONDS));
                slot.addProperty("EndDate", s.start.plusMinutes(s.durationMins).format(SECONDS));
                list.add(slot);
            }
        }
        JsonObject out = ok(null);
        out.add("GetDateTimeList", list.size() == 0 ? JsonNull.INSTANCE : list);
        return out;
    }

    private JsonObject scheduleSession(Multipart form) {
        Session s = new Session();
        try {
            s.facultyId = Integer.parseInt(form.field("FacultyId"));
            s.start = LocalDate.parse(form.field("SDate")).atTime(LocalTime.parse(form.field("STime").toUpperCase(Locale.US), CLOCK));
            s.durationMins = Integer.parseInt(form.field("DurationMins").trim());
        } catch (NumberFormatException | DateTimeParseException | NullPointerException e) {
            return fail("Faculty, date, time and duration are needed.");
        }
        if (!facultyExists(s.facultyId) || s.durationMins <= 0 || form.field("Title").trim().isEmpty()) {
            return fail("Faculty, title and a positive duration are needed.");
        }
        if (s.start.isBefore(LocalDateTime.now(clock))) {
            return fail("A session can't start in the past.");
        }
        s.id = nextSessionId++;
        s.status = "I";
        s.title = form.field("Title");
        s.description = form.field("Description");
        s.sessionKey = "s-" + s.id + "-" + Integer.toHexString(random.nextInt());
        Multipart.Part file = form.parts.get("Files");
        if (file != null && file.fileName != null) {
            try {
                Path stored = Files.createTempDirectory("ums-upload").resolve(Paths.get(file.fileName).getFileName());
                Files.write(stored, file.data);
                s.attachment = stored.toString();
            } catch (IOException e) {
                return fail("The attachment could not be stored.");
            }
        }
        sessions.add(s);
        return ok("Your session request has been sent for approval.");
    }

    private JsonObject updateSession(JsonObject in) {
        Session s = session(Integer.parseInt(str(in, "SessionId")));
        String status = str(in, "Status");
        if (s == null || !(status.equals("O") || status.equals("C"))) {
            return fail("Unknown session or status.");
        }
        s.status = status;
        return ok("Status updated.");
    }

    private JsonObject comments(int sessionId) {
        Session s = session(sessionId);
        if (s == null) {
            return fail("Unknown session.");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, String[]> c : s.comments.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("CommentId", c.getKey());
            o.addProperty("Comment", c.getValue()[0]);
            o.addProperty("Answer", c.getValue()[1]);
            list.add(o);
        }
        JsonObject out = ok(null);
        out.add("Comments", list);
        return out;
    }

    private JsonObject commentAnswer(JsonArray answers) {
        // All entries are checked before any is stored, so a bad one saves none.
        Map<Integer, Session> owners = new HashMap<>();
        for (JsonElement e : answers) {
            int id = Integer.parseInt(str(e.getAsJsonObject(), "CommentId"));
            for (Session s : sessions) {
                if (s.comments.containsKey(id)) {
                    owners.put(id, s);
                }
            }
            if (!owners.containsKey(id) || str(e.getAsJsonObject(), "Answer").trim().isEmpty()) {
                return fail("Unknown comment or empty answer.");
            }
        }
        for (JsonElement e : answers) {
            int id = Integer.parseInt(str(e.getAsJsonObject(), "CommentId"));
            owners.get(id).comments.get(id)[1] = str(e.getAsJsonObject(), "Answer");
            owners.get(id).answered = true;
        }
        return ok("Answers saved.");
    }

    // ---- assessments ----

    private JsonObject assessment(int id) {
        for (JsonElement e : assessments) {
            if (e.getAsJsonObject().get("assessmentId").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> pending(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : a.getAsJsonArray("candidates")) {
            if (!ratings.containsKey(a.get("assessmentId").getAsInt() + "/" + c.getAsJsonObject().get("UserId").getAsInt())) {
                out.add(c.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonArray assessmentList(int facultyId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : assessments) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("EvaluatorId").getAsInt() == facultyId) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"assessmentId", "assessmentName", "startDate", "endDate"}) {
                    o.add(key, a.get(key));
                }
                o.addProperty("pendingAssessment", pending(a).size());
                out.add(o);
            }
        }
        return out;
    }

    private JsonArray nonEvaluated(int evaluatorId, int assessmentId) {
        JsonArray out = new JsonArray();
        JsonObject a = assessment(assessmentId);
        if (a == null || a.get("EvaluatorId").getAsInt() != evaluatorId) {
            return out;
        }
        for (JsonObject c : pending(a)) {
            JsonObject o = new JsonObject();
            o.addProperty("AssessmentId", assessmentId);
            o.addProperty("UserId", c.get("UserId").getAsInt());
            o.addProperty("AssessmentName", a.get("assessmentName").getAsString());
            o.addProperty("Candidate", c.get("Candidate").getAsString());
            o.addProperty("CompletedOn", c.get("CompletedOn").getAsString());
            out.add(o);
        }
        return out;
    }

    private JsonObject candidate(JsonObject a, int userId) {
        for (JsonElement c : a.getAsJsonArray("candidates")) {
            if (c.getAsJsonObject().get("UserId").getAsInt() == userId) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Text responses come as they are; audio and video ones as the URL of their media file. */
    private JsonArray completedQuestions(int userId, int assessmentId, String mediaBase) {
        JsonArray out = new JsonArray();
        JsonObject a = assessment(assessmentId);
        JsonObject c = a == null ? null : candidate(a, userId);
        if (c == null) {
            return out;
        }
        for (JsonElement e : a.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            String response = c.getAsJsonObject("responses").get(q.get("questionid").getAsString()).getAsString();
            q.addProperty("response", q.get("response_type").getAsInt() == 3 ? response : mediaBase + response);
            out.add(q);
        }
        return out;
    }

    private JsonObject evaluatorRating(JsonObject in) {
        int assessmentId = in.get("AssessmentId").getAsInt();
        int userId = in.get("userId").getAsInt();
        JsonObject a = assessment(assessmentId);
        if (a == null || candidate(a, userId) == null || ratings.containsKey(assessmentId + "/" + userId)) {
            return fail("This candidate is not waiting for evaluation.");
        }
        int overall = in.get("OverallRating").getAsInt();
        JsonArray responses = in.getAsJsonArray("ResponseList");
        if (overall < 1 || overall > 5 || responses.size() != a.getAsJsonArray("questions").size()) {
            return fail("Every question and the overall rating need 1 to 5 stars.");
        }
        for (JsonElement r : responses) {
            int rating = r.getAsJsonObject().get("Rating").getAsInt();
            if (rating < 1 || rating > 5) {
                return fail("Every question and the overall rating need 1 to 5 stars.");
            }
        }
        ratings.put(assessmentId + "/" + userId, in);
        return ok("Evaluation saved.");
    }

    // ---- helpers ----

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", true);
        o.addProperty("Message", message);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", false);
        o.addProperty("Message", message);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("application/json") ? "; charset=utf-8" : ""));
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
