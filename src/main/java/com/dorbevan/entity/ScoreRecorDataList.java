/*
 * Carries one points record: an int amount plus three strings for terminal type, kind and date.
 * Each is set and read through plain setters and getters with no checks.
 */
package com.dorbevan.entity;

/**
 *
 ***积分记录*****
 *
 */
public class ScoreRecorDataList {
	/**
	 * With no constructor declared, score starts at 0 and the three strings at null.
	 */
	private int score;// 积分数量
	private String appType;// app终端类型
	private String scoreType;// 积分类型(中文名)
	private String scoreDate;// 积分获取或者支付的日期
	public void setScore(int score){this.score=score;}
	public int getScore(){return this.score;}
	public void setAppType(String appType){this.appType=appType;}
	public String getAppType(){return this.appType;}
	public void setScoreType(String scoreType){this.scoreType=scoreType;}
	public String getScoreType(){return this.scoreType;}
	public void setScoreDate(String scoreDate){this.scoreDate=scoreDate;}
	public String getScoreDate(){return this.scoreDate;}
	@Override
	public String toString() {
		return "ScoreRecorDataList [score=" + score + ", appType=" + appType + ", scoreType=" + scoreType
				+ ", scoreDate=" + scoreDate + "]";
	}
}
