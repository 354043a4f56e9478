/*
 * Subject-list response: status "0" means success. SubjectPage holds totalPage for paging plus one
 * page of list entries.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 专题列表
 */
public class SubjectEntity {

	private String status;// 0 成功
	private SubjectPage data;

	public String getStatus() {
		return status;
	}

	public SubjectPage getData() {
		return data;
	}

	public static class SubjectPage {

		private int totalPage;// 总页数
		private List<HomeList> list;

		public int getTotalPage() {
			return totalPage;
		}

		public List<HomeList> getList() {
			return list;
		}

	}

}
