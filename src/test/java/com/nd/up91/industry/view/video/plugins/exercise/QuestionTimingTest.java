package com.nd.up91.industry.view.video.plugins.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.view.video.plugins.exercise.mode.Questions;
import com.nd.up91.industry.view.video.resource.GetExerciseResource;

import java.util.List;

import org.junit.Test;

/**
 * The rule the in-video questions rest on: the questions of the video URL answer come in time order,
 * and a question stops the video only until every one of its questions has a last result.
 */
public class QuestionTimingTest {
    @Test
    public void questionsComeInTimeOrderAndStopTheVideoUntilAllOfThemAreAnswered() {
        // The groups arrive out of time order (600, 60, 300), so the order asserted below comes
        // from getExercise, not from the JSON. LastResult 0 counts as no result; 1 and 2 both
        // count as answered.
        VideoInfoWrapper info = new Gson().fromJson("{\"SerialId\":\"vs9\","
                + "\"Questions\":[{\"QuestionInTime\":600,\"QuestionIds\":[7003]},"
                + "{\"QuestionInTime\":60,\"QuestionIds\":[7001,7002]},"
                + "{\"QuestionInTime\":300,\"QuestionIds\":[7004]}],"
                + "\"Answers\":[{\"QuestionId\":7001,\"LastResult\":1},{\"QuestionId\":7002,\"LastResult\":0},"
                + "{\"QuestionId\":7004,\"LastResult\":2},{\"QuestionId\":7003,\"LastResult\":0}]}",
                VideoInfoWrapper.class);
        List<Questions> questions = GetExerciseResource.getExercise(info);

        assertEquals(3, questions.size());
        // The group at 60 s holds 7001 (result 1) and 7002 (result 0), so one question without a
        // result is enough to stop the video.
        assertEquals(60, questions.get(0).questionInTime);
        assertEquals(300, questions.get(1).questionInTime);
        assertEquals(600, questions.get(2).questionInTime);
        // The wrapper's SerialId is carried onto the question groups.
        assertEquals("vs9", questions.get(0).serialId);
        // 7002 has no result yet: the group at 60 s still stops the video
        assertFalse(questions.get(0).bAllowed);
        // answered, right or wrong: the video plays on
        assertTrue(questions.get(1).bAllowed);
        // 7003 has result 0, so the last group stops the video too.
        assertFalse(questions.get(2).bAllowed);
    }
}
