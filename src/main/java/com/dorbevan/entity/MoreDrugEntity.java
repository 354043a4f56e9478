/*
 * Wraps a multi-symptom query response: a status string, where "0" means success, and a data
 * object whose list mixes product and article entries.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 多症状查询结果
 */
public class MoreDrugEntity {

	private String status;// 0 成功
	private MoreDrugData data;

	public String getStatus() {
		return status;
	}

	public MoreDrugData getData() {
		return data;
	}

	public static class MoreDrugData {

		private List<MoreDrugList> list;// 商品和文章

		public List<MoreDrugList> getList() {
			return list;
		}

	}

}
