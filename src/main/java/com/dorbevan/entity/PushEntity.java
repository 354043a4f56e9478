package com.dorbevan.entity;

/**
 * 推送透传内容：type 决定打开的页面，target 是该页面的id或地址
 */
public class PushEntity {

	/**
	 * Matched as exact strings, including the spelling "myshop_artcile".
	 */
	private String type;// myshop_artcile, myshop_product, myshop_subject, myshop_view
	private String target;
	private String title;

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

}
