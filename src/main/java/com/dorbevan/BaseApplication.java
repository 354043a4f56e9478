/*
 * Application object for the whole process. onCreate publishes the instance through a static
 * field, loads one font from assets and sets up the shared image loader before any screen can use
 * them. It also holds state that screens share, such as the latest server version and the open
 * activities. It builds the common JSON parameters, and clearAppCache empties the internal and
 * external cache directories and both image loader caches.
 */
package com.dorbevan;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;

import com.dorbevan.entity.VersionEntity;
import com.dorbevan.utils.MethodsCompat;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.FragmentTabAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	/**
	 * Set in onCreate, so getApplication returns null until that has run.
	 */
	private static BaseApplication application;
	private Typeface typeFace;
	private VersionEntity verison;// 服务器上的最新版本信息
	private FragmentTabAdapter fragmentTabAdapter;
	/**
	 * Activities recorded by addActivity; removeAll finishes each one and then empties the list.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public static BaseApplication getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so code reached from onCreate can already call getApplication.
		application = this;
		// Loaded once here; getTypeFace hands out this shared instance instead of reading the
		// asset again.
		typeFace = Typeface.createFromAsset(getAssets(), "FZLTXHK.ttf");
		initImageLoader();
	}

	private void initImageLoader() {
		// RGB_565 takes 2 bytes per pixel instead of 4, which halves decoded bitmap memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Priority NORM_PRIORITY - 2 = 3 keeps loader threads below the UI thread. The disk cache
		// holds 50 * 1024 * 1024 = 52,428,800 bytes, and LIFO loads the most recently requested
		// image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Must run before any ImageLoader display or clear call.
		ImageLoader.getInstance().init(config);
	}

	public Typeface getTypeFace() {
		return typeFace;
	}

	/**
	 * 接口公共参数：版本号、手机唯一标识、个推clientId等，JSON格式
	 */
	public String getBaseInfo() {
		JSONObject info = new JSONObject();
		try {
			info.put("osType", "android");
			info.put("deviceType", "android_mobile");
			info.put("version", PhoneUtils.getVersion(this));
			// The returned instance is not used; the call runs just before the static device-id
			// read.
			PhoneUtils.getInstance(this);
			info.put("imem", PhoneUtils.getPhoneDeviceID());
			info.put("clientId", SPUtil.get(this, "cid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info.toString();
	}

	public VersionEntity getVerison() {
		return verison;
	}

	public void setVerison(VersionEntity verison) {
		this.verison = verison;
	}

	public void setFragmentTabAdapter(FragmentTabAdapter fragmentTabAdapter) {
		this.fragmentTabAdapter = fragmentTabAdapter;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 退出程序时关闭所有记录的Activity
	public void removeAll() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 判断当前系统版本是否不低于VersionCode
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		return Build.VERSION.SDK_INT >= VersionCode;
	}

	/**
	 * 清除应用缓存：files、cache及sd卡上的缓存目录，图片的内存和磁盘缓存
	 */
	public void clearAppCache() {
		clearCacheFolder(getFilesDir());
		clearCacheFolder(getCacheDir());
		// The external cache directory is only looked up from API level 8 on.
		if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			clearCacheFolder(MethodsCompat.getExternalCacheDir(this));
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	private void clearCacheFolder(File dir) {
		// Null or non-directory input is ignored, and the given directory itself is kept; only its
		// contents go.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		for (File child : dir.listFiles()) {
			if (child.isDirectory()) {
				// Each child directory is emptied before it is deleted, because File.delete fails
				// on a directory that is not empty.
				clearCacheFolder(child);
			}
			child.delete();
		}
	}
}
