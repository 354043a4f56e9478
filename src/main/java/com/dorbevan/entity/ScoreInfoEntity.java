/*
 * Pairs a user's point count with a level name in a mutable bean. The two-argument constructor
 * fills both fields, while the no-argument one leaves score at 0 and the name null.
 */
package com.dorbevan.entity;

public class ScoreInfoEntity {
	
	private int score;//	Int	我的积分
	private String scoreLevelName;//	String	名称
	public ScoreInfoEntity(int score, String scoreLevelName) {
		super();
		this.score = score;
		this.scoreLevelName = scoreLevelName;
	}
	public ScoreInfoEntity() {
		super();
	}
	@Override
	public String toString() {
		return "ScoreInfoEntity [score=" + score + ", scoreLevelName=" + scoreLevelName + "]";
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getScoreLevelName() {
		return scoreLevelName;
	}
	public void setScoreLevelName(String scoreLevelName) {
		this.scoreLevelName = scoreLevelName;
	}

}
