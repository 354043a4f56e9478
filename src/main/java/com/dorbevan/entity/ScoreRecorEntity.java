/*
 * Points-history response: data holds the total page count and one page of history records, which
 * callers use for paging.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 积分记录
 */
public class ScoreRecorEntity {

	private ScoreRecorData data;

	public ScoreRecorData getData() {
		return data;
	}

	public static class ScoreRecorData {

		private int totalPage;// 总页数
		private List<ScoreRecorDataList> dataList;

		public int getTotalPage() {
			return totalPage;
		}

		public List<ScoreRecorDataList> getDataList() {
			return dataList;
		}

	}

}
