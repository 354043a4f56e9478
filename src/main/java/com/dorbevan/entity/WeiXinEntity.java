/*
 * WeChat Pay order response: when status is "0", WeiXinData carries the fields needed to start the
 * WeChat Pay request.
 */
package com.dorbevan.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果：调起微信支付的参数
 */
public class WeiXinEntity {

	private String status;// 0 成功
	private WeiXinData data;

	public String getStatus() {
		return status;
	}

	public WeiXinData getData() {
		return data;
	}

	public static class WeiXinData {

		private String appid;
		private String partnerid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		/**
		 * Gson maps the JSON key "package" onto this field. The field can be renamed, but the
		 * annotation value must stay "package".
		 */
		@SerializedName("package")
		private String packageValue;// package 是关键字
		private String sign;

		public String getAppid() {
			return appid;
		}

		public String getPartnerid() {
			return partnerid;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getNoncestr() {
			return noncestr;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public String getSign() {
			return sign;
		}

	}

}
