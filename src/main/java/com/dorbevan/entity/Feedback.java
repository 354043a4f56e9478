package com.dorbevan.entity;

/**
 * Answer to sending user feedback; status "0" means it was received.
 */
public class Feedback {

	/**
	 * Kept as text, so it is compared with "0".
	 */
	private String status;// 状态码

	public String getStatus() {
		return status;
	}

}
