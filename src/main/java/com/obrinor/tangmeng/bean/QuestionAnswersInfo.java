/*
 * Serializable pair of ints, QuestionCode and AnswerSN, both 0 until set; with no serialVersionUID
 * declared, the JVM computes one from the class shape.
 */
package com.obrinor.tangmeng.bean;

import java.io.Serializable;

public class QuestionAnswersInfo implements Serializable{

	private int QuestionCode;
	private int AnswerSN;
	public int getQuestionCode() {
		return QuestionCode;
	}
	public void setQuestionCode(int questionCode) {
		QuestionCode = questionCode;
	}
	public int getAnswerSN() {
		return AnswerSN;
	}
	public void setAnswerSN(int answerSN) {
		AnswerSN = answerSN;
	}
}
