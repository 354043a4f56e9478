/* Stand-in for the Umeng social share SDK, which no registry serves: a platform's share content (text and image). */
package com.umeng.socialize.media;

public abstract class BaseShareContent extends BaseMedia {

	private String shareContent;
	private UMImage shareImage;

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public UMImage getShareImage() {
		return shareImage;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	/** The image is this content's only media. */
	public void setShareMedia(UMImage media) {
		setShareImage(media);
	}
}
