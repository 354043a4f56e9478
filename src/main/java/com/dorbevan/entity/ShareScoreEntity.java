/*
 * Result of a share-for-points request: status "0" means points were given, with the amount as
 * giveScore in data; "1" or "2" means none were given, and description gives the reason.
 */
package com.dorbevan.entity;

/**
 * 分享送积分的结果
 */
public class ShareScoreEntity {

	private String status;// 0 送积分，1、2 未送（description 说明原因）
	private String description;
	private ShareScoreData data;

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public ShareScoreData getData() {
		return data;
	}

	public static class ShareScoreData {

		private int giveScore;// 赠送积分

		public int getGiveScore() {
			return giveScore;
		}

	}

}
