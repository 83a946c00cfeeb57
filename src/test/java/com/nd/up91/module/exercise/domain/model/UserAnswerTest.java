/*
 * Builds questions from lenient JSON with Gson, taps options through SubAnswer.check, and checks
 * the answer text and result code each tap leaves. In these assertions, result 1 marks a right
 * sub-answer and 2 a wrong one. The second test checks that a question with two sub-questions
 * reports its answer-sheet state only once both are answered. It also checks that a changed tap
 * moves that state from RIGHT to WRONG.
 */
package com.nd.up91.module.exercise.domain.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.nd.up91.module.exercise.domain.entry.AnswerState;

import java.util.Arrays;

import org.junit.Test;

/** How a tap on an option becomes the answer text, the result and the answer-sheet state. */
public class UserAnswerTest {

    /**
     * Builds a question with one sub-question whose type matches the base type and whose Id is 1.
     * Options must be a JSON array literal, and the answer is wrapped in single quotes. Gson reads
     * string input leniently, so unquoted keys parse.
     */
    private static Question question(int type, String options, String answer) {
        return new Gson().fromJson("{Id:1,BaseQuestionType:" + type + ",SubQuestions:[{Type:" + type
                + ",Options:" + options + ",Answer:'" + answer + "'}]}", Question.class);
    }

    /**
     * Taps option numbers that start at 1, and returns the sub-answer it changed. Later assertions
     * read getUserAnswer() again and see the taps, so the question must keep one UserAnswer across
     * calls.
     */
    private static UserAnswer.SubAnswer tap(Question q, int sub, int option, boolean checked) {
        UserAnswer.SubAnswer answer = q.getUserAnswer().getSubAnswers().get(sub);
        answer.check(q.getSubQuestions().get(sub), option, checked);
        return answer;
    }

    @Test
    public void eachKindOfQuestionIsScoredFromItsTaps() {
        Question single = question(QuestionType.SINGLE_CHOICE, "['a','b','c']", "A");
        // Option 2 maps to letter B against key A, so the text is "B" and the result is 2.
        assertAnswer("B", 2, tap(single, 0, 2, true));
        assertAnswer("A", 1, tap(single, 0, 1, true));      // another choice replaces the first
        assertAnswer("A", 1, tap(single, 0, 1, false));     // unchecking a single choice keeps it

        // Tapping options 3 then 1 gives C and A, stored as "AC". That is wrong against "ABC";
        // adding option 2 completes the key and gives result 1.
        Question multiple = question(QuestionType.MULTIPLE_CHOICE, "['a','b','c','d']", "ABC");
        tap(multiple, 0, 3, true);
        tap(multiple, 0, 1, true);
        assertAnswer("AC", 2, multiple.getUserAnswer().getSubAnswers().get(0));
        assertAnswer("ABC", 1, tap(multiple, 0, 2, true));  // letters sorted
        assertAnswer("AB", 2, tap(multiple, 0, 3, false));

        // For this type the answer text is the option's own text, not a letter.
        Question judge = question(QuestionType.TRUE_OR_FALSE, "['对','错']", "对");
        assertAnswer("错", 2, tap(judge, 0, 2, true));
        assertAnswer("对", 1, tap(judge, 0, 1, true));

        // With no options, tap 1 or 2 records the digit itself as the answer, and each tap
        // replaces the last one.
        Question brief = question(QuestionType.BRIEF, "[]", "知情权等");
        assertAnswer("1", 1, tap(brief, 0, 1, true));        // "I knew it" counts as right
        assertAnswer("2", 2, tap(brief, 0, 2, true));        // "I did not" as wrong
        assertEquals(Arrays.asList("2"), brief.getUserAnswer().genAnswerList());

        // stored answers become option checks again (1-based)
        assertEquals(Arrays.asList(1, 3), UserAnswer.answerToCheckValue(QuestionType.X_CHOICE, "AC", 1));
        // The stored answer, the second option's text, maps back to check value 2.
        assertEquals(Arrays.asList(2), UserAnswer.answerToCheckValue(QuestionType.TRUE_OR_FALSE, "错", 2));
        // A stored digit answer maps back to the same check value.
        assertEquals(Arrays.asList(2), UserAnswer.answerToCheckValue(QuestionType.COMPLETION, "2", 2));
    }

    @Test
    public void answerSheetStateNeedsEverySubQuestionOfAGroup() {
        // One question holding two sub-questions of different types, each with its own key.
        Question group = new Gson().fromJson("{Id:7,BaseQuestionType:50,SubQuestions:["
                + "{Type:10,Options:['a','b'],Answer:'A'},{Type:30,Options:['对','错'],Answer:'对'}]}", Question.class);
        // With no taps, the state is NONE.
        assertEquals(AnswerState.NONE, group.getQuestionResult());
        tap(group, 0, 1, true);
        // One of two sub-questions answered still gives NONE and no user answer.
        assertEquals(AnswerState.NONE, group.getQuestionResult());   // half answered
        assertEquals(false, group.getQuestionResult().hasUserAnswer());
        tap(group, 1, 1, true);
        // Both sub-answers match their keys, so the state is RIGHT.
        assertEquals(AnswerState.RIGHT, group.getQuestionResult());
        tap(group, 1, 2, true);
        // Switching the second sub-answer to option 2 turns the whole question WRONG, though the
        // first sub-answer stays right.
        assertEquals(AnswerState.WRONG, group.getQuestionResult());
        assertEquals(true, group.getUserAnswer().isAnswered());
        assertEquals(false, group.getUserAnswer().isRight());
    }

    /**
     * Checks both the recorded text and the result code of one sub-answer.
     */
    private static void assertAnswer(String text, int result, UserAnswer.SubAnswer answer) {
        assertEquals(text, answer.getAnswer());
        assertEquals(result, answer.getResult());
    }
}
