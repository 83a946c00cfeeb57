/*
 * Holds a user's answer to one question, with one SubAnswer per sub-question in the same order,
 * mapped to JSON through the Gson names. In each SubAnswer the checks list of 1-based option
 * numbers drives the rest: check edits it, checkToAnswer derives the answer text from it, and
 * result becomes 1 for right or 2 for wrong. answerToCheckValue goes the other way, rebuilding
 * checks for stored answers that lack them.
 */
package com.nd.up91.module.exercise.domain.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.nd.up91.component.db.annotation.Transient;
import com.nd.up91.module.exercise.base.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAnswer implements Serializable{
	
	/**
	 * Type token that lets Gson read a JSON array into a List<UserAnswer>.
	 */
	public static final TypeToken<List<UserAnswer>> LIST_TYPE_TOKEN = new TypeToken<List<UserAnswer>>() {};
	
	@SerializedName(value = "QuestionId")
	private int questionId;
	@SerializedName(value = "CostSeconds")
	private int costSeconds;
	@SerializedName(value = "AnswerTime")
	private String answerTime;
	/**
	 * Mapped by Gson under "Answers" but marked Transient for the db layer.
	 */
	@SerializedName(value = "Answers")
	@com.nd.up91.component.db.annotation.Transient
	private List<SubAnswer> subAnswers;
	/**
	 * 提交状态
	 * ||0：未提交
	 * ||1：提交中
	 * ||2：已提交
	 */
	@Transient
	private int commitStatus = CommitStatus.STATUS_NONE;
	
	public boolean isAnswered() {
		for (SubAnswer subAnswer : subAnswers) {
			if (subAnswer.getAnswer().length() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * An empty list counts as right, since no sub-answer fails the test.
	 */
	public boolean isRight() {
		for (SubAnswer subAnswer : subAnswers) {
			if (subAnswer.getResult() != 1) {
				return false;
			}
		}
		return true;
	}
	
	public boolean isAnswered(int subIndex){
		return subAnswers.get(subIndex).getAnswer().length() > 0;
	}
	
	/**
	 * Creates one empty SubAnswer per sub-question so that indexes line up with
	 * Question.subQuestions.
	 */
	public void initUserAnswer(Question question) {
		
		setQuestionId(question.getId());
		setAnswerTime("0");
		setCostSeconds(0);
		setCommitStatus(CommitStatus.STATUS_NONE);

		List<SubAnswer> subAnswers = new ArrayList<SubAnswer>();
		for (int i=0; i < question.getSubQuestions().size(); i++) {			
			subAnswers.add(new SubAnswer());
		}
		setSubAnswers(subAnswers);
	}
	
	public List<String> genAnswerList() {
		List<String> list = new ArrayList<String>();
		for(SubAnswer subAnswer :subAnswers){
			list.add(subAnswer.getAnswer());
		}
		
		return list;
	}

	/**
	 * 把答案文本转换为选中项的值列表
	 * @param questionType
	 * @param answer
	 * @param result
	 */
	public static List<Integer> answerToCheckValue(int questionType, String answer, int result) {
		// Non-objective types add the stored result first. TRUE_OR_FALSE adds 1 or 2 for the first
		// or second JUDGE_ANSWERS entry. The letter scan below then runs for every type.
		List<Integer> resList = new ArrayList<Integer>();
		//非多选、不定项选择的题型
		if (QuestionType.isSingleChoice(questionType)) {
			//如果是填空题，简答题
			if (!QuestionType.isObjective(questionType)){
				resList.add(result);
			}else if(questionType == QuestionType.TRUE_OR_FALSE){
				for(int i=0;i<QuestionType.JUDGE_ANSWERS.length;i++){
					if(QuestionType.JUDGE_ANSWERS[i].equals(answer)){
						resList.add(i+1);
					}
				}
			}

		}
		
		int checkVal = 0;
		char beginChar = 'A';
		// Each letter maps to its alphabet position, and only values 1 to 25 are kept. For
		// example, "BD" gives [2, 4], while digits, lowercase and other characters are skipped.
		for (int i=0; i < answer.length(); i++) {
			checkVal = answer.charAt(i) - beginChar + 1;
			if (checkVal > 0 && checkVal < 26) {
				resList.add(checkVal);
			}
		}
		
		return resList;
	}
	
	
	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getCostSeconds() {
		return costSeconds;
	}

	public void setCostSeconds(int costSeconds) {
		this.costSeconds = costSeconds;
	}

	public String getAnswerTime() {
        // Returns "0" when the stored value is null, empty or starts with a non-digit; for
        // example, "x5" gives "0" and "12" stays "12".
        return (answerTime != null && (answerTime.isEmpty()||answerTime.charAt(0)<'0'||answerTime.charAt(0)>'9'))?"0":(answerTime == null?"0":answerTime);
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public List<SubAnswer> getSubAnswers() {
		return subAnswers;
	}

	public void setSubAnswers(List<SubAnswer> subAnswers) {
		this.subAnswers = subAnswers;
	}

	public int getCommitStatus() {
		return commitStatus;
	}

	public void setCommitStatus(int commitStatus) {
		this.commitStatus = commitStatus;
	}


	/**
	 * Starts with empty answer text, no checks and result 0, so it reads as unanswered.
	 */
	public static class SubAnswer implements Serializable{
		@SerializedName(value = "SubAnswer")
		private String answer = "";
		@SerializedName(value = "Result")
		int result;
		@SerializedName(value = "Score")
		float score;
		@SerializedName(value = "Checks")
		private List<Integer> checks = new ArrayList<Integer>();

		public void check(SubQuestion question, int checkId, boolean isChecked) {
			// The position is found before any change and is used only by the multiple-choice
			// branch. checks.remove takes this int as a position, so passing checkId there would
			// also remove by position.
			int index = checks.indexOf(checkId);
			//单选题就放一个
			if (QuestionType.isSingleChoice(question.getType())) {
				// Unchecking a single-choice option leaves checks unchanged; checking one replaces
				// whatever was there.
				if (isChecked) {
					checks.clear();
					checks.add(checkId);
				}
			} else {
				if (isChecked) {
					if (index < 0) {
						checks.add(checkId);
					}
				} else {
					if (index >= 0) {
						checks.remove(index);
					}
				}
			}

			// The answer text is rebuilt before the result because the choice branch compares that
			// text with the sub-question's answer. For completion and brief types, the latest
			// checkId alone decides the result.
			checkToAnswer(question.getType());

            //自己计算作答结果：1为对，2为错
            if (!QuestionType.isObjective(question.getType())){
                //如果是填空题，简答题
                result = checkId == 1 ? 1: 2;
            }else {
                //如果是选择题
                result = answer.equals(question.getAnswer()) ? 1 : 2;
            }
		}

		/**
		 * Single choice uses only the first check. For example, multiple-choice checks [4, 2]
		 * build "DB" before TextUtils.sortString is applied.
		 */
		public void checkToAnswer(int questionType) {
			if(checks.isEmpty()) {
				answer = "";
			} else if (QuestionType.isSingleChoice(questionType)) {
				answer = createAnswerCode(questionType, checks.get(0));
			} else {
				StringBuilder sb = new StringBuilder();
				for (int subCheckId : checks) {
					char newChar = (char) ('A' - 1 + subCheckId);
					sb.append(newChar);
				}
				answer = sb.toString();
				answer = TextUtils.sortString(answer);
			}
		}
		/**
		 * 将根据传递进来的信息生成答案代码
		 * @param questionType
		 * @param checkId
		 * @return
		 */
		public static String createAnswerCode(int questionType, int checkId){
			// Non-objective types give the number as text. TRUE_OR_FALSE indexes JUDGE_ANSWERS, so
			// checkId must be 1 or 2. Other types give a letter; for example, 3 gives "C".
			String answerCode = "";
			if (!QuestionType.isObjective(questionType)){
				//如果是填空题，简答题
				answerCode = String.valueOf(checkId);
			}else {
				//如果是选择题
				//判断题用JUDGE_ANSWERS中的文字作答案
				if(questionType == QuestionType.TRUE_OR_FALSE){
					answerCode = QuestionType.JUDGE_ANSWERS[checkId-1];
				}else{
					answerCode = String.valueOf((char) ('A' - 1 + checkId));
				}
			}
			return answerCode;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public int getResult() {
			return result;
		}

		public void setResult(int result) {
			this.result = result;
		}

		public float getScore() {
			return score;
		}

		public void setScore(float score) {
			this.score = score;
		}

		public List<Integer> getChecks() {
			return checks;
		}

		public void setChecks(List<Integer> checks) {
			this.checks = checks;
		}
	}

}
