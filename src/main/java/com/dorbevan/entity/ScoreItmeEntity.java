/*
 * Groups a page of records, user details and point details into one mutable holder. Each part is
 * passed in through the three-argument constructor or its own setter.
 */
package com.dorbevan.entity;

public class ScoreItmeEntity {
	
	private PageNoDataEntity page;//	object	积分记录-----json格式    list  集合
	private UserInfoEntity userInfo;//	Object	个人信息
	private ScoreInfoEntity scoreInfo;//	Object	积分信息
	public PageNoDataEntity getPage() {
		return page;
	}
	public void setPage(PageNoDataEntity page) {
		this.page = page;
	}
	public UserInfoEntity getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}
	public ScoreInfoEntity getScoreInfo() {
		return scoreInfo;
	}
	public void setScoreInfo(ScoreInfoEntity scoreInfo) {
		this.scoreInfo = scoreInfo;
	}
	/**
	 * Stores the three references as given, with no null checks. Any part passed as null stays
	 * null until its setter is called.
	 */
	public ScoreItmeEntity(PageNoDataEntity page, UserInfoEntity userInfo, ScoreInfoEntity scoreInfo) {
		super();
		this.page = page;
		this.userInfo = userInfo;
		this.scoreInfo = scoreInfo;
	}
	public ScoreItmeEntity() {
		super();
	}
	/**
	 * Delegates to each part's own toString, printing null for any part not set.
	 */
	@Override
	public String toString() {
		return "ScoreItmeEntity [page=" + page + ", userInfo=" + userInfo + ", scoreInfo=" + scoreInfo + "]";
	}

}
