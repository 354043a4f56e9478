/*
 * System-message list response: status "0" means success, and the nested data wraps the list of
 * messages.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 系统消息列表
 */
public class SystemEntity {

	private String status;// 0 成功
	private SystemData data;

	public String getStatus() {
		return status;
	}

	public SystemData getData() {
		return data;
	}

	public static class SystemData {

		private List<SystemItmeEntity> list;

		public List<SystemItmeEntity> getList() {
			return list;
		}

	}

}
