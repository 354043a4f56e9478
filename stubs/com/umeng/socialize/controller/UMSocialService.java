/* Stand-in for the Umeng social share SDK, which no registry serves: the share service holds the content and
 * media it is given (one per media type, readable with getShareMedia) and, as no share platform is reachable,
 * a direct share is only recorded (getSharedPlatforms) and reported to its listener as done (code 200). */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseMedia;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	private static final int SHARE_DONE = 200;

	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity = new SocializeEntity();
	private final Map<Class<?>, BaseMedia> mMedia = new HashMap<Class<?>, BaseMedia>();
	private final List<SHARE_MEDIA> mShared = new ArrayList<SHARE_MEDIA>();
	private String mShareContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public String getShareContent() {
		return mShareContent;
	}

	public void setShareImage(UMImage image) {
		setShareMedia(image);
	}

	public UMImage getShareImage() {
		return getShareMedia(UMImage.class);
	}

	public void setShareMedia(BaseMedia media) {
		mMedia.put(media.getClass(), media);
	}

	public <T extends BaseMedia> T getShareMedia(Class<T> type) {
		return type.cast(mMedia.get(type));
	}

	/**
	 * The listener gets onStart and onComplete before this returns, unlike Umeng, which reports
	 * only after the platform answers.
	 */
	public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		mShared.add(platform);
		listener.onStart();
		listener.onComplete(platform, SHARE_DONE, mEntity);
	}

	public List<SHARE_MEDIA> getSharedPlatforms() {
		return new ArrayList<SHARE_MEDIA>(mShared);
	}
}
