/*
 * Launch-screen ad response: a status, where "0" means success, and a list of ads. Each ad has an
 * image, a click link, a display time in seconds and a start and end time in milliseconds.
 */
package com.dorbevan.entity;

import java.util.List;

/**
 * 启动页广告
 */
public class WelcomeEntity {

	private String status;// 0 成功
	private List<WelcomeItem> data;

	public String getStatus() {
		return status;
	}

	public List<WelcomeItem> getData() {
		return data;
	}

	public static class WelcomeItem {

		private String androidImg;// 图片地址
		private String androidLink;// 点击打开的地址
		private int duration;// 显示秒数
		private long startDate;// 开始时间，毫秒
		private long endDate;// 结束时间，毫秒
		private String type;
		private String iOSLink;// 用作点击打开页面的标题

		public String getAndroidImg() {
			return androidImg;
		}

		public String getAndroidLink() {
			return androidLink;
		}

		public int getDuration() {
			return duration;
		}

		public long getStartDate() {
			return startDate;
		}

		public long getEndDate() {
			return endDate;
		}

		public String getType() {
			return type;
		}

		/**
		 * The getter name keeps the field's lowercase i after get, matching the field iOSLink.
		 */
		public String getiOSLink() {
			return iOSLink;
		}

	}

}
