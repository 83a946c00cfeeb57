/*
 * Builds the confirmation status shown before answers are committed. It reads the current status
 * from the executor and returns null when nothing has been answered. Otherwise it sets a title, a
 * plain or coloured message, and appends confirm and cancel actions.
 */
package com.nd.up91.module.exercise.biz.rule;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.nd.up91.module.exercise.common.IExerciseExecutor;
import com.nd.up91.module.exercise.domain.model.Action;
import com.nd.up91.module.exercise.domain.model.ExerciseStatus;

import java.util.List;

public class IndustryActionRule {
    private static final String COMMIT_TITLE      = "提交答案";
    private static final String ALL_DONE          = "您已完成全部练习，确定提交答案吗？";
    /**
     * The first %d is the done count and the second the remaining count; the span offsets in
     * bindActionStatus depend on the exact character positions of this text.
     */
    private static final String HAS_DONE          = "您已完成 %d 题，还有 %d 题未做，确定提交答案吗？";

    /**
     * Callers get null when the done count is zero or less, and must handle that as "nothing to
     * commit".
     */
    public static ExerciseStatus createActionForCommit(IExerciseExecutor exerciseExecutor){
        ExerciseStatus status  = exerciseExecutor.getCurrentExerciseStatus(0);

        if(status.getDone() <= 0){
            status = null;
        }else {
            bindActionStatus(status);
            List<Action> actions = status.getActions();
            actions.add(Action.CONFIRM_COMMIT);
            actions.add(Action.CANCEL);
        }

        return status;
    }

    /**
     * Spannable statuses get coloured counts. With done 12 and total 20: bit is 2, so 0–5 gets
     * #666666, 5–7 (the "12") its own colour, 7–13 #666666, 13–14 (the "8") another colour, and 14
     * to the end #666666 again.
     */
    private static void bindActionStatus(ExerciseStatus status){
        if(status.isSpannabled()){
            status.setTitle(COMMIT_TITLE);
            if(status.getTotal() == status.getDone()){
                SpannableString spanString = new SpannableString(ALL_DONE);
                status.setSpannableContent(spanString);
            }else {
                SpannableString spanString = new SpannableString(String.format(HAS_DONE, status.getDone(), status.getTotal() - status.getDone()));
                int bit = String.valueOf(status.getDone()).length();
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),0,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#138a11")),5,5+bit,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),5+bit,11+bit,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int bit2 = String.valueOf(status.getTotal() - status.getDone()).length();
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ec5343")),11+bit,11+bit+bit2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),11+bit+bit2,spanString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                status.setSpannableContent(spanString);
            }
        }else{
            status.setTitle(COMMIT_TITLE);
            if(status.getTotal() == status.getDone()){
                status.setContent(ALL_DONE);
            }else {
                status.setContent(String.format(HAS_DONE, status.getDone(), status.getTotal() - status.getDone()));

            }
        }
    }
}
