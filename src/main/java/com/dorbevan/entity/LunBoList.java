package com.dorbevan.entity;

/**
 * One banner. jumpType ("myshop_subject", "myshop_product", "myshop_article", "myshop_view")
 * says what target is: a subject, product or article id, or a web address.
 */
public class LunBoList {

	private String img;// 图片
	private String title;// 标题
	private String jumpType;// 跳转类型
	/**
	 * What this holds depends on jumpType: for "myshop_view" it is a web address, and otherwise an
	 * id.
	 */
	private String target;// 跳转目标

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getTarget() {
		return target;
	}

}
