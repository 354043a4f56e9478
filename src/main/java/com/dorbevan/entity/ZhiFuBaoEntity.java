package com.dorbevan.entity;

/**
 * 支付宝下单结果
 */
public class ZhiFuBaoEntity {

	private String status;// 0 成功
	/**
	 * An opaque order string, handed to PayTask as is.
	 */
	private String data;// 交给支付宝 PayTask 的订单信息

	public String getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}

}
