/*
 * Holds one recommended app: its id, name, icon address and download address, read only through
 * getters with no setters.
 */
package com.dorbevan.entity;

/**
 * 推荐应用
 */
public class MoreDataList {

	private int appId;// 应用id
	private String name;// 应用名称
	private String iconUrl;// 图标地址
	private String downloadUrl;// 下载地址

	public int getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

}
