/*
 * Gathers the data for one user's own page into a mutable bean: an unread count, three
 * MyShopArticleEntity pages, user info and point info. It can be filled all at once through the
 * six-argument constructor, or field by field through setters. Neither route checks for null or
 * copies the objects passed in, so callers share those instances with the bean.
 */
package com.dorbevan.entity;

public class WoDeDaTaEntity {
	//notSeeSystemMessageCount	int	未查看的系统消息数量
	private int notSeeSystemMessageCount;
	//myshop_productPage	object	我发布所有商品
	private MyShopArticleEntity myshop_productPage;
	//myshop_articlePage	objec	我发布的分享(旧版分享页)
	private MyShopArticleEntity myshop_articlePage;
	//myshop_subjectPage	object	我发布的话题(新版分享页)
	private MyShopArticleEntity myshop_subjectPage;
	//userInfo	object	用户详情
	private UserInfoEntity userInfo;
	//scoreInfo	object	积分信息
	private ScoreInfoEntity scoreInfo;
	/**
	 * The count is a plain int with no lower-bound check, so a negative value set here is returned
	 * as is.
	 */
	public int getNotSeeSystemMessageCount() {
		return notSeeSystemMessageCount;
	}
	public void setNotSeeSystemMessageCount(int notSeeSystemMessageCount) {
		this.notSeeSystemMessageCount = notSeeSystemMessageCount;
	}
	/**
	 * The three page fields share one type, MyShopArticleEntity, so passing one where another
	 * belongs compiles without error. Only the getter and setter names tell them apart.
	 */
	public MyShopArticleEntity getMyshop_productPage() {
		return myshop_productPage;
	}
	public void setMyshop_productPage(MyShopArticleEntity myshop_productPage) {
		this.myshop_productPage = myshop_productPage;
	}
	public MyShopArticleEntity getMyshop_articlePage() {
		return myshop_articlePage;
	}
	public void setMyshop_articlePage(MyShopArticleEntity myshop_articlePage) {
		this.myshop_articlePage = myshop_articlePage;
	}
	public MyShopArticleEntity getMyshop_subjectPage() {
		return myshop_subjectPage;
	}
	public void setMyshop_subjectPage(MyShopArticleEntity myshop_subjectPage) {
		this.myshop_subjectPage = myshop_subjectPage;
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
	 * Prints each nested object through its own toString and shows null for any part never set.
	 */
	@Override
	public String toString() {
		return "WoDeDaTaEntity [notSeeSystemMessageCount=" + notSeeSystemMessageCount + ", myshop_productPage="
				+ myshop_productPage + ", myshop_articlePage=" + myshop_articlePage + ", myshop_subjectPage="
				+ myshop_subjectPage + ", userInfo=" + userInfo + ", scoreInfo=" + scoreInfo + "]";
	}
	/**
	 * Arguments are stored in the order given. Because three parameters share a type, swapping the
	 * product, article and subject pages at a call site is not caught by the compiler.
	 */
	public WoDeDaTaEntity(int notSeeSystemMessageCount, MyShopArticleEntity myshop_productPage,
			MyShopArticleEntity myshop_articlePage, MyShopArticleEntity myshop_subjectPage, UserInfoEntity userInfo,
			ScoreInfoEntity scoreInfo) {
		super();
		this.notSeeSystemMessageCount = notSeeSystemMessageCount;
		this.myshop_productPage = myshop_productPage;
		this.myshop_articlePage = myshop_articlePage;
		this.myshop_subjectPage = myshop_subjectPage;
		this.userInfo = userInfo;
		this.scoreInfo = scoreInfo;
	}
	/**
	 * Leaves the count at 0 and every object field null, so callers must run the setters before
	 * reading nested data.
	 */
	public WoDeDaTaEntity() {
		super();
	}
	

}
