/*
 * Holds one bonus answer string, read and written through a single getter and setter pair.
 */
package com.sellevia.com.beans;

public class AnswerHideBean {
	private String bonusAnswer;

	public String getBonusAnswer() {
		return bonusAnswer;
	}

	public void setBonusAnswer(String bonusAnswer) {
		this.bonusAnswer = bonusAnswer;
	}
	
	
}
