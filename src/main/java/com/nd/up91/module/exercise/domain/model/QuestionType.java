/*
 * Defines the numeric question type codes, the fixed option labels and a code-to-name table filled
 * in the static block. The two predicates classify a type code for answer handling.
 */
package com.nd.up91.module.exercise.domain.model;

import android.support.v4.util.SparseArrayCompat;

import java.util.ArrayList;
import java.util.List;

public class QuestionType {
	public static final int SINGLE_CHOICE = 10;
    public static final int MULTIPLE_CHOICE = 15;
	public static final int X_CHOICE = 18;
	public static final int COMPLETION = 20;
	public static final int BRIEF = 25;
	public static final int TRUE_OR_FALSE = 30;
	public static final int GROUP = 50;

	public static final List<String> OBJECTIVE_OPTIONS = new ArrayList<String>();
	public static final List<String> TRUE_OR_FALSE_OPTIONS = new ArrayList<String>();
	public static final String[] JUDGE_ANSWERS = new String[]{"对", "错"};
	
	private static final int[] TYPE_CODES = {SINGLE_CHOICE, MULTIPLE_CHOICE, X_CHOICE, COMPLETION, BRIEF, TRUE_OR_FALSE, GROUP};
	private static final String[] TYPE_NAMES = {"单选题", "多选题", "不定项选择题", "填空题", "简答题", "判断题", "套题"};

	//题型代码到题型名称的映射
	private static SparseArrayCompat<String> QUESTION_TYPES = new SparseArrayCompat<String>();
	static {
		OBJECTIVE_OPTIONS.add("这题我会，对下答案");
		OBJECTIVE_OPTIONS.add("这题我不会，看下答案");
		TRUE_OR_FALSE_OPTIONS.add("对");
		TRUE_OR_FALSE_OPTIONS.add("错");
		// TYPE_CODES and TYPE_NAMES are parallel arrays, so an entry added to one needs a matching
		// entry at the same index in the other.
		for (int i=0; i < TYPE_CODES.length; i++) {
			QUESTION_TYPES.put(TYPE_CODES[i], TYPE_NAMES[i]);
		}
	}
	
	/**
	 * Only MULTIPLE_CHOICE and X_CHOICE return false, so completion, brief, true-or-false and
	 * unknown codes all count as single choice.
	 */
	public static boolean isSingleChoice(int type){
		switch (type) {
		case MULTIPLE_CHOICE:
		case X_CHOICE:
			return false;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Only COMPLETION and BRIEF return false; unknown codes count as objective.
	 */
	public static boolean isObjective(int type) {
		switch (type) {
		case COMPLETION:
		case BRIEF:
			return false;
		default:
			break;
		}
		return true;
	}

}
