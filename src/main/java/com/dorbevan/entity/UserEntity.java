package com.dorbevan.entity;

/**
 * 注册结果和个人资料；调用方直接读写字段
 */
public class UserEntity {

	/**
	 * Public fields with no getters. status is compared as text such as "SUCCESS".
	 */
	public String status;// SUCCESS, CODE_ERROR, USER_EXIST
	public UserData data;

	public static class UserData {

		public String realName;// 昵称
		public int gender;// 1 男，2 女
		public String photo;// 头像
		public int birthYear;// 出生年
		public String mobile;// 手机号
		public String addressCount;// 收货地址数
	}

}
