package com.dorbevan.entity;

/**
 * Answer to entering an invitation code or a coupon number: status "0" success, "1" refused with
 * the reason in description.
 */
public class InvitationHEntity {

	private String status;// 状态码
	/**
	 * Meant to be shown when status is "1".
	 */
	private String description;// 提示信息

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

}
