// Stand-in for the training platform's servers (state part): everything the stand-in server knows,
// in memory, loaded at start from the seed file stubserver/seed.json (users, trainings, enrolments,
// courses with catalogs and resources, questions, notes, quizzes, messages, exams, enrolment fields),
// plus the runtime state (tokens, captchas, study progress, exercise serials) and the rules that
// derive progress and study hours from it.
package com.nd.up91.industry.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

final class StubState {

    static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");

    /** Raised by a handler; becomes an envelope with this code and message. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Token {
        String access;
        String refresh;
        long uid;
        int clientId;
        long created;   // epoch seconds
        long expireIn;  // seconds
        boolean revoked;

        boolean expired() {
            return System.currentTimeMillis() / 1000 >= created + expireIn;
        }
    }

    /** One exercise attempt: the questions it covers and the graded answers saved to it. */
    static final class Serial {
        String id;
        long uid;
        String resourceId;
        int exerciseType;
        List<Integer> questionIds = new ArrayList<Integer>();
        Map<Integer, JsonObject> answers = new LinkedHashMap<Integer, JsonObject>();
        boolean finished;
    }

    final String base;
    final Random random = new Random();
    final int clientId;
    final String clientSecret;
    final int tokenLifetime;
    final int verifyCodeAfterFailures;

    final List<JsonObject> users = new ArrayList<JsonObject>();
    final List<JsonObject> trainTypes = new ArrayList<JsonObject>();
    final List<JsonObject> trains = new ArrayList<JsonObject>();
    final List<JsonObject> enrollments = new ArrayList<JsonObject>();
    final List<JsonObject> courses = new ArrayList<JsonObject>();
    final List<JsonObject> notes = new ArrayList<JsonObject>();
    final List<JsonObject> quizzes = new ArrayList<JsonObject>();
    final List<JsonObject> messages = new ArrayList<JsonObject>();
    final List<JsonObject> exams = new ArrayList<JsonObject>();
    final List<JsonObject> areas = new ArrayList<JsonObject>();
    final Map<Integer, JsonObject> questions = new LinkedHashMap<Integer, JsonObject>();
    final JsonObject defaultHourSetting;
    final JsonElement departments;
    final JsonObject regFields;
    final long areaVersion;

    final Map<String, JsonObject> resources = new HashMap<String, JsonObject>();
    final Map<String, JsonObject> catalogs = new HashMap<String, JsonObject>();
    final Map<String, String> catalogCourse = new HashMap<String, String>();

    final Map<String, Token> accessTokens = new HashMap<String, Token>();
    final Map<String, Token> refreshTokens = new HashMap<String, Token>();
    final Map<String, String> captchas = new HashMap<String, String>();
    final Map<String, Long> authCodes = new HashMap<String, Long>();
    final Map<String, Integer> failures = new HashMap<String, Integer>();
    final Map<String, List<int[]>> watched = new HashMap<String, List<int[]>>();
    final Map<String, Integer> docSeconds = new HashMap<String, Integer>();
    final Map<String, int[]> seededBest = new HashMap<String, int[]>();
    final Map<String, Serial> serials = new LinkedHashMap<String, Serial>();
    final Map<String, String> videoSerials = new HashMap<String, String>();
    final Map<String, Integer> videoResults = new HashMap<String, Integer>();
    final List<JsonObject> loginLogs = new ArrayList<JsonObject>();
    final java.util.Set<Long> syncedUsers = new java.util.HashSet<Long>();
    /** Set by StubServer.main: calls and new verify codes are printed. */
    volatile boolean log;
    private int nextId = 900000;

    StubState(String base, JsonObject seed) {
        this.base = base;
        JsonObject client = o(seed, "Client");
        clientId = i(client, "ClientId");
        clientSecret = s(client, "ClientSecret");
        tokenLifetime = i(seed, "TokenLifetimeSeconds");
        verifyCodeAfterFailures = i(seed, "VerifyCodeAfterFailures");
        addAll(users, a(seed, "Users"));
        addAll(trainTypes, a(seed, "TrainTypes"));
        addAll(trains, a(seed, "Trains"));
        addAll(enrollments, a(seed, "Enrollments"));
        addAll(courses, a(seed, "Courses"));
        addAll(notes, a(seed, "Notes"));
        addAll(quizzes, a(seed, "Quizzes"));
        addAll(messages, a(seed, "Messages"));
        addAll(exams, a(seed, "Exams"));
        addAll(areas, a(seed, "Areas"));
        defaultHourSetting = o(seed, "DefaultHourSetting");
        departments = seed.get("Departments");
        regFields = o(seed, "RegFields");
        areaVersion = l(seed, "AreaVersion");
        for (JsonElement e : a(seed, "Questions")) {
            questions.put(i(e.getAsJsonObject(), "Id"), e.getAsJsonObject());
        }
        for (JsonObject c : courses) {
            for (JsonElement e : a(c, "Catalogs")) {
                indexCatalog(s(c, "Id"), e.getAsJsonObject());
            }
        }
        for (JsonElement e : a(seed, "Progress")) {
            JsonObject p = e.getAsJsonObject();
            String key = l(p, "UserId") + "/" + s(p, "ResourceId");
            JsonObject res = resources.get(s(p, "ResourceId"));
            int type = res == null ? 0 : i(res, "Type");
            if (type == 1) {
                addWatched(key, 0, i(p, "Learned"));
            } else if (type == 2) {
                docSeconds.put(key, i(p, "Learned"));
            } else if (type >= 3 && type <= 5) {
                seededBest.put(key, new int[]{i(p, "Learned"), i(p, "Correct")});
            }
        }
        for (JsonObject m : messages) {
            m.addProperty("Status", i(m, "Status"));
        }
    }

    static StubState load(String base) throws IOException {
        String path = System.getProperty("stubserver.seed");
        InputStream in = path != null ? new FileInputStream(path)
                : StubState.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("seed stubserver/seed.json is not on the class path");
        }
        try {
            return new StubState(base, new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject());
        } finally {
            in.close();
        }
    }

    private void indexCatalog(String courseId, JsonObject catalog) {
        catalogs.put(s(catalog, "CatalogId"), catalog);
        catalogCourse.put(s(catalog, "CatalogId"), courseId);
        for (JsonElement e : a(catalog, "Resources")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("CourseId", courseId);
            r.addProperty("CatalogId", s(catalog, "CatalogId"));
            resources.put(s(r, "Id"), r);
        }
        for (JsonElement e : a(catalog, "Children")) {
            indexCatalog(courseId, e.getAsJsonObject());
        }
    }

    synchronized int nextId() {
        return ++nextId;
    }

    // ------------------------------------------------------------------ lookups

    JsonObject user(long uid) {
        for (JsonObject u : users) {
            if (l(u, "UserId") == uid) {
                return u;
            }
        }
        return null;
    }

    /** The account typed at login: the account name, the id-card number or the e-mail. */
    JsonObject userByLogin(String login) {
        for (JsonObject u : users) {
            if (login.equalsIgnoreCase(s(u, "Account")) || login.equalsIgnoreCase(s(u, "IdCard"))
                    || login.equalsIgnoreCase(s(u, "Email"))) {
                return u;
            }
        }
        return null;
    }

    /** A train by the id the paths carry (TargetId), or by its TrainId. */
    JsonObject train(String id) {
        for (JsonObject t : trains) {
            if (eq(s(t, "TargetId"), id)) {
                return t;
            }
        }
        for (JsonObject t : trains) {
            if (eq(s(t, "TrainId"), id)) {
                return t;
            }
        }
        return null;
    }

    JsonObject trainOrFail(String id) {
        JsonObject t = train(id);
        if (t == null) {
            throw new ApiError(404, "培训不存在");
        }
        return t;
    }

    JsonObject enrollment(long uid, JsonObject train) {
        for (JsonObject e : enrollments) {
            if (l(e, "UserId") == uid && eq(s(e, "TargetId"), s(train, "TargetId"))) {
                return e;
            }
        }
        return null;
    }

    JsonObject course(String id) {
        for (JsonObject c : courses) {
            if (eq(s(c, "Id"), id)) {
                return c;
            }
        }
        return null;
    }

    JsonObject courseOrFail(String id) {
        JsonObject c = course(id);
        if (c == null) {
            throw new ApiError(404, "课程不存在");
        }
        return c;
    }

    JsonObject resource(String id) {
        return resources.get(id);
    }

    /** The train's course entries {CourseId, IsRequire} that this user studies. */
    List<JsonObject> userCourses(long uid, JsonObject train) {
        JsonObject en = enrollment(uid, train);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : a(train, "Courses")) {
            JsonObject tc = e.getAsJsonObject();
            boolean chosen = en != null && contains(a(en, "Chosen"), s(tc, "CourseId"));
            if (i(train, "OptionalType") == 0 || b(tc, "IsRequire") || chosen) {
                list.add(tc);
            }
        }
        return list;
    }

    List<JsonObject> courseResources(JsonObject course) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject r : resources.values()) {
            if (eq(s(r, "CourseId"), s(course, "Id"))) {
                list.add(r);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ study progress

    void addWatched(String key, int from, int to) {
        if (to <= from) {
            return;
        }
        List<int[]> list = watched.get(key);
        if (list == null) {
            list = new ArrayList<int[]>();
            watched.put(key, list);
        }
        list.add(new int[]{from, to});
    }

    /** What the user has done of a resource: seconds watched/read, or questions done. */
    int learned(long uid, JsonObject res) {
        String key = uid + "/" + s(res, "Id");
        int type = i(res, "Type");
        if (type == 1) {
            // Union of the watched intervals inside the video.
            int duration = i(res, "Duration");
            boolean[] seen = new boolean[Math.max(0, duration)];
            List<int[]> list = watched.get(key);
            int n = 0;
            if (list != null) {
                for (int[] iv : list) {
                    for (int t = Math.max(0, iv[0]); t < Math.min(duration, iv[1]); t++) {
                        if (!seen[t]) {
                            seen[t] = true;
                            n++;
                        }
                    }
                }
            }
            return n;
        }
        if (type == 2) {
            Integer sec = docSeconds.get(key);
            return sec == null ? 0 : sec;
        }
        if (type >= 3 && type <= 5) {
            return best(uid, res)[1];
        }
        return 0;
    }

    /** What a resource asks for: video length, rated reading seconds, or its question count. */
    static int needed(JsonObject res) {
        int type = i(res, "Type");
        if (type == 1) {
            return i(res, "Duration");
        }
        if (type == 2) {
            return i(res, "RatedSeconds");
        }
        return type >= 3 && type <= 5 ? paperQuestionIds(res).size() : 0;
    }

    /** 0 none, 1 not yet, 2 studying, 3 completed. */
    int status(long uid, JsonObject res) {
        int need = needed(res);
        if (need <= 0) {
            return 0;
        }
        int has = learned(uid, res);
        return has <= 0 ? 1 : has >= need ? 3 : 2;
    }

    /** Best finished attempt {total, done, correct} for the resource, else the seeded result. */
    int[] best(long uid, JsonObject res) {
        int total = paperQuestionIds(res).size();
        int[] best = null;
        for (Serial se : serials.values()) {
            if (se.uid == uid && se.finished && se.resourceId.equals(s(res, "Id"))) {
                int[] r = counts(se);
                if (best == null || rate(r) > rate(best)) {
                    best = r;
                }
            }
        }
        if (best == null) {
            int[] seeded = seededBest.get(uid + "/" + s(res, "Id"));
            best = seeded == null ? new int[]{total, 0, 0} : new int[]{total, seeded[0], seeded[1]};
        }
        return best;
    }

    private static float rate(int[] r) {
        return r[0] == 0 ? 0 : (float) r[2] / r[0];
    }

    /** {total, done, correct} of one attempt. */
    int[] counts(Serial se) {
        int done = 0, correct = 0;
        for (JsonObject ua : se.answers.values()) {
            boolean any = false, all = true;
            for (JsonElement e : a(ua, "Answers")) {
                JsonObject sub = e.getAsJsonObject();
                any |= s(sub, "SubAnswer").length() > 0;
                all &= i(sub, "Result") == 1;
            }
            done += any ? 1 : 0;
            correct += any && all ? 1 : 0;
        }
        return new int[]{se.questionIds.size(), done, correct};
    }

    static List<Integer> paperQuestionIds(JsonObject res) {
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonElement part : a(res, "Parts")) {
            for (JsonElement q : a(part.getAsJsonObject(), "QuestionIds")) {
                ids.add(q.getAsInt());
            }
        }
        return ids;
    }

    /** The course's hour rules: the seed's defaults with the course's own values over them. */
    JsonObject hourSetting(JsonObject course) {
        JsonObject set = new JsonObject();
        for (Map.Entry<String, JsonElement> e : defaultHourSetting.entrySet()) {
            set.add(e.getKey(), e.getValue());
        }
        JsonObject own = o(course, "HourSetting");
        if (own != null) {
            for (Map.Entry<String, JsonElement> e : own.entrySet()) {
                set.add(e.getKey(), e.getValue());
            }
        }
        return set;
    }

    /**
     * Hours earned in a course: watched minutes / VideoToClassHour (at most VideoLimit), read
     * minutes / DocToClassHour (at most DocLimit, only when DocNeedMin), and correct exercise
     * questions / PracticeTotal * PracticeToClassHour (at most PracticeLimit); never above CourseHour.
     */
    float userHour(long uid, JsonObject course) {
        JsonObject set = hourSetting(course);
        float video = 0, doc = 0, practice = 0;
        for (JsonObject r : courseResources(course)) {
            int type = i(r, "Type");
            int has = Math.min(learned(uid, r), needed(r));
            if (type == 1) {
                video += has / 60f;
            } else if (type == 2) {
                doc += has / 60f;
            } else if (type >= 3 && type <= 5) {
                practice += has;
            }
        }
        float hours = 0;
        if (f(set, "VideoToClassHour") > 0) {
            hours += Math.min(f(set, "VideoLimit"), video / f(set, "VideoToClassHour"));
        }
        if (b(set, "DocNeedMin") && f(set, "DocToClassHour") > 0) {
            hours += Math.min(f(set, "DocLimit"), doc / f(set, "DocToClassHour"));
        }
        if (f(set, "PracticeTotal") > 0) {
            hours += Math.min(f(set, "PracticeLimit"), practice / f(set, "PracticeTotal") * f(set, "PracticeToClassHour"));
        }
        return round1(Math.min(f(course, "CourseHour"), hours));
    }

    /** {required hours, optional hours} the user has earned in a train. */
    float[] trainHours(long uid, JsonObject train) {
        float req = 0, opt = 0;
        for (JsonObject tc : userCourses(uid, train)) {
            JsonObject c = course(s(tc, "CourseId"));
            if (c == null) {
                continue;
            }
            if (b(tc, "IsRequire") || i(train, "OptionalType") == 0) {
                req += userHour(uid, c);
            } else {
                opt += userHour(uid, c);
            }
        }
        return new float[]{round1(req), round1(opt)};
    }

    /** Whether the user passed an exam of this train (examined with at least PassScore). */
    boolean examPassed(long uid, JsonObject train) {
        for (JsonObject ex : exams) {
            if (eq(s(ex, "TargetId"), s(train, "TargetId"))) {
                JsonObject r = examResult(ex, uid);
                if (r != null && b(r, "Examined") && f(r, "Score") >= f(ex, "PassScore")) {
                    return true;
                }
            }
        }
        return false;
    }

    JsonObject examResult(JsonObject exam, long uid) {
        for (JsonElement e : a(exam, "Results")) {
            if (l(e.getAsJsonObject(), "UserId") == uid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Train passed: enough hours and, when the train has an exam, the exam passed. */
    boolean trainPassed(long uid, JsonObject train) {
        float[] h = trainHours(uid, train);
        float hours = h[0] + h[1] + (examPassed(uid, train) ? f(train, "TrainExamPassHour") : 0);
        return hours >= f(train, "TrainHour") && (!b(train, "TrainHasExam") || examPassed(uid, train));
    }

    /** The enrolment status; a learning train (0) counts as finished (1) once it is passed. */
    int userTargetStatus(long uid, JsonObject train, JsonObject en) {
        int st = i(en, "Status");
        if (st == 0 && trainPassed(uid, train)) {
            en.addProperty("Status", 1);
            return 1;
        }
        return st;
    }

    // ------------------------------------------------------------------ tokens

    Token issue(long uid, int client) {
        Token t = new Token();
        t.access = "at" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        t.refresh = "rt" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        t.uid = uid;
        t.clientId = client;
        t.created = System.currentTimeMillis() / 1000;
        t.expireIn = tokenLifetime;
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    /** The user behind an access token; the two session-invalid codes the app renews on. */
    long uidOf(String accessToken) {
        Token t = accessToken == null ? null : accessTokens.get(accessToken);
        if (t == null || t.revoked || t.uid == 0) {
            throw new ApiError(401000, "登录凭证无效，请重新登录");
        }
        if (t.expired()) {
            throw new ApiError(401408, "登录凭证已过期");
        }
        return t.uid;
    }

    String newCaptcha() {
        String session = "s" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(session, code);
        if (log) {
            System.out.println("verify code " + code + " for session " + session);
        }
        return session;
    }

    // ------------------------------------------------------------------ values

    String url(String path) {
        return base + path;
    }

    /** Seed text with "{BASE}" standing for the address the server listens on. */
    String text(String s) {
        return s == null ? null : s.replace("{BASE}", base);
    }

    String picUrl(String name) {
        return name == null || name.startsWith("http") ? name : url("/files/pic/" + name);
    }

    /** A seed time: "+3d", "-2h", "+30m" from now, or "yyyy-MM-dd HH:mm[:ss]" in +08:00. */
    static long time(String v) {
        if (v == null || v.length() == 0) {
            return System.currentTimeMillis();
        }
        char unit = v.charAt(v.length() - 1);
        if ((v.charAt(0) == '+' || v.charAt(0) == '-') && "dhm".indexOf(unit) >= 0) {
            long n = Long.parseLong(v.substring(v.charAt(0) == '+' ? 1 : 0, v.length() - 1));
            long ms = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L;
            return System.currentTimeMillis() / 60000 * 60000 + n * ms;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setTimeZone(ZONE);
                return f.parse(v).getTime();
            } catch (ParseException e) {
                // next pattern
            }
        }
        throw new IllegalArgumentException("bad seed time " + v);
    }

    /** "/Date(ms+0800)/". */
    static String msDate(long ms) {
        return "/Date(" + ms + "+0800)/";
    }

    static String msDate(JsonObject o, String key) {
        return msDate(time(s(o, key)));
    }

    static String plain(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(ZONE);
        return f.format(new java.util.Date(ms));
    }

    static String now() {
        return plain(System.currentTimeMillis());
    }

    static float round1(float v) {
        return Math.round(v * 10) / 10f;
    }

    // ------------------------------------------------------------------ JSON helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static long l(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static float f(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsFloat();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "true".equalsIgnoreCase(e.getAsString()));
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    static boolean contains(JsonArray arr, String v) {
        for (JsonElement e : arr) {
            if (e.isJsonPrimitive() && e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** A JSON object from key/value pairs; values may be JSON, strings, numbers, booleans, lists. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) {
            o.add((String) kv[n], json(kv[n + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof String) {
            return new JsonPrimitive((String) v);
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        if (v instanceof Collection) {
            JsonArray arr = new JsonArray();
            for (Object x : (Collection<?>) v) {
                arr.add(json(x));
            }
            return arr;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    private static void addAll(List<JsonObject> list, JsonArray arr) {
        for (JsonElement e : arr) {
            list.add(e.getAsJsonObject());
        }
    }
}
