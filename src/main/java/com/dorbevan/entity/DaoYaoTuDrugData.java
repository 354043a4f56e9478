package com.dorbevan.entity;

/**
 * Product detail: the product and one page of its comments.
 */
public class DaoYaoTuDrugData {

	private Product product;// 商品
	/**
	 * Product comments are PingLunItem, not the ArticleItem used for articles.
	 */
	private Pager<PingLunItem> page;// 评论分页

	public Product getProduct() {
		return product;
	}

	public Pager<PingLunItem> getPage() {
		return page;
	}

}
