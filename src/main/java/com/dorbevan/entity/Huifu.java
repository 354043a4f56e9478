package com.dorbevan.entity;

/**
 * Answer to reporting an installed app for download points; description and data are shown
 * together to the user.
 */
public class Huifu {

	/**
	 * This answer uses the text "SUCCESS" where most answers use "0".
	 */
	private String status;// SUCCESS 成功
	private String description;// 提示信息
	/**
	 * Text such as the points earned, shown right after description.
	 */
	private String data;// 提示内容（积分）

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public String getData() {
		return data;
	}

}
