package com.dorbevan.entity;

/**
 * The user's invitation page; status "0" means success. input is "1" when the user has already
 * entered someone's invitation code.
 */
public class InvitationEntity {

	private String status;// 状态码
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private String code;// 我的邀请码
		/**
		 * Text, not a number: "1" means a code was already entered, so inputInvitationCode is the
		 * one to show.
		 */
		private String input;// 1 已填写邀请码
		private String inputInvitationCode;// 已填写的邀请码
		/**
		 * HTML that needs a view able to render markup.
		 */
		private String instruction;// 说明（html）
		/**
		 * The share fields fill one share action: title, text, link and image come from the
		 * server.
		 */
		private String shareInfo;// 分享说明
		private String shareShortInfo;// 分享短说明
		private String shareUrl;
		private String shareTitle;
		private String shareImg;

		public String getCode() {
			return code;
		}

		public String getInput() {
			return input;
		}

		public String getInputInvitationCode() {
			return inputInvitationCode;
		}

		public String getInstruction() {
			return instruction;
		}

		public String getShareInfo() {
			return shareInfo;
		}

		public String getShareShortInfo() {
			return shareShortInfo;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public String getShareImg() {
			return shareImg;
		}

	}

}
