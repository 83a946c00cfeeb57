/*
 * Describes one exam for a training class and renders it as a coloured notice; it is filled by
 * Gson from the SerializedName fields or rebuilt from a database row. toContentValues stores the
 * exam under a given train id and user id, with times as epoch milliseconds. convertFromCursor
 * reverses that into a throwaway Exam and returns getInfo's text directly. getInfo picks a message
 * from the online, examined, marked and enough-time flags, and colours the two times with one
 * colour and the surrounding text with another. The exam id is parsed from JSON but never stored
 * or read back.
 */
package com.nd.up91.industry.biz.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.industry.data.provider.IndustryEduContent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Exam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson needs this anonymous subclass to keep the List<Exam> generic type when it deserializes
     * an array of exams.
     */
    public static TypeToken<List<Exam>> LIST_TYPE_TOKEN = new TypeToken<List<Exam>>() {
    };

    private static final String TIME_FORMAT3 = "yyyy-MM-dd HH:mm:ss";

    /**
     * Shared by every getInfo call. The length of its pattern is also used to find where each
     * formatted time ends in the message.
     */
    private static final SimpleDateFormat sdf3 = new SimpleDateFormat(TIME_FORMAT3);

    @SerializedName("Id")
    private int id;// 考试ID;

    @SerializedName("Title")
    private String title;

    @SerializedName("Mode")
    private int mode;

    @SerializedName("BeginTime")
    private Date beginTime;

    @SerializedName("EndTime")
    private Date endTime;

    /**
     * 等于3：已结束。此时不显示
     */
    @SerializedName("ExamStatus")
    private int examStatus;

    @SerializedName("CanResitTimes")
    private int canResitTimes;

    /**
     * When this is 9 and canResitTimes is 0 or less, getInfo hides the exam.
     */
    @SerializedName("UserExamStatus")
    private int userExamStatus;

    @SerializedName("Score")
    private float score;// 分数;

    @SerializedName("HasMarked")
    private boolean hasMarked;// 是否被批改;

    @SerializedName("IsEnoughTime")
    private boolean isEnoughTime; // 是否学满时

    @SerializedName("IsOnline")
    private boolean isOnline; // 是否是线上考试

    @SerializedName("Examined")
    private boolean examined; // 是否已考过

    public int getExamStatus() {
        return examStatus;
    }

    public int getUserExamStatus() {
        return userExamStatus;
    }

    public int getCanResitTimes() {
        return canResitTimes;
    }

    /**
     * Start index of the first default-colour span, so character 0 of the message gets no span
     * from getInfo.
     */
    private static final int TAG_FIRST_ONE = 1;

    private static final String TAG_DIVI = " - ";

    private static final String S1 = "考试在";

    private static final String S2 = "进行,请按规定时间用电脑登录平台参加考试";

    private static final String S3 = "进行，您的学时未满， 请及时用电脑登录平台查看";

    private static final String S4 = "在线下进行，请及时用电脑登录平台了解详细信息";

    private static final String S5 = "在线下进行，您的学时未满，请及时用电脑登录平台了解详细信息";

    /**
     * %.1f prints the score with one decimal and %2d pads the remaining chances to two characters.
     * For example, score 85 with 2 chances prints 85.0 and " 2".
     */
    private static final String S6 = "进行，您上次最好成绩%.1f分，您还有%2d次考试机会，请及时用电脑登录平台";

    private static final String S7 = "进行，您还有%d次考试机会，请及时用电脑登录平台";

    /**
     * Returns null for hidden exams: examStatus 3, or userExamStatus 9 with no resits left.
     * Because && binds before ||, status 3 hides the exam whatever the other values are, while
     * status 9 with canResitTimes 1 is still shown. Otherwise the text is the title, S1, the begin
     * time, the separator, the end time and one suffix chosen below.
     */
    public SpannableString getInfo(final int colorRed, final int colorDefault) {
        SpannableString span = null;
        if (examStatus == 3 || userExamStatus == 9 && canResitTimes <= 0) {
            return span;
        }

        final StringBuffer sb = new StringBuffer();
        sb.append(title);
        sb.append(S1);
        // For an exam not yet taken, the suffix depends on whether the exam is online and whether
        // study hours are complete. For a taken exam, the suffix includes the score and the chance
        // count once it is marked, and only the chance count before that.
        if (!examined) { // 未考过
            if (isOnline) {
                if (isEnoughTime) {
                    sb.append(sdf3.format(beginTime)).append(TAG_DIVI).append(sdf3.format(endTime)).append(S2);
                } else {
                    sb.append(sdf3.format(beginTime)).append(TAG_DIVI).append(sdf3.format(endTime)).append(S3);
                }
            } else {
                if (isEnoughTime) {
                    sb.append(sdf3.format(beginTime)).append(TAG_DIVI).append(sdf3.format(endTime)).append(S4);
                } else {
                    sb.append(sdf3.format(beginTime)).append(TAG_DIVI).append(sdf3.format(endTime)).append(S5);
                }
            }
        } else if (hasMarked) {
            sb.append(sdf3.format(beginTime)).append(TAG_DIVI).append(sdf3.format(endTime)).append(String.format(S6, score, canResitTimes));
        } else {
            sb.append(sdf3.format(beginTime)).append(TAG_DIVI).append(sdf3.format(endTime)).append(String.format(S7, canResitTimes));
        }

        span = new SpannableString(sb.toString());

        int curIndex = TAG_FIRST_ONE;

        // The span offsets assume each formatted time has the pattern's length of 19 characters.
        // Example: a 4-character title plus the 3-character S1 gives start 7 and end 26 for the
        // begin time. After the 3-character separator, the end time runs from 29 to 48.
        int start = title.length() + S1.length();
        int end = start + TIME_FORMAT3.length();
        span.setSpan(new ForegroundColorSpan(colorDefault), curIndex, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(colorRed), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end + TAG_DIVI.length();
        end = start + TIME_FORMAT3.length();
        span.setSpan(new ForegroundColorSpan(colorRed), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Everything after the end time, which is the chosen suffix, gets the default colour.
        span.setSpan(new ForegroundColorSpan(colorDefault), end, sb.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Rebuilds only the fields getInfo reads. Stored epoch milliseconds become Dates again and any
     * non-zero integer becomes true. Returns the rendered text, or null when getInfo hides the
     * exam.
     */
    public static SpannableString convertFromCursor(Cursor c, int colorRed, int colorDefault) {
        Exam exam = new Exam();
        exam.title = c.getString(IndustryEduContent.DBExam.Columns.TITLE.getIndex());
        exam.mode = c.getInt(IndustryEduContent.DBExam.Columns.MODE.getIndex());
        final long beginTimeL = c.getLong(IndustryEduContent.DBExam.Columns.BEGIN_TIME.getIndex());
        exam.beginTime = new Date(beginTimeL);
        final long endTimeL = c.getLong(IndustryEduContent.DBExam.Columns.END_TIME.getIndex());
        exam.endTime = new Date(endTimeL);
        exam.canResitTimes = c.getInt(IndustryEduContent.DBExam.Columns.CAN_RESIT_TIMES.getIndex());
        exam.score = c.getFloat(IndustryEduContent.DBExam.Columns.SCORE.getIndex());
        exam.hasMarked = c.getInt(IndustryEduContent.DBExam.Columns.HAS_MARKED.getIndex()) == 0 ? false : true;
        exam.isEnoughTime = c.getInt(IndustryEduContent.DBExam.Columns.IS_ENOUGH_TIME.getIndex()) == 0 ? false : true;
        exam.isOnline = c.getInt(IndustryEduContent.DBExam.Columns.IS_ONLINE.getIndex()) == 0 ? false : true;
        exam.examStatus = c.getInt(IndustryEduContent.DBExam.Columns.EXAM_STATUS.getIndex());
        exam.userExamStatus = c.getInt(IndustryEduContent.DBExam.Columns.USER_EXAM_STATUS.getIndex());
        exam.examined = c.getInt(IndustryEduContent.DBExam.Columns.EXAMINED.getIndex()) == 0 ? false : true;

        return exam.getInfo(colorRed, colorDefault);
    }

    /**
     * beginTime and endTime must be non-null because getTime is called on them; they are stored as
     * epoch milliseconds so convertFromCursor can rebuild them. trainId and userId come from the
     * caller, not from the object.
     */
    public ContentValues toContentValues(String trainId, String userId) {
        ContentValues values = new ContentValues();

        values.put(IndustryEduContent.DBExam.Columns.TRAIN_ID.getName(), trainId);
        values.put(IndustryEduContent.DBExam.Columns.USER_ID.getName(), userId);
        values.put(IndustryEduContent.DBExam.Columns.TITLE.getName(), title);
        values.put(IndustryEduContent.DBExam.Columns.MODE.getName(), mode);
        values.put(IndustryEduContent.DBExam.Columns.BEGIN_TIME.getName(), beginTime.getTime());
        values.put(IndustryEduContent.DBExam.Columns.END_TIME.getName(), endTime.getTime());
        values.put(IndustryEduContent.DBExam.Columns.CAN_RESIT_TIMES.getName(), canResitTimes);
        values.put(IndustryEduContent.DBExam.Columns.SCORE.getName(), score);
        values.put(IndustryEduContent.DBExam.Columns.HAS_MARKED.getName(), hasMarked);
        values.put(IndustryEduContent.DBExam.Columns.IS_ENOUGH_TIME.getName(), isEnoughTime);
        values.put(IndustryEduContent.DBExam.Columns.IS_ONLINE.getName(), isOnline);
        values.put(IndustryEduContent.DBExam.Columns.EXAM_STATUS.getName(), examStatus);
        values.put(IndustryEduContent.DBExam.Columns.USER_EXAM_STATUS.getName(), userExamStatus);
        values.put(IndustryEduContent.DBExam.Columns.EXAMINED.getName(), examined);

        return values;
    }

}
