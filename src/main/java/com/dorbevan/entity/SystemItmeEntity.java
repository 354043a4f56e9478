package com.dorbevan.entity;

/**
 * 系统消息：type 决定点击后打开的页面，objId 是该页面的id
 */
public class SystemItmeEntity {

	private String id;// 消息id
	/**
	 * Exact, case-sensitive strings. "keFu" and "kefu" are different values.
	 */
	private String type;// keFu, youHuiJuan, wuLiu, sys_url, sys_aticale, sys_product, sys_subject
	private String objId;
	private String url;// sys_url 打开的地址
	private String title;// 标题
	private String content;// 内容
	private String img;// 图片
	/**
	 * Milliseconds since the epoch, as used by new Date(long).
	 */
	private long createDate;// 创建时间，毫秒
	/**
	 * Text flag. Only "2" means unseen.
	 */
	private String isSee;// 2 未查看

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getObjId() {
		return objId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getIsSee() {
		return isSee;
	}

}
