package com.dorbevan.entity;

/**
 * One article. isCollect is 0 when the user has collected it and stays null when the server
 * leaves it out.
 */
public class ArticleData {

	private String id;// 文章id
	private String title;// 标题
	private String headImage;// 头图
	/**
	 * An Integer, so null (left out) stays apart from 0 (collected). Unboxing it while null throws
	 * a NullPointerException, so test for null first.
	 */
	private Integer isCollect;// 0 已收藏
	private int collectNum;// 收藏数
	private ArticleContent articleData;// 正文
	private Share share;// 分享信息

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getHeadImage() {
		return headImage;
	}

	public Integer getIsCollect() {
		return isCollect;
	}

	/**
	 * Lets the screen flip the collected state locally after a collect request.
	 */
	public void setIsCollect(Integer isCollect) {
		this.isCollect = isCollect;
	}

	public int getCollectNum() {
		return collectNum;
	}

	public ArticleContent getArticleData() {
		return articleData;
	}

	public Share getShare() {
		return share;
	}

	public static class ArticleContent {

		/**
		 * The body is HTML and has to be shown by something that renders markup.
		 */
		private String content;// 正文html

		public String getContent() {
			return content;
		}

	}

	public static class Share {

		private String title;
		private String url;
		private String img;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		public String getImg() {
			return img;
		}

	}

}
