/* Stand-in for the Umeng social share SDK, which no registry serves: what every share media has. */
package com.umeng.socialize.media;

public abstract class BaseMedia {

	private String title;
	private String targetUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
