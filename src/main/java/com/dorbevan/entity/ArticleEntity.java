package com.dorbevan.entity;

/**
 * Article detail answer: the article and one page of its comments; status "0" means success.
 */
public class ArticleEntity {

	/**
	 * Kept as text, so it is compared with "0".
	 */
	private String status;// 状态码
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private ArticleData article;// 文章详情
		/**
		 * Comments arrive one page at a time with the article.
		 */
		private Pager<ArticleItem> page;// 评论分页

		public ArticleData getArticle() {
			return article;
		}

		public Pager<ArticleItem> getPage() {
			return page;
		}

	}

}
