/*
 * Turns the wrapper's question serials into Questions groups that are shown at set times in a
 * video, returned in ascending questionInTime order. Every group receives the wrapper's serialId.
 * bAllowed marks whether every question in the group already has a nonzero last answer result.
 */
package com.nd.up91.industry.view.video.resource;

import com.nd.up91.industry.biz.model.VideoInfoWrapper;
import com.nd.up91.industry.view.video.plugins.exercise.mode.Questions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetExerciseResource
{
    public static List<Questions> getExercise(VideoInfoWrapper videoInfoWrapper)
    {
        List<Questions> questionsList = new ArrayList<Questions>();
        if(videoInfoWrapper.questionList != null)
        {
            for(VideoInfoWrapper.QuestionSerial questionSerial : videoInfoWrapper.questionList)
            {
                // Null serials and serials without an id list are skipped; a null questionList
                // yields an empty list.
                if (questionSerial == null || questionSerial.questionIds == null) continue;
                Questions questions = new Questions();
                questions.questionIds.addAll(questionSerial.questionIds);
                questions.questionInTime = questionSerial.questionInTime;
                // answerList is dereferenced in this call, so it must be non-null whenever any
                // serial reaches this line.
                questions.bAllowed = generatedAnswerResult(questions.questionIds, videoInfoWrapper.answerList);
                questions.serialId=videoInfoWrapper.serialId;
                questionsList.add(questions);
            }
        }
        //对questionsList进行排序，按questionInTime排序
        Collections.sort(questionsList, new Comparator<Questions>()
        {
            @Override
            public int compare(Questions one, Questions another)
            {
                return one.questionInTime - another.questionInTime;
            }
        });
        return questionsList;
    }

    /**
     * Counts matching answer records across all ids and compares the count with the id count. For
     * example, ids [5,7] with answers 5→1 and 7→0 give a count of 1, not 2, so the result is
     * false. An empty id list gives true.
     */
    private static boolean generatedAnswerResult(List<Integer> questionIds, List<VideoInfoWrapper.AnswerSerial> questionResult)
    {
        int nCount = 0;
        for(Integer id : questionIds)
        {
            int questionId = id;
            for(int i = 0;i < questionResult.size(); ++i)
            {
                if(questionResult.get(i).questionId == questionId && questionResult.get(i).lastResult != 0)
                {
                    ++nCount;
                }
            }
        }
        return nCount == questionIds.size() ? true : false;
    }
}
