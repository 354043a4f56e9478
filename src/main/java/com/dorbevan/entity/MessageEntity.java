/*
 * Answer for the reminder switch: an integer code, plus nested data whose isRemind holds the
 * current setting.
 */
package com.dorbevan.entity;

/**
 * 消息提醒开关
 */
public class MessageEntity {

	private int code;
	private MessageData data;

	public int getCode() {
		return code;
	}

	public MessageData getData() {
		return data;
	}

	public static class MessageData {

		private int isRemind;// 1 开启，2 关闭

		public int getIsRemind() {
			return isRemind;
		}

	}

}
