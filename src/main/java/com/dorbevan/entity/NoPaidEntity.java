/*
 * Order-detail response: status "0" means success, description carries the failure reason, and
 * data holds the order.
 */
package com.dorbevan.entity;

/**
 * 订单详情（生成订单和查看订单共用）
 */
public class NoPaidEntity {

	private String status;// 0 成功
	private String description;// 失败原因
	private NoPaidItem data;

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public NoPaidItem getData() {
		return data;
	}

}
