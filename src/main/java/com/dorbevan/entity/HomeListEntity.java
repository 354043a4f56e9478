package com.dorbevan.entity;

import java.util.List;

/**
 * Home page answer: the banners and one page of rows; status "0" means success.
 */
public class HomeListEntity {

	private String status;// 状态码
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * Only the rows are paged; the banner list arrives whole.
		 */
		private Roll roll;// 首页条目分页
		private List<LunBoList> lunbo;// 轮播图

		public Roll getRoll() {
			return roll;
		}

		public List<LunBoList> getLunbo() {
			return lunbo;
		}

	}

	public static class Roll {

		/**
		 * Stop asking for more pages once the current page reaches this number.
		 */
		private int totalPage;// 总页数
		private List<HomeList> list;// 条目

		public int getTotalPage() {
			return totalPage;
		}

		public List<HomeList> getList() {
			return list;
		}

	}

}
