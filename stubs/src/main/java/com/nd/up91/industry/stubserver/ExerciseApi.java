// Stand-in for the platform's exercise service (the routes com.nd.up91.module.exercise calls under
// {RAW_API}/v3/{APP_ID}/{targetId}/{courseId}/...): start, status, question list, save batch, finish,
// best result, video questions and save video answer. Answers are graded against the seeded
// questions: choices as sorted letters ("AC"), true/false as "对"/"错", subjective questions
// (completion 20, brief 25) by the user's own "1" (knew it) / "2" (did not).
// AnswerTime is in seconds since 1970 (the app stores it as an int).
package com.nd.up91.industry.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.nd.up91.industry.stubserver.StubState.a;
import static com.nd.up91.industry.stubserver.StubState.i;
import static com.nd.up91.industry.stubserver.StubState.obj;
import static com.nd.up91.industry.stubserver.StubState.s;

final class ExerciseApi {

    private final StubState st;

    ExerciseApi(StubState st) {
        this.st = st;
    }

    static boolean handles(String key) {
        return key.equals("exercise/start") || key.equals("exercise/status") || key.equals("exercise/questionlist")
                || key.equals("exercise/savebatch") || key.equals("exercise/finish")
                || key.equals("exercise/getbestrueslt") || key.equals("serial/videoquestionlist")
                || key.equals("course/savevideoanswer");
    }

    JsonElement handle(StubServer.Req r) {
        st.trainOrFail(r.id(0));
        st.courseOrFail(r.id(1));
        if (r.key.equals("exercise/start")) {
            return start(r);
        }
        if (r.key.equals("exercise/status")) {
            return status(r);
        }
        if (r.key.equals("exercise/questionlist") || r.key.equals("serial/videoquestionlist")) {
            return questionList(r.all("qIds"));
        }
        if (r.key.equals("exercise/savebatch")) {
            return saveBatch(r);
        }
        if (r.key.equals("exercise/finish")) {
            return finish(r);
        }
        if (r.key.equals("exercise/getbestrueslt")) {
            JsonObject res = exerciseResource(r);
            int[] b = st.best(r.uid, res);
            return obj("TotalCount", b[0], "DoneCount", b[1], "CorrectCount", b[2]);
        }
        if (r.key.equals("course/savevideoanswer")) {
            return saveVideoAnswer(r);
        }
        throw new StubState.ApiError(404, "接口不存在: " + r.path);
    }

    private JsonObject exerciseResource(StubServer.Req r) {
        JsonObject res = st.resource(r.need("unitResourceId"));
        if (res == null || i(res, "Type") < 3 || i(res, "Type") > 5 || !r.id(1).equals(s(res, "CourseId"))) {
            throw new StubState.ApiError(404, "练习不存在");
        }
        return res;
    }

    private StubState.Serial latest(long uid, JsonObject res, int type) {
        StubState.Serial last = null;
        for (StubState.Serial se : st.serials.values()) {
            if (se.uid == uid && se.resourceId.equals(s(res, "Id")) && se.exerciseType == type) {
                last = se;
            }
        }
        return last;
    }

    /** Resumes the unfinished attempt (isStart "true", what the app sends) or opens a new one. */
    private JsonObject start(StubServer.Req r) {
        JsonObject res = exerciseResource(r);
        int type = r.pi("exerciseType", i(res, "Type") == 4 ? 4 : 5);
        StubState.Serial last = latest(r.uid, res, type);
        int lastStatus = last == null ? 0 : last.finished ? 2 : 1;
        StubState.Serial se = last;
        if (last == null || last.finished || "false".equals(r.p("isStart"))) {
            se = new StubState.Serial();
            se.id = "sr" + st.nextId();
            se.uid = r.uid;
            se.resourceId = s(res, "Id");
            se.exerciseType = type;
            se.questionIds.addAll(StubState.paperQuestionIds(res));
            st.serials.put(se.id, se);
        }
        JsonArray parts = new JsonArray();
        for (JsonElement p : a(res, "Parts")) {
            parts.add(obj("Title", s(p.getAsJsonObject(), "Title"), "QuestionIds", a(p.getAsJsonObject(), "QuestionIds")));
        }
        JsonArray lastResult = new JsonArray();
        if (last != null) {
            for (JsonObject ua : last.answers.values()) {
                JsonArray answers = new JsonArray();
                for (JsonElement e : a(ua, "Answers")) {
                    answers.add(obj("Answer", s(e.getAsJsonObject(), "SubAnswer"), "Result", i(e.getAsJsonObject(), "Result")));
                }
                lastResult.add(obj("QuestionId", i(ua, "QuestionId"), "Answers", answers));
            }
        }
        return obj("SerialId", se.id, "Summary", s(res, "Summary") == null ? s(res, "Title") : s(res, "Summary"),
                "LastStatus", lastStatus, "PaperPart", parts, "LastUserResult", lastResult);
    }

    private JsonObject status(StubServer.Req r) {
        JsonObject res = exerciseResource(r);
        int type = r.pi("exerciseType", i(res, "Type") == 4 ? 4 : 5);
        StubState.Serial last = latest(r.uid, res, type);
        int status = last == null ? 0 : last.finished ? 2 : 1;
        int[] c = last == null ? new int[]{StubState.paperQuestionIds(res).size(), 0, 0} : st.counts(last);
        return obj("Status", status, "TotalCount", c[0], "DoneCount", c[1], "CorrectCount", c[2], "lastStatus", status);
    }

    /** Questions in the order asked for; ids the state lacks are left out. */
    private JsonArray questionList(List<String> ids) {
        JsonArray list = new JsonArray();
        for (String raw : ids) {
            for (String id : raw.split(",")) {
                JsonObject q = id.trim().length() == 0 ? null : st.questions.get(Integer.valueOf(id.trim()));
                if (q != null) {
                    list.add(question(q));
                }
            }
        }
        return list;
    }

    private JsonObject question(JsonObject q) {
        JsonArray subs = new JsonArray();
        for (JsonElement e : a(q, "SubQuestions")) {
            JsonObject sq = e.getAsJsonObject();
            int type = i(sq, "Type");
            subs.add(obj("Body", st.text(s(sq, "Body")), "Options", options(sq), "Answer", s(sq, "Answer"),
                    "Explanation", st.text(s(sq, "Explanation")), "Type", type, "QuestionType", type,
                    "BaseQuestionType", type, "TypeName", typeName(type)));
        }
        int type = i(q, "BaseQuestionType");
        return obj("Id", i(q, "Id"), "ComplexBody", st.text(s(q, "ComplexBody")),
                "ComplexExplanation", st.text(s(q, "ComplexExplanation")),
                "CompletionSeconds", i(q, "CompletionSeconds"), "SubjectQuestionTypeTitle", typeName(type),
                "BaseQuestionType", type, "SubQuestions", subs);
    }

    private static JsonArray options(JsonObject sq) {
        int type = i(sq, "Type");
        if (type == 30 && a(sq, "Options").size() == 0) {
            return (JsonArray) StubState.json(Arrays.asList("对", "错"));
        }
        if ((type == 20 || type == 25) && a(sq, "Options").size() == 0) {
            return (JsonArray) StubState.json(Arrays.asList("这题我会，对下答案", "这题我不会，看下答案"));
        }
        return a(sq, "Options");
    }

    static String typeName(int type) {
        switch (type) {
            case 10: return "单选题";
            case 15: return "多选题";
            case 18: return "不定项选择题";
            case 20: return "填空题";
            case 25: return "简答题";
            case 30: return "判断题";
            case 50: return "套题";
            default: return "题目";
        }
    }

    /** Grades one question's answers (one per sub question) into a UserAnswer. */
    private JsonObject grade(int questionId, int costSeconds, JsonArray given) {
        JsonObject q = st.questions.get(questionId);
        if (q == null) {
            throw new StubState.ApiError(404, "题目不存在: " + questionId);
        }
        JsonArray subs = a(q, "SubQuestions");
        JsonArray answers = new JsonArray();
        for (int n = 0; n < subs.size(); n++) {
            JsonObject sq = subs.get(n).getAsJsonObject();
            int type = i(sq, "Type");
            String answer = n < given.size() && !given.get(n).isJsonNull() ? given.get(n).getAsString().trim() : "";
            boolean right;
            List<Integer> checks = new ArrayList<Integer>();
            if (type == 20 || type == 25) {
                right = answer.equals("1");
                if (answer.equals("1") || answer.equals("2")) {
                    checks.add(Integer.valueOf(answer));
                }
            } else if (type == 30) {
                right = answer.equals(s(sq, "Answer"));
                if (answer.equals("对") || answer.equals("错")) {
                    checks.add(answer.equals("对") ? 1 : 2);
                }
            } else {
                answer = sorted(answer.toUpperCase());
                right = answer.length() > 0 && answer.equals(sorted(s(sq, "Answer").toUpperCase()));
                for (char c : answer.toCharArray()) {
                    if (c >= 'A' && c <= 'Z') {
                        checks.add(c - 'A' + 1);
                    }
                }
            }
            answers.add(obj("SubAnswer", answer, "Result", right ? 1 : 2, "Score", right ? 1f : 0f, "Checks", checks));
        }
        return obj("QuestionId", questionId, "CostSeconds", costSeconds,
                "AnswerTime", String.valueOf(System.currentTimeMillis() / 1000), "Answers", answers);
    }

    private static String sorted(String s) {
        char[] c = s.toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** Body [{questionId, costSeconds, answers:[s]}]; late and repeated saves overwrite. */
    private JsonArray saveBatch(StubServer.Req r) {
        StubState.Serial se = st.serials.get(r.need("serialId"));
        if (se == null || se.uid != r.uid) {
            throw new StubState.ApiError(404, "练习记录不存在");
        }
        if (r.body == null || !r.body.isJsonArray()) {
            throw new StubState.ApiError(400, "答案格式错误");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : r.body.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            int qid = i(a, "questionId");
            if (!se.questionIds.contains(qid)) {
                throw new StubState.ApiError(400, "题目不在本次练习中: " + qid);
            }
            JsonObject ua = grade(qid, i(a, "costSeconds"), StubState.a(a, "answers"));
            se.answers.put(qid, ua);
            out.add(ua);
        }
        return out;
    }

    private JsonObject finish(StubServer.Req r) {
        StubState.Serial se = st.serials.get(r.need("serialId"));
        if (se == null || se.uid != r.uid) {
            throw new StubState.ApiError(404, "练习记录不存在");
        }
        se.finished = true;
        int[] c = st.counts(se);
        return obj("TotalCount", c[0], "DoneCount", c[1], "CorrectCount", c[2]);
    }

    /** Body {platCode, serialId, userAnswers:[{QuestionId, CostSeconds, Answers:[s]}]}. */
    private JsonArray saveVideoAnswer(StubServer.Req r) {
        if (r.body == null || !r.body.isJsonObject()) {
            throw new StubState.ApiError(400, "答案格式错误");
        }
        JsonObject body = r.body.getAsJsonObject();
        if (!st.videoSerials.containsValue(s(body, "serialId"))) {
            throw new StubState.ApiError(404, "视频练习记录不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : a(body, "userAnswers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject ua = grade(i(a, "QuestionId"), i(a, "CostSeconds"), StubState.a(a, "Answers"));
            boolean right = true;
            for (JsonElement sub : StubState.a(ua, "Answers")) {
                right &= i(sub.getAsJsonObject(), "Result") == 1;
            }
            st.videoResults.put(r.uid + "/" + i(a, "QuestionId"), right ? 1 : 2);
            out.add(ua);
        }
        return out;
    }
}
