/*
 * Holds one question read from JSON through the Gson field names, together with its sub-questions,
 * and links it to the user's saved answer. getUserAnswer loads that answer from ExerciseDao once
 * and caches it. It rebuilds checks for older rows, or creates an empty answer when none exists.
 * checkAnswer and getQuestionResult both go through that cache, so exerciseDao and kind should be
 * set before either is called.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.annotations.SerializedName;
import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.module.exercise.base.util.TextUtils;
import com.nd.up91.module.exercise.domain.dao.ExerciseDao;
import com.nd.up91.module.exercise.domain.entry.AnswerState;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
	@SerializedName(value = "SubQuestions")
	private List<SubQuestion> subQuestions;
	@SerializedName(value = "Id")
	private int id;
	@SerializedName(value = "ComplexBody")
	private String complexBody;
	@SerializedName(value = "ComplexExplanation")
	private String complexExplanation;
	@SerializedName(value = "CompletionSeconds")
	private int completionSeconds;
	@SerializedName(value = "SubjectQuestionTypeTitle")
	private String subjectQuestionTypeTitle;
	@SerializedName(value = "BaseQuestionType")
	private int type;
	/**
	 * Not stored by the db layer; getUserAnswer fills it lazily and then reuses it.
	 */
	@Transient
	private UserAnswer userAnswer;
	/**
	 * Only kind == 1 versus any other value matters; that comparison is passed as the flag on
	 * every DAO call.
	 */
	@Transient
	private int kind;

    @Transient
    private ExerciseDao  exerciseDao;

	/**
	 * A new UserAnswer built here is not saved; checkAnswer writes it first.
	 */
	public UserAnswer getUserAnswer() {
		if (userAnswer == null) {
			if (exerciseDao != null){
				userAnswer = exerciseDao.getUserAnswerByQid(kind == 1, id);
                if (userAnswer != null){
                    // Sub-answer i is paired with sub-question i, so subQuestions needs at least
                    // as many entries as the stored answer has.
                    int subQuestionsMaxIndex = userAnswer.getSubAnswers().size();
                    //有答案但没有checks的旧数据，根据答案还原checks
                    for (int i=0;i<subQuestionsMaxIndex;i++){
                        UserAnswer.SubAnswer subAnswer = userAnswer.getSubAnswers().get(i);
                        if (subAnswer.getAnswer().length() > 0
                                && subAnswer.getChecks().size() == 0) {
                            subAnswer.setChecks(UserAnswer.answerToCheckValue(subQuestions.get(i).getType(), subAnswer.getAnswer(), subAnswer.getResult()));
                        }
                    }
                }
			}
			
			if (userAnswer == null) {
				userAnswer = new UserAnswer();
				userAnswer.initUserAnswer(this);
			}
		}
		return userAnswer;
	}

	/**
	 * Ignores check ids of zero or less and sub-questions not found in this question. Otherwise it
	 * updates the matching sub-answer and saves the whole answer on every call.
	 */
	public void checkAnswer(SubQuestion subQuestion, int checkId, boolean isChecked) {
		if (checkId <= 0) {
			return;
		}
		
		int subIndex = getSubQuestions().indexOf(subQuestion);
		if (subIndex < 0) {
			return;
		}
		
		UserAnswer.SubAnswer subAnswer = getUserAnswer().getSubAnswers().get(subIndex);
		subAnswer.check(subQuestion, checkId, isChecked);
		// getUserAnswer on the line above has filled the field. Unlike in getUserAnswer,
		// exerciseDao is used here without a null check.
		this.exerciseDao.saveOrUpdateUserAnswer(this.kind == 1, this.userAnswer);
		// Any type other than MULTIPLE_CHOICE or X_CHOICE, including completion and true-or-false,
		// marks the answer committed right after the save.
		if (QuestionType.isSingleChoice(subQuestion.getType())) {
			getUserAnswer().setCommitStatus(CommitStatus.STATUS_COMMITED);
		}
	}

    /**
     * RIGHT needs every result to be 1, and WRONG needs all sub-answers answered but not all
     * right; anything else is NONE. For example, three sub-answers with two answered and one right
     * give NONE, while zero sub-answers give RIGHT.
     */
    public AnswerState getQuestionResult(){
        // Called so that the userAnswer field read below is filled.
        getUserAnswer();
        int subQuestionsMaxIndex = userAnswer.getSubAnswers().size();
        int rightCount = 0;
        int doneCount = 0;
        for (int i = 0;i< subQuestionsMaxIndex;i++){
            UserAnswer.SubAnswer subAnswer = userAnswer.getSubAnswers().get(i);
            if (subAnswer.getAnswer().length() > 0){
                doneCount++;
            }
            if (subAnswer.getResult() == 1){
                rightCount++;
            }
        }
        if (subQuestionsMaxIndex == rightCount){
            return AnswerState.RIGHT;
        }else if (subQuestionsMaxIndex == doneCount){
            return AnswerState.WRONG;
        }else {
            return AnswerState.NONE;
        }
    }

	public int getSubQuestionSize() {
		return subQuestions == null ? 0 : subQuestions.size();
	}

	/**
	 * Applies TextUtils.toDBC to the body and explanation, and through SubQuestion.textFormat to
	 * each sub-question; subQuestions must be non-null here.
	 */
	public void textFormat() {
		complexBody = TextUtils.toDBC(complexBody);
		complexExplanation = TextUtils.toDBC(complexExplanation);
		for (SubQuestion sub : subQuestions) {
			sub.textFormat();
		}
	}

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComplexBody() {
        return complexBody;
    }

    public void setComplexBody(String complexBody) {
        this.complexBody = complexBody;
    }

    public String getComplexExplanation() {
        return complexExplanation;
    }

    public void setComplexExplanation(String complexExplanation) {
        this.complexExplanation = complexExplanation;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(int completionSeconds) {
        this.completionSeconds = completionSeconds;
    }

    public String getSubjectQuestionTypeTitle() {
        return subjectQuestionTypeTitle;
    }

    public void setSubjectQuestionTypeTitle(String subjectQuestionTypeTitle) {
        this.subjectQuestionTypeTitle = subjectQuestionTypeTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SubQuestion> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<SubQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    public void setExerciseDao(ExerciseDao exerciseDao) {
        this.exerciseDao = exerciseDao;
    }

    public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
	
}
