// Stand-in for the platform's main API (the commands of com.nd.up91.industry.biz.constants.Protocol):
// user, trainings and sign-up, course choice, enrolment form, catalogs and resources, video/document
// study statistics, exams, remind messages, Q&A and notes. Each handler returns the envelope's Data,
// computed from StubState; writes change the state.
package com.nd.up91.industry.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static com.nd.up91.industry.stubserver.StubState.a;
import static com.nd.up91.industry.stubserver.StubState.b;
import static com.nd.up91.industry.stubserver.StubState.eq;
import static com.nd.up91.industry.stubserver.StubState.f;
import static com.nd.up91.industry.stubserver.StubState.i;
import static com.nd.up91.industry.stubserver.StubState.l;
import static com.nd.up91.industry.stubserver.StubState.msDate;
import static com.nd.up91.industry.stubserver.StubState.obj;
import static com.nd.up91.industry.stubserver.StubState.s;
import static com.nd.up91.industry.stubserver.StubState.time;

final class MainApi {

    /** The routes served, by the last two path segments (lower case). */
    static final java.util.Set<String> ROUTES = new java.util.HashSet<String>(java.util.Arrays.asList(
            "user/getuserinfo", "user/aucaccountsyntonae", "common/servertime", "target/getmyalltargets",
            "train/get", "train/courselearninglist", "target/gettraintypelist", "target/getpagetargetlistforuser",
            "target/adduserloginlog", "target/coursehoursetting", "target/getcoursechoicelist",
            "target/savecoursechoice", "target/saveuserenrollinfo", "target/getuserlastenrollinfo",
            "target/getregfield", "area/getareainfoarray", "area/getareainfoversion",
            "target/getdepartmenttypetree", "catalog/catalogall", "catalog/usercataloglist",
            "course/getvideourl", "course/getvideosubtitle", "course/getdocumenturls", "course/userdocument",
            "course/documentstat", "course/videostat", "train/examlist", "message/list", "message/unread",
            "message/setread", "quiz/quizlist", "quiz/myquizlist", "quiz/create", "quiz/update", "quiz/delete",
            "quiz/replylist", "quiz/pursuecreate", "note/list", "note/create", "note/edit", "note/delete"));

    private final StubState st;

    MainApi(StubState st) {
        this.st = st;
    }

    private static StubState.ApiError error(int code, String message) {
        return new StubState.ApiError(code, message);
    }

    JsonElement handle(StubServer.Req r) {
        String k = r.key;
        // ---- user
        if (k.equals("user/getuserinfo")) {
            return user(st.user(r.uid));
        }
        if (k.equals("user/aucaccountsyntonae")) {
            boolean created = st.syncedUsers.add(r.uid);
            return obj("CreateNew", created, "TraineeBase", user(st.user(r.uid)));
        }
        if (k.equals("common/servertime")) {
            return obj("Now", msDate(System.currentTimeMillis()));
        }
        // ---- trainings
        if (k.equals("target/getmyalltargets")) {
            return myTrains(r.uid);
        }
        if (k.equals("train/get")) {
            return trainDetail(r.uid, st.trainOrFail(r.id(0)));
        }
        if (k.equals("train/courselearninglist")) {
            return courseList(r.uid, studyTrain(r));
        }
        if (k.equals("target/gettraintypelist")) {
            return trainTypes();
        }
        if (k.equals("target/getpagetargetlistforuser")) {
            return signUpList(r);
        }
        if (k.equals("target/adduserloginlog")) {
            st.loginLogs.add(obj("UserId", r.uid, "TargetId", s(st.trainOrFail(r.id(0)), "TargetId"),
                    "TerminalType", r.p("terminalType"), "Time", StubState.now()));
            return obj("Result", true);
        }
        if (k.equals("target/coursehoursetting")) {
            JsonObject train = studyTrain(r);
            return hourSetting(courseOfTrain(train, r.need("courseId")));
        }
        // ---- course choice and enrolment
        if (k.equals("target/getcoursechoicelist")) {
            return courseChoice(r.uid, st.trainOrFail(r.id(0)));
        }
        if (k.equals("target/savecoursechoice")) {
            return saveCourseChoice(r);
        }
        if (k.equals("target/saveuserenrollinfo")) {
            return saveEnroll(r);
        }
        if (k.equals("target/getuserlastenrollinfo")) {
            return lastEnroll(r.uid, st.trainOrFail(r.id(0)));
        }
        if (k.equals("target/getregfield")) {
            st.trainOrFail(r.id(0));
            return st.regFields;
        }
        if (k.equals("area/getareainfoarray")) {
            return areas();
        }
        if (k.equals("area/getareainfoversion")) {
            return obj("Version", st.areaVersion);
        }
        if (k.equals("target/getdepartmenttypetree")) {
            return st.departments == null ? new JsonArray() : st.departments;
        }
        // ---- catalogs, resources, statistics
        if (k.equals("catalog/catalogall")) {
            return catalogAll(studyCourse(r));
        }
        if (k.equals("catalog/usercataloglist")) {
            return catalogStatus(r, studyCourse(r));
        }
        if (k.equals("course/getvideourl")) {
            return videoUrl(r.uid, video(r, studyCourse(r)));
        }
        if (k.equals("course/getvideosubtitle")) {
            JsonObject course = r.ids.size() >= 2 ? studyCourse(r) : null;
            if (course == null) {
                studyTrain(r);
            }
            return subtitles(video(r, course));
        }
        if (k.equals("course/getdocumenturls")) {
            return documentUrls(document(r, studyCourse(r)));
        }
        if (k.equals("course/userdocument")) {
            JsonObject doc = document(r, studyCourse(r));
            int done = st.learned(r.uid, doc);
            int rated = i(doc, "RatedSeconds");
            return obj("FinishSeconds", done, "RatedSeconds", rated, "finishSeconds", done, "ratedSeconds", rated);
        }
        if (k.equals("course/documentstat")) {
            JsonObject doc = document(r, studyCourse(r));
            int seconds = r.pi("seconds", 0);
            if (seconds < 0) {
                throw error(400, "阅读时长无效");
            }
            String key = r.uid + "/" + s(doc, "Id");
            Integer old = st.docSeconds.get(key);
            st.docSeconds.put(key, (old == null ? 0 : old) + seconds);
            return obj("Result", true);
        }
        if (k.equals("course/videostat")) {
            return videoStat(r);
        }
        // ---- exams and messages
        if (k.equals("train/examlist")) {
            return examList(r.uid, st.trainOrFail(r.id(0)));
        }
        if (k.equals("message/list")) {
            List<JsonObject> mine = messages(r.uid, false);
            return page(mine, r, 20, new Mapper() {
                public JsonElement map(JsonObject m) {
                    return message(m);
                }
            });
        }
        if (k.equals("message/unread")) {
            JsonArray list = new JsonArray();
            int top = r.pi("top", Integer.MAX_VALUE);
            for (JsonObject m : messages(r.uid, true)) {
                if (list.size() < top) {
                    list.add(message(m));
                }
            }
            return list;
        }
        if (k.equals("message/setread")) {
            for (JsonObject m : messages(r.uid, false)) {
                if (eq(s(m, "Id"), r.need("id"))) {
                    m.addProperty("Status", 1);
                    return obj("Result", true);
                }
            }
            throw error(404, "消息不存在");
        }
        // ---- Q&A
        if (k.equals("quiz/quizlist") || k.equals("quiz/myquizlist")) {
            return quizList(r, k.equals("quiz/myquizlist"));
        }
        if (k.equals("quiz/create")) {
            return quizCreate(r);
        }
        if (k.equals("quiz/update") || k.equals("quiz/delete")) {
            return quizChange(r, k.equals("quiz/delete"));
        }
        if (k.equals("quiz/replylist")) {
            return replyList(r);
        }
        if (k.equals("quiz/pursuecreate")) {
            JsonObject quiz = quiz(r.need("quizId"));
            String content = content(r);
            JsonArray replies = a(quiz, "Replies");
            replies.add(obj("Id", st.nextId(), "UserId", r.uid, "Content", content,
                    "ReplyTime", StubState.now(), "ReplyType", "2"));
            quiz.add("Replies", replies);
            return obj("Result", "true");
        }
        // ---- notes
        if (k.equals("note/list")) {
            return noteList(r);
        }
        if (k.equals("note/create")) {
            JsonObject course = studyCourse(r);
            JsonObject catalog = catalogOf(course, r.need("catalogId"));
            int id = st.nextId();
            st.notes.add(obj("Id", id, "UserId", r.uid, "TargetId", s(studyTrain(r), "TargetId"),
                    "CourseId", s(course, "Id"), "CatalogId", s(catalog, "CatalogId"),
                    "PubTime", StubState.now(), "Content", content(r)));
            return obj("NoteId", String.valueOf(id));
        }
        if (k.equals("note/edit")) {
            studyCourse(r);
            JsonObject note = ownNote(r);
            note.addProperty("Content", content(r));
            note.addProperty("PubTime", StubState.now());
            return obj("Result", "true");
        }
        if (k.equals("note/delete")) {
            studyCourse(r);
            st.notes.remove(ownNote(r));
            return obj("Result", "true");
        }
        throw error(404, "接口不存在: " + r.path);
    }

    // ------------------------------------------------------------------ checks

    /** The train of path id 0, which the user must be enrolled in and allowed to study. */
    private JsonObject studyTrain(StubServer.Req r) {
        JsonObject train = st.trainOrFail(r.id(0));
        JsonObject en = st.enrollment(r.uid, train);
        int status = en == null ? -1 : i(en, "Status");
        if (status != 0 && status != 1 && status != 7 && status != 8) {
            throw error(403, "您尚未报名该培训或报名尚未通过");
        }
        return train;
    }

    /** The course of path id 1, which must belong to the user's courses in the train. */
    private JsonObject studyCourse(StubServer.Req r) {
        return courseOfTrain(studyTrain(r), r.id(1));
    }

    private JsonObject courseOfTrain(JsonObject train, String courseId) {
        for (JsonElement e : a(train, "Courses")) {
            if (eq(s(e.getAsJsonObject(), "CourseId"), courseId)) {
                return st.courseOrFail(courseId);
            }
        }
        throw error(404, "该培训没有这门课程");
    }

    private JsonObject catalogOf(JsonObject course, String catalogId) {
        JsonObject cat = st.catalogs.get(catalogId);
        if (cat == null || !eq(st.catalogCourse.get(catalogId), s(course, "Id"))) {
            throw error(404, "章节不存在");
        }
        return cat;
    }

    /** videoId: a video of the course (any course of the train when course is null). */
    private JsonObject video(StubServer.Req r, JsonObject course) {
        JsonObject res = st.resource(r.need("videoId"));
        if (res == null || i(res, "Type") != 1 || (course != null && !eq(s(res, "CourseId"), s(course, "Id")))) {
            throw error(404, "视频不存在");
        }
        if (course == null) {
            courseOfTrain(st.trainOrFail(r.id(0)), s(res, "CourseId"));
        }
        return res;
    }

    /** documentId: a document of the course, or the document a video of the course links. */
    private JsonObject document(StubServer.Req r, JsonObject course) {
        JsonObject res = st.resource(r.need("documentId"));
        boolean linked = false;
        for (JsonObject v : st.courseResources(course)) {
            linked |= eq(s(v, "LinkDocument"), r.p("documentId"));
        }
        if (res == null || i(res, "Type") != 2 || !(linked || eq(s(res, "CourseId"), s(course, "Id")))) {
            throw error(404, "文档不存在");
        }
        return res;
    }

    private static String content(StubServer.Req r) {
        String c = r.p("content");
        if (c == null || c.trim().length() == 0) {
            throw error(400, "内容不能为空");
        }
        return c;
    }

    // ------------------------------------------------------------------ user and trainings

    private JsonObject user(JsonObject u) {
        if (u == null) {
            throw error(404, "用户不存在");
        }
        return obj("UserId", l(u, "UserId"), "Email", s(u, "Email"), "RealName", s(u, "RealName"),
                "IdCard", s(u, "IdCard"), "UserLogo", st.picUrl(s(u, "Logo")));
    }

    private JsonArray myTrains(long uid) {
        JsonArray list = new JsonArray();
        for (JsonObject en : st.enrollments) {
            JsonObject t = l(en, "UserId") == uid ? st.train(s(en, "TargetId")) : null;
            if (t == null) {
                continue;
            }
            int status = st.userTargetStatus(uid, t, en);
            list.add(obj("TrainId", s(t, "TrainId"), "TargetId", s(t, "TargetId"), "Title", s(t, "Title"),
                    "UserTargetStatus", status, "Price", f(t, "Price"),
                    "TrainBeginTime", msDate(t, "TrainBeginTime"), "TrainEndTime", msDate(t, "TrainEndTime"),
                    "EnrollBeginTime", msDate(t, "EnrollBeginTime"), "EnrollEndTime", msDate(t, "EnrollEndTime"),
                    "TrainHour", f(t, "TrainHour"), "UserHour", totalHour(uid, t),
                    "CanEnrollOnMobile", b(t, "CanEnrollOnMobile"), "EnrollTime", msDate(en, "EnrollTime"),
                    "NeedShowUserHourForNoRequire", b(t, "NeedShowUserHourForNoRequire")));
        }
        return list;
    }

    private float totalHour(long uid, JsonObject t) {
        float[] h = st.trainHours(uid, t);
        return StubState.round1(h[0] + h[1] + (st.examPassed(uid, t) ? f(t, "TrainExamPassHour") : 0));
    }

    private JsonObject trainDetail(long uid, JsonObject t) {
        JsonObject en = st.enrollment(uid, t);
        if (en == null) {
            throw error(403, "您尚未报名该培训");
        }
        int status = st.userTargetStatus(uid, t, en);
        float required = 0;
        for (JsonElement e : a(t, "Courses")) {
            JsonObject c = st.course(s(e.getAsJsonObject(), "CourseId"));
            if (c != null && (b(e.getAsJsonObject(), "IsRequire") || i(t, "OptionalType") == 0)) {
                required += f(c, "CourseHour");
            }
        }
        float[] h = st.trainHours(uid, t);
        boolean examPassed = st.examPassed(uid, t);
        boolean passed = st.trainPassed(uid, t);
        return obj("Id", s(t, "TrainId"), "TargetId", s(t, "TargetId"), "Name", s(t, "Title"), "Status", status,
                "EndTime", msDate(t, "TrainEndTime"), "TrainHour", f(t, "TrainHour"),
                "TrainHasExam", b(t, "TrainHasExam"), "TrainRequiredCourseHour", required,
                "TrainOptionalCourseHour", f(t, "ChoiceHour"), "TrainExamPassHour", f(t, "TrainExamPassHour"),
                "UserRequiredHour", h[0], "UserOptionalHour", h[1],
                "UserExamHour", examPassed ? f(t, "TrainExamPassHour") : 0f, "UserHour", totalHour(uid, t),
                "UserCertificateNumber", passed ? "ZS" + s(t, "TargetId") + "-" + uid : "",
                "UserTrainPassed", passed, "ExamPassed", examPassed);
    }

    private JsonArray courseList(long uid, JsonObject t) {
        JsonArray list = new JsonArray();
        for (JsonObject tc : st.userCourses(uid, t)) {
            JsonObject c = st.course(s(tc, "CourseId"));
            if (c != null) {
                list.add(obj("Id", s(c, "Id"), "UnitId", i(c, "UnitId"), "Name", s(c, "Name"),
                        "UserHour", st.userHour(uid, c), "CourseHour", f(c, "CourseHour"),
                        "CourseType", b(tc, "IsRequire") ? 0 : 1, "Summary", s(c, "Summary"),
                        "LogoUrl", st.picUrl(s(c, "Logo"))));
            }
        }
        return list;
    }

    private JsonArray trainTypes() {
        JsonArray list = new JsonArray();
        list.add(obj("Title", "全部", "Count", st.trains.size(), "TrainTypeId", 0, "SortNumber", 0));
        for (JsonObject tt : st.trainTypes) {
            int n = 0;
            for (JsonObject t : st.trains) {
                n += i(t, "TrainTypeId") == i(tt, "TrainTypeId") ? 1 : 0;
            }
            list.add(obj("Title", s(tt, "Title"), "Count", n, "TrainTypeId", i(tt, "TrainTypeId"),
                    "SortNumber", i(tt, "SortNumber")));
        }
        return list;
    }

    private String typeName(JsonObject t) {
        for (JsonObject tt : st.trainTypes) {
            if (i(tt, "TrainTypeId") == i(t, "TrainTypeId")) {
                return s(tt, "Title");
            }
        }
        return "";
    }

    private JsonObject signUpList(final StubServer.Req r) {
        int type = r.pi("trainTypeId", 0);
        String word = r.p("keyWord");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject t : st.trains) {
            if ((type == 0 || i(t, "TrainTypeId") == type)
                    && (word == null || word.length() == 0 || s(t, "Title").contains(word))) {
                found.add(t);
            }
        }
        return page(found, r, 10, new Mapper() {
            public JsonElement map(JsonObject t) {
                boolean signed = st.enrollment(r.uid, t) != null;
                long now = System.currentTimeMillis();
                boolean open = now >= time(s(t, "EnrollBeginTime")) && now <= time(s(t, "EnrollEndTime"));
                boolean regRequired = false;
                for (JsonElement e : a(st.regFields, "ProjectCustomRegInfoList")) {
                    regRequired |= b(e.getAsJsonObject(), "IsRequire");
                }
                return obj("TrainId", s(t, "TrainId"), "TrainTitle", s(t, "Title"), "TargetId", i(t, "TargetId"),
                        "TargetTitle", s(t, "Title"), "TrainTypeName", typeName(t),
                        "EnrollBegin", msDate(t, "EnrollBeginTime"), "EnrollEnd", msDate(t, "EnrollEndTime"),
                        "PassHour", f(t, "TrainHour"), "CanEnrollOnMobile", b(t, "CanEnrollOnMobile"),
                        "Price", f(t, "Price"), "NeedAudit", b(t, "NeedAudit"),
                        "TargetRemark", s(t, "TargetRemark"), "TrainRemarks", s(t, "TrainRemarks"),
                        "isSign", signed, "AllowEnroll", !signed && open && b(t, "CanEnrollOnMobile"),
                        "HaveRequireRegField", regRequired && b(t, "NeedRegField"));
            }
        });
    }

    private JsonObject hourSetting(JsonObject course) {
        JsonObject set = st.hourSetting(course);
        int videos = 0, docs = 0, practices = 0, videoSeconds = 0;
        for (JsonObject res : st.courseResources(course)) {
            int type = i(res, "Type");
            videos += type == 1 ? 1 : 0;
            videoSeconds += type == 1 ? i(res, "Duration") : 0;
            docs += type == 2 ? 1 : 0;
            practices += type >= 3 && type <= 5 ? 1 : 0;
        }
        return obj("Id", s(course, "Id"), "HasVideo", String.valueOf(videos > 0), "HasDoc", String.valueOf(docs > 0),
                "HasPractice", String.valueOf(practices > 0), "VideoCount", videos, "VideoTotal", videoSeconds / 60,
                "VideoToClassHour", i(set, "VideoToClassHour"), "VideoLimit", f(set, "VideoLimit"),
                "PracticeTotal", i(set, "PracticeTotal"), "PracticeToClassHour", i(set, "PracticeToClassHour"),
                "PracticeLimit", f(set, "PracticeLimit"), "DocLimit", f(set, "DocLimit"), "DocTotal", docs,
                "DocToClassHour", f(set, "DocToClassHour"), "DocNeedMin", String.valueOf(b(set, "DocNeedMin")),
                "AvgDocSeconds", i(set, "AvgDocSeconds"), "MaxDocMinutes", i(set, "MaxDocMinutes"));
    }

    // ------------------------------------------------------------------ course choice, enrolment

    private JsonObject courseChoice(long uid, JsonObject t) {
        JsonObject en = st.enrollment(uid, t);
        if (en == null) {
            throw error(403, "您尚未报名该培训");
        }
        // AlreayHour counts the required courses (always picked) with the chosen optional ones, and
        // AlreayHour + RemainHour is the whole requirement: the app compares it with the hours of
        // every row it shows checked, required rows included.
        float total = 0, chosenHour = 0, requiredHour = 0;
        int chosen = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : a(t, "Courses")) {
            JsonObject tc = e.getAsJsonObject();
            JsonObject c = st.course(s(tc, "CourseId"));
            if (c == null) {
                continue;
            }
            boolean req = b(tc, "IsRequire");
            boolean checked = req || StubState.contains(a(en, "Chosen"), s(c, "Id"));
            total += f(c, "CourseHour");
            requiredHour += req ? f(c, "CourseHour") : 0;
            if (!req && checked) {
                chosen++;
                chosenHour += f(c, "CourseHour");
            }
            items.add(obj("IsRequire", req, "Cover", st.picUrl(s(c, "Logo")), "Title", s(c, "Name"),
                    "CourseId", i(c, "Id"), "UnitId", i(c, "UnitId"), "HasChecked", checked,
                    "CourseHour", f(c, "CourseHour")));
        }
        return obj("OptionalType", i(t, "OptionalType"), "TotalHour", total, "AlreayChoose", chosen,
                "AlreayHour", requiredHour + chosenHour, "RemainHour", Math.max(0f, f(t, "ChoiceHour") - chosenHour),
                "CourseNumber", i(t, "ChoiceCount"), "CourseChoiceRemark", s(t, "CourseChoiceRemark"),
                "Items", items);
    }

    /** Body: the chosen optional course ids; required ones may be left out or sent along. */
    private JsonObject saveCourseChoice(StubServer.Req r) {
        JsonObject t = st.trainOrFail(r.id(0));
        JsonObject en = st.enrollment(r.uid, t);
        if (en == null) {
            throw error(403, "您尚未报名该培训");
        }
        if (r.body == null || !r.body.isJsonArray()) {
            throw error(400, "选课数据格式错误");
        }
        JsonArray chosen = new JsonArray();
        float hours = 0;
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject tc = null;
            for (JsonElement c : a(t, "Courses")) {
                if (eq(s(c.getAsJsonObject(), "CourseId"), e.getAsString())) {
                    tc = c.getAsJsonObject();
                }
            }
            if (tc == null) {
                return obj("Result", false, "Message", "课程 " + e.getAsString() + " 不属于该培训");
            }
            if (!b(tc, "IsRequire") && !StubState.contains(chosen, s(tc, "CourseId"))) {
                chosen.add(s(tc, "CourseId"));
                hours += f(st.course(s(tc, "CourseId")), "CourseHour");
            }
        }
        if (hours < f(t, "ChoiceHour")) {
            return obj("Result", false, "Message", "所选课程学时不足，还差" + StubState.round1(f(t, "ChoiceHour") - hours) + "学时");
        }
        if (chosen.size() < i(t, "ChoiceCount")) {
            return obj("Result", false, "Message", "至少需要选择" + i(t, "ChoiceCount") + "门选修课");
        }
        en.add("Chosen", chosen);
        if (i(en, "Status") == 7) {
            en.addProperty("Status", 0);
        }
        return obj("Result", true, "Message", "选课成功");
    }

    /**
     * Body {"enrollmodel": {"Fields": [{ProjectFiledType, Value, Value2}], "EnrollCustomInfo": [{Id, Value}]}}.
     * A new enrolment, or the modified form of one waiting for audit (2) or refused (3), which goes
     * back to audit. A train that asks for registration fields needs the required ones filled.
     */
    private JsonObject saveEnroll(StubServer.Req r) {
        JsonObject t = st.trainOrFail(r.p("trainId") != null ? r.p("trainId") : r.id(0));
        JsonObject en = st.enrollment(r.uid, t);
        if (en != null && i(en, "Status") != 2 && i(en, "Status") != 3) {
            throw error(409, "您已报名该培训");
        }
        if (!b(t, "CanEnrollOnMobile")) {
            throw error(403, "该培训不支持在手机上报名");
        }
        long now = System.currentTimeMillis();
        if (en == null && (now < time(s(t, "EnrollBeginTime")) || now > time(s(t, "EnrollEndTime")))) {
            throw error(410, "不在报名时间内");
        }
        JsonObject model = r.body != null && r.body.isJsonObject() ? r.body.getAsJsonObject() : new JsonObject();
        if (StubState.o(model, "enrollmodel") != null) {
            model = StubState.o(model, "enrollmodel");
        }
        if (b(t, "NeedRegField")) {
            checkRegFields(model);
        }
        if (en != null) {
            en.add("Extend", model);
            en.addProperty("Status", 2);
            en.remove("AuditRemark");
            return obj("EnrollStatus", "2");
        }
        int status = f(t, "Price") > 0 ? 4 : b(t, "NeedAudit") ? 2 : i(t, "OptionalType") > 0 ? 7 : 0;
        st.enrollments.add(obj("UserId", r.uid, "TargetId", s(t, "TargetId"), "Status", status,
                "EnrollTime", StubState.now(), "Chosen", new JsonArray(), "Extend", model));
        return obj("EnrollStatus", String.valueOf(status));
    }

    /** Every required registration field (by ProjectFiledType) and custom item (by Id) has a value. */
    private void checkRegFields(JsonObject model) {
        for (JsonElement e : a(st.regFields, "ProjectOptionalFieldList")) {
            JsonObject field = e.getAsJsonObject();
            String value = null;
            for (JsonElement v : a(model, "Fields")) {
                if (i(v.getAsJsonObject(), "ProjectFiledType") == i(field, "ProjectFiledType")) {
                    value = s(v.getAsJsonObject(), "Value");
                }
            }
            if (b(field, "IsRequire") && (value == null || value.trim().length() == 0)) {
                throw error(400, "请填写" + s(field, "FieldName"));
            }
        }
        for (JsonElement e : a(st.regFields, "ProjectCustomRegInfoList")) {
            JsonObject custom = e.getAsJsonObject();
            String value = null;
            for (JsonElement v : a(model, "EnrollCustomInfo")) {
                if (i(v.getAsJsonObject(), "Id") == i(custom, "Id")) {
                    value = s(v.getAsJsonObject(), "Value");
                }
            }
            if (b(custom, "IsRequire") && (value == null || value.trim().length() == 0)) {
                throw error(400, "请填写" + s(custom, "FieldName"));
            }
        }
    }

    /**
     * TraineeExtend: the form sent for this train, else the user's latest one (same shape as the
     * save body's enrollmodel), else null; UserEnroll: the enrolment with its audit remark.
     */
    private JsonObject lastEnroll(long uid, JsonObject t) {
        JsonObject en = st.enrollment(uid, t);
        JsonObject extend = en == null ? null : StubState.o(en, "Extend");
        long latest = Long.MIN_VALUE;
        for (JsonObject other : extend != null ? new ArrayList<JsonObject>() : st.enrollments) {
            if (l(other, "UserId") == uid && StubState.o(other, "Extend") != null
                    && time(s(other, "EnrollTime")) >= latest) {
                latest = time(s(other, "EnrollTime"));
                extend = StubState.o(other, "Extend");
            }
        }
        JsonArray custom = extend == null ? new JsonArray() : a(extend, "EnrollCustomInfo");
        return obj("TraineeExtend", extend, "EnrollCustomInfo", custom, "UserEnroll", en == null ? null
                : obj("TargetId", i(t, "TargetId"), "EnrollStatus", i(en, "Status"), "Status", i(en, "Status"),
                "AuditRemark", s(en, "AuditRemark"), "EnrollTime", msDate(en, "EnrollTime")));
    }

    private JsonObject areas() {
        JsonArray[] levels = {new JsonArray(), new JsonArray(), new JsonArray()};
        for (JsonObject ar : st.areas) {
            int lv = Math.max(1, Math.min(3, i(ar, "Level")));
            levels[lv - 1].add(obj("AreaId", s(ar, "AreaId"), "AreaName", s(ar, "AreaName"), "ParentId", s(ar, "ParentId"),
                    "Id", s(ar, "AreaId"), "Name", s(ar, "AreaName"), "Pid", s(ar, "ParentId")));
        }
        return obj("Prov", levels[0], "City", levels[1], "Dist", levels[2]);
    }

    // ------------------------------------------------------------------ catalogs and resources

    private JsonArray catalogAll(JsonObject course) {
        JsonArray list = new JsonArray();
        for (JsonElement e : a(course, "Catalogs")) {
            list.add(catalog(e.getAsJsonObject()));
        }
        return list;
    }

    private JsonObject catalog(JsonObject c) {
        JsonArray children = new JsonArray();
        for (JsonElement e : a(c, "Children")) {
            children.add(catalog(e.getAsJsonObject()));
        }
        JsonArray res = new JsonArray();
        for (JsonElement e : a(c, "Resources")) {
            JsonObject r = e.getAsJsonObject();
            int type = i(r, "Type");
            int size = type >= 3 && type <= 5 ? StubState.paperQuestionIds(r).size() : i(r, "Size");
            // The client shows a resource's length from Duration for videos and documents
            // (StudyResource.getTotalLength): seconds of a video, pages of a document.
            res.add(obj("Id", s(r, "Id"), "Title", s(r, "Title"), "Type", type, "Size", size,
                    "RatedSeconds", i(r, "RatedSeconds"), "Duration", type == 2 ? size : i(r, "Duration")));
        }
        return obj("CatalogId", s(c, "CatalogId"), "Title", s(c, "Title"), "Children", children, "Resources", res);
    }

    private JsonArray catalogStatus(StubServer.Req r, JsonObject course) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<String>();
        for (String raw : r.all("catalogIds")) {
            for (String id : raw.split(",")) {
                JsonObject cat = st.catalogs.get(id.trim());
                if (cat == null || !eq(st.catalogCourse.get(id.trim()), s(course, "Id")) || seen.contains(id.trim())) {
                    continue;
                }
                seen.add(id.trim());
                for (JsonElement e : a(cat, "Resources")) {
                    JsonObject res = e.getAsJsonObject();
                    list.add(obj("Id", s(res, "Id"), "Type", i(res, "Type"), "Status", st.status(r.uid, res),
                            "HasLearn", Math.min(st.learned(r.uid, res), StubState.needed(res)),
                            "NeedLearn", StubState.needed(res)));
                }
            }
        }
        return list;
    }

    private JsonObject videoUrl(long uid, JsonObject v) {
        String id = s(v, "Id");
        JsonArray files = new JsonArray();
        JsonArray qualities = a(v, "Qualities").size() > 0 ? a(v, "Qualities") : (JsonArray) StubState.json(java.util.Arrays.asList(0, 1));
        for (JsonElement q : qualities) {
            int quality = q.getAsInt();
            int w = quality == 0 ? 480 : 960, h = quality == 0 ? 270 : 540;
            for (String ext : new String[]{"flv", "mp4"}) {
                files.add(obj("Quality", quality, "Urls", "/files/video/" + id + "_" + quality + "." + ext,
                        "VideoType", ext, "VideoWidth", w, "VideoHeight", h));
            }
        }
        JsonArray answers = new JsonArray();
        for (JsonElement q : a(v, "Questions")) {
            for (JsonElement qid : a(q.getAsJsonObject(), "QuestionIds")) {
                Integer last = st.videoResults.get(uid + "/" + qid.getAsInt());
                answers.add(obj("QuestionId", qid.getAsInt(), "LastResult", last == null ? 0 : last));
            }
        }
        String serial = st.videoSerials.get(uid + "/" + id);
        if (serial == null) {
            serial = "vs" + st.nextId();
            st.videoSerials.put(uid + "/" + id, serial);
        }
        return obj("Hosts", StubState.json(java.util.Collections.singletonList(st.base)),
                "LinkDocument", s(v, "LinkDocument"), "LinkDocumentTimeSpan", a(v, "LinkDocumentTimeSpan"),
                "Files", files, "Questions", a(v, "Questions"), "Answers", answers, "SerialId", serial);
    }

    private JsonObject subtitles(JsonObject v) {
        JsonArray list = new JsonArray();
        JsonArray subs = a(v, "Subtitles");
        for (int n = 0; n < subs.size(); n++) {
            JsonObject sub = subs.get(n).getAsJsonObject();
            list.add(obj("Url", st.url("/files/subtitle/" + s(v, "Id") + "_" + n + ".srt"), "Title", s(sub, "Title"),
                    "IsDefault", b(sub, "IsDefault")));
        }
        return obj("Subtitle", list);
    }

    private JsonObject documentUrls(JsonObject doc) {
        String id = s(doc, "Id");
        JsonArray files = new JsonArray();
        files.add(obj("Type", 1, "Urls", StubState.json(java.util.Collections.singletonList(st.url("/files/doc/" + id + ".pdf")))));
        files.add(obj("Type", 6, "Urls", StubState.json(java.util.Collections.singletonList(st.url("/files/doc/" + id + "/pages")))));
        return obj("Files", files, "IsSwf", false, "Count", Math.max(1, i(doc, "Size")));
    }

    /** vs = "v{videoId}u{unitId}i{start}c{pause}{last digit of videoId+unitId+start+pause}". */
    private JsonObject videoStat(StubServer.Req r) {
        JsonObject t = st.trainOrFail(r.need("targetId"));
        JsonObject course = courseOfTrain(t, r.need("courseId"));
        StubServer.Req check = new StubServer.Req();
        check.uid = r.uid;
        check.ids = java.util.Arrays.asList(s(t, "TargetId"), s(course, "Id"));
        studyCourse(check);
        JsonObject v = video(r, course);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("v(\\d+)u(\\d+)i(\\d+)c(\\d+)").matcher(r.need("vs"));
        if (!m.matches() || m.group(4).length() < 2 || !m.group(1).equals(s(v, "Id"))
                || Integer.parseInt(m.group(2)) != i(course, "UnitId")) {
            throw error(400, "学习记录校验失败");
        }
        String tail = m.group(4);
        int start = Integer.parseInt(m.group(3));
        int pause = Integer.parseInt(tail.substring(0, tail.length() - 1));
        long sum = Long.parseLong(m.group(1)) + Long.parseLong(m.group(2)) + start + pause;
        if (sum % 10 != tail.charAt(tail.length() - 1) - '0' || pause < start) {
            throw error(400, "学习记录校验失败");
        }
        st.addWatched(r.uid + "/" + s(v, "Id"), start, pause);
        return obj("Result", true);
    }

    // ------------------------------------------------------------------ exams and messages

    private JsonArray examList(long uid, JsonObject t) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject ex : st.exams) {
            if (!eq(s(ex, "TargetId"), s(t, "TargetId"))) {
                continue;
            }
            JsonObject res = st.examResult(ex, uid);
            boolean examined = b(res, "Examined");
            boolean passed = examined && f(res, "Score") >= f(ex, "PassScore");
            long begin = time(s(ex, "BeginTime")), end = time(s(ex, "EndTime"));
            int examStatus = passed ? 9 : now > end ? 3 : now < begin ? 1 : 2;
            int userStatus = passed ? 9 : examined ? 6 : 0;
            int resit = res != null && res.has("CanResitTimes") ? i(res, "CanResitTimes") : i(ex, "CanResitTimes");
            list.add(obj("Id", i(ex, "Id"), "Title", s(ex, "Title"), "Mode", i(ex, "Mode"),
                    "BeginTime", msDate(begin), "EndTime", msDate(end), "ExamStatus", examStatus,
                    "CanResitTimes", resit, "UserExamStatus", userStatus, "Score", f(res, "Score"),
                    "HasMarked", examined, "IsEnoughTime", now + i(ex, "Minutes") * 60000L <= end,
                    "IsOnline", b(ex, "IsOnline"), "Examined", examined));
        }
        return list;
    }

    /** The user's messages, newest first. */
    private List<JsonObject> messages(long uid, boolean unreadOnly) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject m : st.messages) {
            if (l(m, "UserId") == uid && (!unreadOnly || i(m, "Status") == 0)) {
                list.add(m);
            }
        }
        newestFirst(list, "CreateTime");
        return list;
    }

    private JsonObject message(JsonObject m) {
        JsonObject t = st.train(s(m, "TargetId"));
        JsonObject task = StubState.o(m, "Task");
        JsonObject data = task == null ? null : obj("TrainCourseId", s(task, "CourseId"),
                "ResourceId", s(task, "ResourceId"), "ResourceType", s(task, "ResourceType"),
                "TaskId", s(task, "TaskId"), "CatalogId", s(task, "CatalogId"),
                "BeginTime", msDate(task, "BeginTime"), "EndTime", msDate(task, "EndTime"),
                "TaskTitle", s(task, "TaskTitle"), "TargetId", i(m, "TargetId"),
                "CanEnrollOnMobile", t != null && b(t, "CanEnrollOnMobile"));
        return obj("Id", i(m, "Id"), "Title", s(m, "Title"), "CreateTime", StubState.plain(time(s(m, "CreateTime"))),
                "Status", i(m, "Status"), "TargetId", i(m, "TargetId"), "TrainId", t == null ? 0 : i(t, "TrainId"),
                "ProjectId", i(m, "ProjectId"), "MsgType", i(m, "MsgType"), "Data", data,
                "content", s(m, "Content"));
    }

    // ------------------------------------------------------------------ Q&A

    private JsonObject quiz(String id) {
        for (JsonObject q : st.quizzes) {
            if (eq(s(q, "Id"), id)) {
                return q;
            }
        }
        throw error(404, "问题不存在");
    }

    private boolean teacherReplied(JsonObject q) {
        for (JsonElement e : a(q, "Replies")) {
            if ("1".equals(s(e.getAsJsonObject(), "ReplyType"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject quizList(final StubServer.Req r, boolean mine) {
        JsonObject t = studyTrain(r);
        String courseId = r.p("courseId");
        int type = mine ? 1 : r.pi("quizType", 0);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject q : st.quizzes) {
            if (eq(s(q, "TargetId"), s(t, "TargetId"))
                    && inCourse(q, courseId)
                    && (type != 1 || l(q, "UserId") == r.uid) && (type != 2 || b(q, "IsFaq"))) {
                found.add(q);
            }
        }
        newestFirst(found, "CreateTime");
        return page(found, r, 20, new Mapper() {
            public JsonElement map(JsonObject q) {
                JsonObject u = st.user(l(q, "UserId"));
                JsonObject cat = st.catalogs.get(s(q, "CatalogId"));
                long created = time(s(q, "CreateTime"));
                return obj("Id", i(q, "Id"), "UserId", s(q, "UserId"), "RealName", s(u, "RealName"),
                        "TraineeLogo", st.picUrl(s(u, "Logo")), "CreateTime", msDate(created),
                        "CreateTimeForNative", StubState.plain(created), "CourseId", s(q, "CourseId"),
                        "CatalogId", i(q, "CatalogId"), "CatalogTitle", s(cat, "Title"),
                        "ReplyStatus", teacherReplied(q) ? 1 : 0, "ReplyCount", a(q, "Replies").size(),
                        "Content", s(q, "Content"));
            }
        });
    }

    private JsonObject quizCreate(StubServer.Req r) {
        JsonObject course = studyCourse(r);
        JsonObject catalog = catalogOf(course, r.need("catalogId"));
        st.quizzes.add(obj("Id", st.nextId(), "UserId", r.uid, "TargetId", s(studyTrain(r), "TargetId"),
                "CourseId", s(course, "Id"), "CatalogId", s(catalog, "CatalogId"), "CreateTime", StubState.now(),
                "Content", content(r), "IsFaq", false, "Replies", new JsonArray()));
        return obj("Result", "true");
    }

    /** quiz/update and quiz/delete: the question itself or one of the user's replies (isReply). */
    private JsonObject quizChange(StubServer.Req r, boolean delete) {
        String id = r.need("id");
        boolean isReply = "true".equalsIgnoreCase(r.p("isReply"));
        String content = delete ? null : content(r);
        if (!isReply) {
            JsonObject q = quiz(id);
            if (l(q, "UserId") != r.uid) {
                throw error(403, "只能修改自己的提问");
            }
            if (delete) {
                st.quizzes.remove(q);
            } else {
                q.addProperty("Content", content);
            }
            return obj("Result", "true");
        }
        for (JsonObject q : st.quizzes) {
            for (Iterator<JsonElement> it = a(q, "Replies").iterator(); it.hasNext(); ) {
                JsonObject reply = it.next().getAsJsonObject();
                if (eq(s(reply, "Id"), id)) {
                    if (l(reply, "UserId") != r.uid) {
                        throw error(403, "只能修改自己的回复");
                    }
                    if (delete) {
                        it.remove();
                    } else {
                        reply.addProperty("Content", content);
                    }
                    return obj("Result", "true");
                }
            }
        }
        throw error(404, "回复不存在");
    }

    private JsonObject replyList(final StubServer.Req r) {
        JsonObject q = quiz(r.need("quizId"));
        List<JsonObject> replies = new ArrayList<JsonObject>();
        for (JsonElement e : a(q, "Replies")) {
            replies.add(e.getAsJsonObject());
        }
        // HasReply: the user's follow-up is the last word and waits for an answer.
        boolean pending = !replies.isEmpty() && l(replies.get(replies.size() - 1), "UserId") == r.uid;
        JsonObject out = page(replies, r, 20, new Mapper() {
            public JsonElement map(JsonObject reply) {
                JsonObject u = st.user(l(reply, "UserId"));
                String name = u != null ? s(u, "RealName") : s(reply, "RealName");
                String logo = u != null ? s(u, "Logo") : s(reply, "Logo");
                return obj("Id", i(reply, "Id"), "Content", s(reply, "Content"),
                        "ReplyTime", StubState.plain(time(s(reply, "ReplyTime"))), "ReplyType", s(reply, "ReplyType"),
                        "RealName", name, "TraineeLogo", st.picUrl(logo), "ReplyUserId", s(reply, "UserId"));
            }
        });
        out.addProperty("HasReply", pending);
        return out;
    }

    // ------------------------------------------------------------------ notes

    private JsonObject ownNote(StubServer.Req r) {
        for (JsonObject n : st.notes) {
            if (eq(s(n, "Id"), r.need("noteId"))) {
                if (l(n, "UserId") != r.uid) {
                    throw error(403, "只能修改自己的笔记");
                }
                return n;
            }
        }
        throw error(404, "笔记不存在");
    }

    /** Sorts by the time in this field, newest first. */
    private static void newestFirst(List<JsonObject> list, final String timeField) {
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(time(s(y, timeField)), time(s(x, timeField)));
            }
        });
    }

    /** No course id (absent, empty or "0") takes every course. */
    private static boolean inCourse(JsonObject o, String courseId) {
        return courseId == null || courseId.equals("0") || courseId.length() == 0 || eq(s(o, "CourseId"), courseId);
    }

    private JsonObject noteList(StubServer.Req r) {
        JsonObject t = studyTrain(r);
        String courseId = r.p("courseId");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject n : st.notes) {
            if (l(n, "UserId") == r.uid && eq(s(n, "TargetId"), s(t, "TargetId"))
                    && inCourse(n, courseId)) {
                found.add(n);
            }
        }
        newestFirst(found, "PubTime");
        return page(found, r, 20, new Mapper() {
            public JsonElement map(JsonObject n) {
                JsonObject c = st.course(s(n, "CourseId"));
                JsonObject cat = st.catalogs.get(s(n, "CatalogId"));
                return obj("Id", i(n, "Id"), "CourseId", i(n, "CourseId"), "CourseTitle", s(c, "Name"),
                        "CatalogId", i(n, "CatalogId"), "CatalogName", s(cat, "Title"),
                        "PubTime", StubState.plain(time(s(n, "PubTime"))), "Content", s(n, "Content"));
            }
        });
    }

    // ------------------------------------------------------------------ paging

    interface Mapper {
        JsonElement map(JsonObject o);
    }

    /** {Items, TotalCount} of page pageIndex (0-based) of pageSize. */
    private static JsonObject page(List<JsonObject> all, StubServer.Req r, int defSize, Mapper m) {
        int size = Math.max(1, r.pi("pageSize", defSize));
        int index = Math.max(0, r.pi("pageIndex", 0));
        JsonArray items = new JsonArray();
        for (int n = index * size; n < Math.min(all.size(), (index + 1) * size); n++) {
            items.add(m.map(all.get(n)));
        }
        return obj("Items", items, "TotalCount", all.size());
    }
}
