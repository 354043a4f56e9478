package com.dorbevan.entity;

import java.util.List;

/**
 * One page of single products; status "0" means success.
 */
public class DanPinEntitiy {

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
		 * Stop asking for more pages once the current page reaches this number.
		 */
		private int totalPage;// 总页数
		private List<DanpinIthem> list;// 单品

		public int getTotalPage() {
			return totalPage;
		}

		public List<DanpinIthem> getList() {
			return list;
		}

	}

}
