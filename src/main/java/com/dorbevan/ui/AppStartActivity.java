/*
 * Shows a full-screen splash screen and then hands off to either a first-run screen or the main
 * screen, optionally showing a timed advertisement image from a server in between. onCreate starts
 * a two-second timer and, when online, a background request whose JSON result reaches
 * welcomeHandler on the main thread. success() then downloads the first entry's image on another
 * thread and passes it to MyHandler for display. The static flags isjump01, isjump02 and
 * nonexecution are shared by the timers, threads and click listeners to decide which path
 * navigates and to stop the default jump once an ad is shown.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.entity.WelcomeEntity;
import com.dorbevan.utils.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static fields hold state shared between the activity, its timers and background threads; they
 * outlive a single instance, so onCreate resets the jump flags.
 */
public class AppStartActivity extends Activity {
	static String imgurl = "";
	static String imgLink = "";
	static String mTitleNam = "";
	/**
	 * Seconds the advertisement stays before the second timer navigates; it starts at 2 and is
	 * rewritten by success().
	 */
	static int time = 2;
	static long startTime;
	static long endTime;
	static String type;
	static boolean falg = true;
	private static boolean isjump01 = true;
	static boolean isjump02 = true;
	private static boolean nonexecution = true;
	private static ImageView mAdvertising;
	private static ImageView mSkip;
	private MyHandler mHandler = new MyHandler(this);
	// 获取系统时间并转化为时间戳
	private long lSysTime;

	// 请求活动数据
	String json = "";
	private long wstarttime = 0;
	private long wendtime = 0;
	/**
	 * Static reference used by the static timer and handler code to start activities and finish
	 * this screen.
	 */
	static AppStartActivity mContext;

	public static final int ERROR = 1000;
	public static final int SUCCESS = 1001;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.load);
		mContext = this;
		// Reset because static values survive from an earlier launch of this activity in the same
		// process.
		isjump01 = isjump02 = nonexecution = true;

		try {

			mAdvertising = (ImageView) findViewById(R.id.load_img);
			mSkip = (ImageView) findViewById(R.id.skip);
			PushManager.getInstance().initialize(this.getApplicationContext());
			Date dt = new Date();
			// 将当前时间转换为时间戳
			lSysTime = dt.getTime() / 1000;
			// Without a network only the default two-second timer runs, so the app moves on
			// straight after the splash.
			if (ApiClient.isNetworkConnected(AppStartActivity.this)) {
				WelComeRequest();
			}
			// 启动
			timerIntent();
		} catch (Exception e) {
		}

	}

	private void WelComeRequest() {
		wstarttime = new Date().getTime();
		// The blocking HTTP call runs off the main thread; the result always ends up as one
		// message: SUCCESS with the parsed entity, or ERROR on an empty body, a non-zero status or
		// any exception.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					json = ApiClient
							.Get("http://bbs.app.example/j/app/splashScreen/list?appType=dyt_android");
					// Set only when the request completes, so a zero value later means the call
					// threw first.
					wendtime = new Date().getTime();
					if (!json.equals("")) {
						WelcomeEntity entity = new Gson().fromJson(json,
								WelcomeEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				welcomeHandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler welcomeHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				break;
			case SUCCESS:
				WelcomeEntity entity = (WelcomeEntity) msg.obj;
				success(entity);
				break;
			}
		}
	};

	// 启动首页
	public static void timerIntent() {
		Timer timer = new Timer();
		// Navigates after two seconds unless success() has cleared isjump01 to hand control to the
		// advertisement timer.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (isjump01) {
					toDoJump();
				}
			}
		};
		timer.schedule(task, 2 * 1000);
	}

	// 启动首页
	public static void isNettimerIntent() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (isjump02) {
					toDoJump();
				}
			}
		};
		// The delay is the ad duration computed in success(), in seconds.
		timer.schedule(task, time * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Drops any pending bitmap message so it is not shown after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Runs on a Timer thread. The "Guide" preference isSouponStart defaults to true, so the first
	 * launch goes to FirstStartActivity and records false; later launches go to MainActivity.
	 */
	private static void toDoJump() {
		nonexecution = false;
		SharedPreferences sharedataStart = mContext.getSharedPreferences(
				"Guide", 0);
		Boolean isSouponStart = sharedataStart.getBoolean("isSouponStart", true);
		if (isSouponStart) {
			mContext.startActivity(new Intent(mContext,
					FirstStartActivity.class));
			mContext.finish();
			SharedPreferences.Editor editor = sharedataStart.edit();
			editor.putBoolean("isSouponStart", false);
			editor.commit();
		} else {
			mContext
					.startActivity(new Intent(mContext, MainActivity.class));
			mContext.finish();
		}
	}

	/**
	 * Holds the activity weakly and does nothing once it is collected; otherwise it shows the
	 * downloaded bitmap, wires the skip button and routes image clicks by type.
	 */
	static class MyHandler extends Handler {
		WeakReference<Activity> mActivityReference;

		MyHandler(Activity activity) {
			mActivityReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Activity activity = mActivityReference.get();
			if (activity != null) {
				try {
					mSkip.setBackgroundResource(R.drawable.tiaoguo);
					mAdvertising.setImageBitmap((Bitmap) msg.obj);
					mSkip.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clearing isjump02 stops the ad timer from starting MainActivity a
							// second time.
							isjump02 = false;
							mContext.startActivity(new Intent(mContext,
									MainActivity.class));
							mContext.finish();
						}
					});
					// An entry of type "1" gets no click action; the other types choose a target
					// screen, with imgLink passed as the id, target or URL.
					if (!type.equals("1")) {
						mAdvertising.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (type.equals("zixundetail")) {
									isjump02 = false;
									Intent web = new Intent(mContext,
											ArticleInfoActivity.class);
									web.putExtra("articleId", imgLink);
									web.putExtra("name", mTitleNam);
									web.putExtra("EXTRA_PUSH", true);
									mContext.startActivity(web);
								} else if (type.equals("cepingdetail")) {
									isjump02 = false;
									Intent web = new Intent(mContext,
											DrugDetailActivity.class);
									web.putExtra("id", imgLink);
									web.putExtra("EXTRA_PUSH", true);
									mContext.startActivity(web);
								} else if (type.equals("tiezidetail")) {
									isjump02 = false;
									Intent intent = new Intent(mContext,
											SingleSelectionActivity.class);
									intent.putExtra("target", imgLink);
									intent.putExtra("name", mTitleNam);
									intent.putExtra("EXTRA_PUSH", true);
									mContext.startActivity(intent);
								} else {
									isjump02 = false;
									Intent i = new Intent(mContext,
											WebViewActiviy.class);
									i.putExtra("url", imgLink);
									i.putExtra("title", mTitleNam);
									i.putExtra("EXTRA_PUSH", true);
									mContext.startActivity(i);
								}
							}
						});
					}
				} catch (Exception e) {
					// On failure the ad timer is left free to navigate as usual.
					isjump02 = true;
				}

			}
		}
	}

	private void success(WelcomeEntity entity) {
		// Runs on a new thread because it downloads the image over the network.
		new Thread(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					// only the first splash entry is used
					int i = 0;
					if (i < entity.getData().size()) {
						imgLink = entity.getData().get(i).getAndroidLink();
						imgurl = entity.getData().get(i).getAndroidImg();

						if ((wendtime != 0) && (wstarttime != 0)) {
							int reqtime = (int) ((wendtime - wstarttime) / 1000);
							// Trace: time is 2 and a 1500 ms request gives reqtime 1, so a 5 s
							// duration becomes 4 s; a request of 2 s or more keeps the full
							// duration.
							if (time > reqtime) {
								time = entity.getData().get(i).getDuration()
										- reqtime;
							} else {
								time = entity.getData().get(i).getDuration();
							}
						} else {
							time = entity.getData().get(i).getDuration();
						}
						startTime = entity.getData().get(i).getStartDate();
						endTime = entity.getData().get(i).getEndDate();
						type = entity.getData().get(i).getType();
						mTitleNam = entity.getData().get(i).getiOSLink();
						// Server dates are in milliseconds; dividing by 1000 matches lSysTime.
						long StartDate = (startTime / 1000);
						long EndDate = (endTime / 1000);
						InputStream in = null;
						try {
							if ((StartDate <= lSysTime)
									&& (lSysTime <= EndDate)) {
								URL url = new URL(imgurl);
								in = url.openStream();
								Bitmap bmp = BitmapFactory.decodeStream(in);
								if (nonexecution && (bmp != null)
										&& (wendtime != 0)
										&& (wstarttime != 0)) {
									// Integer division means a 1999 ms request gives 1 and passes,
									// while 2000 ms gives 2 and fails, so the ad only replaces the
									// default jump when the reply came in under two whole seconds.
									if ((((wendtime - wstarttime) / 1000) < 2)) {
										// Clearing isjump01 cancels the default jump;
										// isNettimerIntent then navigates after time seconds.
										isjump01 = false;
										isNettimerIntent();

										Message msg = mHandler.obtainMessage(0,
												bmp);
										msg.sendToTarget();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								if (in != null) {
									in.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the analytics agent.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
