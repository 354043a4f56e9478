/*
 * Shows a dialog with a new version's name, size and change notes, and on confirm switches to a
 * progress view and downloads the APK on a background thread. The thread writes to a .tmp file in
 * external storage and posts its progress and outcome to a Handler. When the stream ends, it
 * renames the file to .apk. The Handler then dismisses the dialog and opens the installer, but
 * only for a file whose package name and signatures match the running app. initData must be called
 * before showing the dialog, since it sets the entity that the download paths and buttons depend
 * on.
 */
package com.dorbevan.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorbevan.R;
import com.dorbevan.adapter.VersionAdapter;
import com.dorbevan.entity.VersionEntity;
import com.dorbevan.view.CircleProgressBar;
import com.dorbevan.view.MyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 检查版本更新自定义对话框
public class VersionUpdateDialog extends Dialog {

	private static final int DOWN_UPDATE = 1001;

	private static final int NO_SDCARD = 1002;

	private static final int DOWN_OVER = 1003;

	private Context mContext;

	private MyTextView mVersionNumber;

	private MyTextView mVersionSize;

	private MyTextView mVersionContentTitle;

	private MyTextView mOk;

	private MyTextView mCancel;

	private ListView mListView;

	private RelativeLayout mDisplay;

	private RelativeLayout mDown;

	private CircleProgressBar mDownBar;

	private MyTextView mDownCount;

	private RelativeLayout mDownCancel;

	private VersionEntity mVersion;

	/**
	 * Set by the cancel button in the progress view. The download loop checks it after each write,
	 * so a cancelled download leaves its partial .tmp file and never renames it.
	 */
	private boolean isCancel;

	/**
	 * A percentage written by the download thread and read by handler on DOWN_UPDATE.
	 */
	private int progress;

	private String savePath;

	/**
	 * Stays null until a run finds external storage mounted; while it is null, the download thread
	 * sends NO_SDCARD.
	 */
	private String apkFilePath;

	private String tmpFilePath = "";

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public VersionUpdateDialog(Context context) {
		super(context);
		init(context);
	}

	public VersionUpdateDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Views can only be looked up after setContentView. The layout holds an info panel and a
		// download panel, and the ok button toggles between them.
		setContentView(R.layout.version_update_dialog);

		mDisplay = (RelativeLayout) findViewById(R.id.version_update_frist_display);
		mDown = (RelativeLayout) findViewById(R.id.version_update_down_view);
		mOk = (MyTextView) findViewById(R.id.version_update_dialog_ok);
		mCancel = (MyTextView) findViewById(R.id.version_update_dialog_cancel);
		mVersionNumber = (MyTextView) findViewById(R.id.version_update_dialog_name);
		mVersionSize = (MyTextView) findViewById(R.id.version_update_dialog_size);
		mVersionContentTitle = (MyTextView) findViewById(R.id.version_update_content_title);
		mListView = (ListView) findViewById(R.id.version_update_content_listview);
		mDownCancel = (RelativeLayout) findViewById(R.id.version_update_down_view_bottom);
		mDownBar = (CircleProgressBar) findViewById(R.id.version_update_down_view_bar);
		mDownCount = (MyTextView) findViewById(R.id.version_update_down_view_barcount);
	}

	public void initData(VersionEntity entity) {
		mVersion = entity;
		mVersionNumber.setText("最新版本：" + mVersion.getVersionName());
		mVersionSize.setText("版本大小：" + mVersion.getVersionSize());
		mVersionContentTitle.setText("更新内容");

		// 获取更新内容集合数据
		String[] strs = mVersion.getTip().split(";");
		List<String> list = new ArrayList<String>();
		for (String string : strs)
			list.add(string);

		mListView.setAdapter(new VersionAdapter(mContext, list));

		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress panel is shown before the thread starts, so the first DOWN_UPDATE
				// has a visible bar to update.
				mDisplay.setVisibility(View.GONE);
				mDown.setVisibility(View.VISIBLE);
				downApkThread(mVersion.getVersionDown());
			}
		});

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mDownCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag only stops the loop. Dismissing does not interrupt the thread, which
				// exits after its current buffer is written.
				isCancel = true;
				dismiss();
			}
		});

		setCanceledOnTouchOutside(false);
	}

	/**
	 * Built with the thread that creates the dialog, so its messages are handled there; the
	 * download thread only posts codes and leaves the view changes to it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case DOWN_UPDATE:
				// Reads the shared progress field when the message is handled, so several queued
				// updates may all show the latest value.
				mDownBar.setProgress(progress);
				mDownCount.setText(progress + "%");
				break;
			case NO_SDCARD:
				VersionUpdateDialog.this.dismiss();
				Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否存在", Toast.LENGTH_SHORT)
						.show();
				break;
			case DOWN_OVER:
				VersionUpdateDialog.this.dismiss();
				installApk();
				break;
			}
		}
	};

	// 下载apk
	private void downApkThread(final String apkurl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The version name fixes both file names, so a finished download of the same
					// version is found again on a later attempt.
					String apkName = "Health_" + mVersion.getVersionName() + ".apk";
					String tmpApk = "Health_" + mVersion.getVersionName()
							+ ".tmp";
					String storageState = Environment.getExternalStorageState();
					if (storageState.equals(Environment.MEDIA_MOUNTED)) {
						savePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/Health/Update/";
						File file = new File(savePath);
						if (!file.exists()) {
							file.mkdirs();
						}
						apkFilePath = savePath + apkName;
						tmpFilePath = savePath + tmpApk;
					}

					if (apkFilePath != null && apkFilePath != "") {
						File ApkFile = new File(apkFilePath);

						// 是否已下载更新文件
						if (ApkFile.exists() && isUpdatePackage(ApkFile)) {
							VersionUpdateDialog.this.dismiss();
							installApk();
						} else {
							if (ApkFile.exists()) {
								ApkFile.delete();
							}

							File tmpFile = new File(tmpFilePath);
							// Bytes go to the .tmp file first, so the .apk name exists only after
							// the whole stream has been read and renamed.
							FileOutputStream fos = new FileOutputStream(tmpFile);

							URL url = new URL(apkurl);
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.connect();
							int length = conn.getContentLength();
							InputStream is = conn.getInputStream();

							int count = 0;
							byte[] buf = new byte[1024];

							do {
								int numread = is.read(buf);
								count += numread;
								// With length 2048 and count 1024, (1024 / 2048) × 100 gives 50.
								// The float cast keeps the division from truncating to 0.
								progress = (int) (((float) count / length) * 100);
								// 更新进度
								handler.sendEmptyMessage(DOWN_UPDATE);
								// read returns -1 at the end of the stream. Only then is the .tmp
								// renamed, and DOWN_OVER is sent only if the rename succeeds.
								if (numread <= 0) {
									// 下载完成
									if (tmpFile.renameTo(ApkFile)) {
										// 通知安装
										handler.sendEmptyMessage(DOWN_OVER);
									}
									break;
								}
								fos.write(buf, 0, numread);
							} while (!isCancel);// 点击取消就停止下载

							fos.close();
							is.close();
						}
					} else {
						// 没有挂载SD卡，无法下载文件
						handler.sendEmptyMessage(NO_SDCARD);
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();// 线程开始
	}

	// 安装apk
	private void installApk() {
		// The check is repeated here before launching. A file that fails is deleted so the next
		// attempt downloads it again.
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		if (!isUpdatePackage(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type hands the file to the system installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	// 安装包须与当前应用包名及签名一致
	private boolean isUpdatePackage(File apkFile) {
		try {
			PackageManager pm = mContext.getPackageManager();
			String packageName = mContext.getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && installed.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
