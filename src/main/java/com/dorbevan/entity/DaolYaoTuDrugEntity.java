package com.dorbevan.entity;

/**
 * Product detail answer; status "0" means success, otherwise description says why.
 */
public class DaolYaoTuDrugEntity {

	private String status;// 状态码
	/**
	 * Meant to be shown when status is not "0".
	 */
	private String description;// 提示信息
	private DaoYaoTuDrugData data;// 商品详情

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public DaoYaoTuDrugData getData() {
		return data;
	}

}
