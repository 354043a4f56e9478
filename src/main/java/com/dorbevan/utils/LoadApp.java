package com.dorbevan.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 下载并安装推荐的应用
 */
public class LoadApp {
	private static final int DOWN_OVER = 1;
	private static final int DOWN_ERROR = 2;

	private Context mContext;
	private String mDownloadUrl;
	private ProgressDialog mDownDialog;
	private File mApkFile;

	public LoadApp(Context context, String downloadUrl) {
		mContext = context;
		mDownloadUrl = downloadUrl;
	}

	// 询问是否下载
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("应用下载")
				.setMessage("是否下载并安装该应用？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				}).setNegativeButton("取消", null).show();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDownDialog.dismiss();
			if (msg.what == DOWN_OVER) {
				installApk();
			} else {
				ToastUtil.TextToast(mContext, "下载失败，请稍后再试");
			}
		}
	};

	private void downloadApk() {
		mDownDialog = new ProgressDialog(mContext);
		mDownDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownDialog.setMessage("正在下载...");
		mDownDialog.setCancelable(false);
		mDownDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "Health/Download");
					dir.mkdirs();
					mApkFile = new File(dir, Uri.parse(mDownloadUrl).getLastPathSegment());
					HttpURLConnection conn = ApiClient.open(mDownloadUrl);
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(mApkFile);
					byte[] buf = new byte[4096];
					long count = 0;
					for (int n; (n = is.read(buf)) > 0;) {
						fos.write(buf, 0, n);
						count += n;
						if (length > 0) {
							mDownDialog.setProgress((int) (count * 100 / length));
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					handler.sendEmptyMessage(DOWN_OVER);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
