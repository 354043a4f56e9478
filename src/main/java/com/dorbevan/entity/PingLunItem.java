/*
 * One comment: its author's id, name and avatar, the name of the user it replies to, the text, and
 * the creation time as a long in milliseconds.
 */
package com.dorbevan.entity;

/**
 * 评论
 */
public class PingLunItem {

	private String createUserId;// 评论人id
	private String createUserName;// 评论人
	private String headImg;// 评论人头像
	private String toUserName;// 被回复人
	private String content;// 内容
	private long createTime;// 评论时间，毫秒

	public String getCreateUserId() {
		return createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

}
