/* Stand-in for the Umeng social share SDK, which no registry serves: an image to share, by its URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMedia {

	private final String imageUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
