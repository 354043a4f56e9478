/*
 * Keeps key/value settings in a Properties file named config, inside the app-private directory of
 * the same name. Static helpers add readable sizes, recursive directory sizing and cache clearing
 * on a background thread. A single lazily created instance keeps the first context passed in. get
 * reloads the whole file on each call, remove rewrites it through setProps, and read errors are
 * swallowed, so a missing file gives empty Properties.
 */
package com.dorbevan.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorbevan.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.Properties;

public class FileUtils {

	private final static String APP_CONFIG = "config";

	/**
	 * Created on the first getFileUtils call. Later calls return it and ignore their context.
	 */
	private static FileUtils appFile;
	private Context mContext;

	public static FileUtils getFileUtils(Context context) {
		if (appFile == null) {
			appFile = new FileUtils();
			appFile.mContext = context;
		}
		return appFile;
	}

	public String get(String key) {
		Properties props = get();
		// An absent key, or a file that cannot be read, gives null.
		return (props != null) ? props.getProperty(key) : null;
	}

	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * Reads, edits and rewrites the whole file. Absent keys are ignored, and the file is written
	 * even if nothing changed.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}

	/**
	 * 格式化单位
	 * 
	 * @param fileS 文件大小（字节）
	 * @return 带单位的大小
	 */
	public static String formatFileSize(long fileS) {// 转换文件大小
		// Zero is handled on its own because "#.00" would render it as ".00". For example, 1536
		// bytes is 1536/1024 = 1.5, shown as 1.50KB. The limits are 1024, 1024² and 1024³.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0 B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Overwrites the config file with the given properties. A failure is printed and otherwise
	 * ignored.
	 */
	private void setProps(Properties props) {
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);
			props.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取指定文件夹内所有文件大小的和
	 * 
	 * @param dir
	 *            文件夹
	 * @return size
	 */
	public static long getDirSize(File dir) {
		// Adds each file's length, and for a subdirectory adds its own entry length plus its
		// contents, counted recursively. A null or non-directory argument gives 0.
		if (dir == null) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				dirSize += file.length();
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}

	/**
	 * 统计指定文件夹内的文件数，子文件夹本身不计入
	 * 
	 * @param dir
	 * @return 文件数
	 */
	public long getFileList(File dir) {
		// Counts every entry, then for each subdirectory adds its recursive count minus one, so
		// the folder itself is not counted. For example, 2 files plus one subfolder with 3 files
		// gives 3 + 3 - 1 = 5.
		long count = 0;
		File[] files = dir.listFiles();
		count = files.length;
		for (File file : files) {
			if (file.isDirectory()) {
				count = count + getFileList(file);// 递归
				count--;
			}
		}
		return count;
	}

	/**
	 * Runs BaseApplication.clearAppCache on a new thread and reports through a handler bound to
	 * the caller's thread. what 1 means success and -1 means failure, each shown as a toast
	 * through the application context.
	 */
	public static void clearAppCache(Activity activity) {
		final BaseApplication application = (BaseApplication) activity.getApplication();
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					
					ToastUtil.TextToast(application, "缓存清除成功");
				} else {
					ToastUtil.TextToast(application, "缓存清除失败");
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					application.clearAppCache();
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
