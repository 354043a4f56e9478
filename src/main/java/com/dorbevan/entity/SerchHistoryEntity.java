/*
 * Response bundling two string lists, hot search words and the user's search history, behind a
 * status where "0" means success.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 热门搜索词和搜索历史
 */
public class SerchHistoryEntity {

	private String status;// 0 成功
	private SerchHistoryData data;

	public String getStatus() {
		return status;
	}

	public SerchHistoryData getData() {
		return data;
	}

	public static class SerchHistoryData {

		private List<String> hotwords;// 热门搜索
		private List<String> history;// 搜索历史

		public List<String> getHotwords() {
			return hotwords;
		}

		public List<String> getHistory() {
			return history;
		}

	}

}
