/*
 * Holds the data for one sign-in screen as a mutable bean. It covers the rule text, today's date,
 * the current streak, a list of SignItem entries, a tip, user info and points per sign-in, each
 * with a plain getter and setter.
 */
package com.dorbevan.entity;

import java.util.List;

public class SingData {
	
	private String ruleIntroduction;//	签到条例描述
	private String nowDate;//	今天日期
	/**
	 * continousDays and signScore are Integer, not int. They stay null until set, and unboxing
	 * either into an int while it is null throws NullPointerException.
	 */
	private Integer continousDays;//	当前连续签到天数
	/**
	 * The list is kept by reference, not copied, so edits to it by whoever passed it in show up
	 * through getList.
	 */
	private List<SignItem> list;//	签到详情
	private String tipCotent;//	提示内容
	private UserInfo userInfo;//	Object	用户信息
	private Integer signScore;//	Int	一次签到所获得的积分值
	public String getRuleIntroduction() {
		return ruleIntroduction;
	}
	public void setRuleIntroduction(String ruleIntroduction) {
		this.ruleIntroduction = ruleIntroduction;
	}
	public String getNowDate() {
		return nowDate;
	}
	public void setNowDate(String nowDate) {
		this.nowDate = nowDate;
	}
	public Integer getContinousDays() {
		return continousDays;
	}
	public void setContinousDays(Integer continousDays) {
		this.continousDays = continousDays;
	}
	public List<SignItem> getList() {
		return list;
	}
	public void setList(List<SignItem> list) {
		this.list = list;
	}
	public String getTipCotent() {
		return tipCotent;
	}
	public void setTipCotent(String tipCotent) {
		this.tipCotent = tipCotent;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public Integer getSignScore() {
		return signScore;
	}
	public void setSignScore(Integer signScore) {
		this.signScore = signScore;
	}
	/**
	 * Prints the list through List.toString and shows null for any field never set.
	 */
	@Override
	public String toString() {
		return "SingData [ruleIntroduction=" + ruleIntroduction + ", nowDate=" + nowDate + ", continousDays="
				+ continousDays + ", list=" + list + ", tipCotent=" + tipCotent + ", userInfo=" + userInfo
				+ ", signScore=" + signScore + "]";
	}

}
