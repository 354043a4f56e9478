/*
 * Keyword search response: status "0" means success. SerchData carries totalPage for paging and
 * one page of results, each a product, an article or a subject.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 关键字搜索结果（商品、文章或专题）
 */
public class SerchEntity {

	private String status;// 0 成功
	private SerchData data;

	public String getStatus() {
		return status;
	}

	public SerchData getData() {
		return data;
	}

	public static class SerchData {

		private int totalPage;// 总页数
		private List<SerchList> list;

		public int getTotalPage() {
			return totalPage;
		}

		public List<SerchList> getList() {
			return list;
		}

	}

}
