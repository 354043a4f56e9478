/*
 * Hosts four tab fragments switched by a bottom radio group, a right-side drawer holding an
 * expandable symptom menu, and a sign-in panel shown after a successful sign-in. On creation, if
 * the network is connected, worker threads fetch the symptom categories, the version info and (for
 * a stored user id) sign-in data. Each fetch that finishes sends a Message to the main-thread
 * handler, which dispatches on msg.what to bind views, show a dialog or show a toast. Drawer open
 * state is kept in isDirection_right by a drawer listener, and materialMenu reads it to decide
 * whether to open or close. The multi-select switch and the confirm image share the menu data in
 * entry and the mode flag in mIsChecked.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.adapter.MenuAdapter;
import com.dorbevan.adapter.SignInAdapter;
import com.dorbevan.entity.MenuDetil;
import com.dorbevan.entity.MenuDetilItem;
import com.dorbevan.entity.MenuEntity;
import com.dorbevan.entity.SignInEntity;
import com.dorbevan.entity.SingData;
import com.dorbevan.entity.VersionEntity;
import com.dorbevan.fragment.DanpinFragment;
import com.dorbevan.fragment.FanleiFragment;
import com.dorbevan.fragment.HomeFragement;
import com.dorbevan.fragment.WoDeFragment;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.VersionUpdateDialog;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.CustormExListView;
import com.dorbevan.view.FragmentTabAdapter;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.UISwitchButton;

import java.util.ArrayList;

/**
 * 主界面为四个Fragment
 * 
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class MainActivity extends FragmentActivity implements View.OnClickListener{
	private RadioGroup mradiogroup;
	/**
	 * Filled in initView in tab order: home first, then the other three; the whole list goes to
	 * the tab adapter together with the radio group.
	 */
	private ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
	private HomeFragement mContent;
	private DrawerLayout mDrawerLayout;//实现左右滑动的容器
	private RelativeLayout right_drawer;//右滑动 drawer index
	private CustormExListView mListView;
	private MenuAdapter mAdapter;//适配器
	private UISwitchButton switch1;//多选开启与关闭
	private ImageView mImag_Vi_ischecked;
	/**
	 * Multi-select mode, mirrored from switch1 and passed into every new MenuAdapter that display
	 * builds.
	 */
	private boolean mIsChecked = false;
	private MyTextView mTxt_qidongduoxuan;
	/**
	 * Menu data from the last CSUCCESS message; null until the menu request succeeds, yet the
	 * switch listener and the confirm image click both read it.
	 */
	private MenuEntity entry;
	/**
	 * Index of the last expanded menu group, -1 when none; display re-expands it after rebuilding
	 * the adapter, and ZHANKAI scrolls to it.
	 */
	private int mPrePostion = -1;
	private ScrollView mScrollview_list;
	
	/**签到*/
	private RelativeLayout mRet_qiandao_layout;//签到布局
	private MyTextView mTxt_continous_days;//连续签到
	private MyTextView mTxt_signScore;//积分
	private CircleImageView mCircleimage_view;//头像
	private MyTextView mTxt_textveiw_time;//签到日期
	private SignInEntity signentity;
	private GridView mGrid_view;
	private MyTextView mTxt_MyTextView_discription;//词条
	private MyTextView mTxt_chakanjifen_MyTextView;//查看积分
	
	/**
	 * 这些常量用来区分两个不同的接口不同的处理
	 */
	private int SUCCESS = 110;
	/**
	 * ZHANKAI triggers the delayed scroll to the expanded group; SUCCESS/ERROR belong to sign-in,
	 * CSUCCESS/CERROR to the menu, UPDATE_SUCCESS to the version check, so one handler can tell
	 * all replies apart.
	 */
	private int ZHANKAI =140;
	private int ERROR = 100;
	
	private int CSUCCESS = 120;
	private int CERROR = 130;
	
	private Context mContext;//上下文
	/**
	 * True while the drawer is open; set only by DrawerLayoutStateListener, except when the
	 * first-run path forces it false.
	 */
	private boolean isDirection_right = false;//判断是否是在右滑动中
	
	/**
	 * Built as a field of the activity on the main thread, so handleMessage runs on the UI thread
	 * while the worker threads only post results; the outer try keeps any binding error from
	 * crashing the activity.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// A failed sign-in is dropped with no message to the user.
				if (msg.what == ERROR ) {
					// 签到失败时不做提示
				}else if (msg.what == SUCCESS ) {
					signentity = (SignInEntity) msg.obj;
					// The panel is bound only when data is present; initDeteView must run first
					// because it looks up the views that iniData writes.
					if (signentity.getData()!=null) {
						initDeteView();
						iniData(signentity.getData());
					}
				}else if (msg.what == ZHANKAI) {
					// Scrolls by group index times 50dp, e.g. group 3 gives 150dp converted to
					// pixels, treating each group header as 50dp tall.
					mScrollview_list.setScrollY(mPrePostion*DensityUtil.dip2px(mContext, 50));
				}else if (msg.what == CERROR) {
					Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}else if (msg.what == CSUCCESS) {//菜单
						try {
							entry = (MenuEntity) msg.obj;
							display(entry);
							// A new listener is attached on every CSUCCESS, replacing the earlier
							// one.
							switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									try {
										mIsChecked = isChecked;
										// Turning multi-select on clears every item's checked flag
										// before rebuilding and shows the confirm image; turning
										// it off rebuilds without clearing and hides the image.
										if (isChecked) {
											for (MenuDetil menuenti: entry.getData()) {
												for (MenuDetilItem item: menuenti.getSymptom()) {
													item.setChecked(false);
												}
											}
											display(entry);
											mImag_Vi_ischecked.setVisibility(View.VISIBLE);
											mImag_Vi_ischecked.setBackgroundResource(R.drawable.big_weixuan_hui);
											mTxt_qidongduoxuan.setTextColor(Color.parseColor("#ffffff"));
										}else {
											display(entry);
											mImag_Vi_ischecked.setVisibility(View.GONE);
											mTxt_qidongduoxuan.setTextColor(Color.parseColor("#aaffffff"));
										}
									} catch (Exception e) {
									}
								}
							});
							//首次启动时自动打开菜单
							SharedPreferences sharedataStart = mContext.getSharedPreferences("Guide", 0);// 只能在该应用程序之间使用
							// Defaults to true, so only the first successful menu load ever opens
							// the drawer, after which false is written back.
							Boolean isListStart = sharedataStart.getBoolean("isListStart", true);
							if (isListStart) {
								// Forced false so materialMenu opens the drawer instead of closing
								// it.
								isDirection_right = false;
								materialMenu();
								SharedPreferences.Editor editor = sharedataStart.edit();
								editor.putBoolean("isListStart", false);
								editor.commit();
							}
						} catch (Exception e) {
						}
				}else if (msg.what == UPDATE_SUCCESS) {//判断更新
					VersionEntity version = (VersionEntity) msg.obj;
					if (version != null) {
						try {
							// The dialog appears only if the server version code is higher than
							// the installed one and the network is still up, e.g. server 12
							// against installed 11 shows it, 11 against 11 does not.
							if (version.getVerisonCode()>PhoneUtils.getInstance(MainActivity.this).getVersion()) {
								if (ApiClient.isNetworkConnected(MainActivity.this)) {
									VersionUpdateDialog dialog = new VersionUpdateDialog(MainActivity.this,R.style.CustormDialog);
									dialog.initData(version);
									dialog.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private static final int UPDATE_SUCCESS = 1008;
	private BaseApplication app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;
		app = (BaseApplication) getApplication();
		//findviewByid;
		initView();
		// All requests are sent only when the network is connected at creation; otherwise a toast
		// is shown and this class does not try again.
		if (ApiClient.isNetworkConnected(mContext)) {
		sendViewpagr();
		sendVersionUpdateRequest();
			// Sign-in is requested only when a non-empty user id is stored.
			if (!(SPUtil.get(mContext, "userId")).equals("")) {
				singnIn();
			}
		}else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		mradiogroup = (RadioGroup) findViewById(R.id.main_bottom_group);
		mContent = new HomeFragement();
		listFragments.add(mContent);
		listFragments.add(new DanpinFragment());
		listFragments.add(new FanleiFragment());
		listFragments.add(new WoDeFragment());
		// The tab adapter is stored on the application object, so code outside this activity can
		// reach it.
		BaseApplication.getApplication().setFragmentTabAdapter(new FragmentTabAdapter(getSupportFragmentManager(), listFragments,R.id.contentfragmemt, mradiogroup));
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// Keeps isDirection_right in step with the real drawer state, which materialMenu depends
		// on.
		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());//判断drawer的状态
		right_drawer = (RelativeLayout) findViewById(R.id.right_drawer);
		
		right_drawer.setOnClickListener(this);
		mScrollview_list = (ScrollView) findViewById(R.id.scrollview_list);
		mListView = (CustormExListView) findViewById(R.id.seek_durg_exlistview);
		switch1 = (UISwitchButton) findViewById(R.id.switch1);
		mTxt_qidongduoxuan = (MyTextView) findViewById(R.id.qidongduoxuan_textview);
		mImag_Vi_ischecked = (ImageView) findViewById(R.id.image_ischecked);
		mImag_Vi_ischecked.setOnClickListener(this);
	}
	
	/**
	 * 签到初始化
	 */
	private void initDeteView() {
		mRet_qiandao_layout = (RelativeLayout) findViewById(R.id.qiandao_layout);
		mRet_qiandao_layout.setVisibility(View.VISIBLE);
		mRet_qiandao_layout.setOnClickListener(this);
		//连续签到天数
		mTxt_continous_days = (MyTextView) findViewById(R.id.continous_days);
		//积分
		mTxt_signScore = (MyTextView) findViewById(R.id.signScore);
		//头像
		mCircleimage_view = (CircleImageView) findViewById(R.id.head_view);
		//日期
		mTxt_textveiw_time = (MyTextView) findViewById(R.id.textveiw_time);
		//词条
		mTxt_MyTextView_discription = (MyTextView) findViewById(R.id.textview_discription);
		//查看积分
		mTxt_chakanjifen_MyTextView = (MyTextView) findViewById(R.id.chakanjifen_textview);
		mTxt_chakanjifen_MyTextView.setOnClickListener(this);
		//适配器
		mGrid_view = (GridView) findViewById(R.id.gridview_04);
	}

	/**
	 * Any exception, such as from missing user info, propagates to the handler's outer catch; the
	 * grid adapter receives the day list together with the current date.
	 */
	private void iniData(SingData singData) throws Exception {
		//连续签到天数
		mTxt_continous_days.setText(singData.getContinousDays()+"");
		//积分
		mTxt_signScore.setText(singData.getSignScore()+"");
		//头像
		ImageLoader.getInstance().displayImage(singData.getUserInfo().getPhoto(),mCircleimage_view);
		//日期
		mTxt_textveiw_time.setText(singData.getNowDate());
		//词条
		mTxt_MyTextView_discription.setText(singData.getTipCotent());
		//适配器
        SignInAdapter mAdapter = new SignInAdapter(mContext,singData.getList(),singData.getNowDate());
		mGrid_view.setAdapter(mAdapter);
	}

	/**
	 * 签到关联数据
	 */
	private void singnIn() {
		// Every path sends exactly one message: SUCCESS when the status is "0", otherwise ERROR,
		// with the parsed entity attached when there is one.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Base parameters from GetBaseUrl are appended with "&" because the query
					// string already holds userId and appType.
					String url = "http://user.portal.example/portal/score/signByAppType.html?userId="+SPUtil.get(mContext, "userId")+ "&appType=2"+GetBaseUrl.getBaseUrl(mContext, "&");
					String json = ApiClient.Get(url);
					if (!(json.equals(""))) {
						SignInEntity entity = new Gson().fromJson(json, SignInEntity.class);
						if (entity != null) {
							if (entity.getStatus().equals("0")) {
								msg.what = SUCCESS;
								msg.obj = entity;
							}else {
								msg.obj = entity;
								msg.what = ERROR;
							}
						}else {
							msg.what = ERROR;
						}
					}else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// Sent from the worker thread; the handler delivers it on the main thread.
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 打开或关闭右侧菜单
	 */
	public void materialMenu(){
		// Works as a toggle only while isDirection_right matches the drawer's actual state.
		if (!isDirection_right) {
			mDrawerLayout.openDrawer(right_drawer);
		}else {
			mDrawerLayout.closeDrawer(right_drawer);
		}

	}
	 /**右侧菜单
	 * @param entity 
	 */
	private void display(MenuEntity entity){
		try {
			// A fresh adapter on every call carries the current multi-select flag and the confirm
			// image view.
			mAdapter = new MenuAdapter(entity.getData(), mContext,mIsChecked,mImag_Vi_ischecked);
			mAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mListView.setLayoutParams(lp);
			mListView.setGroupIndicator(null);//设置分组指示器为空
			mListView.setAdapter(mAdapter);
			// Re-expanding the remembered group keeps the user's place when the adapter is
			// rebuilt, for example after the switch is toggled.
			if (mPrePostion !=-1) {
				mListView.expandGroup(mPrePostion);
			}
			mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				public void onGroupExpand(int groupPosition) {
					try {
						mPrePostion = groupPosition;
						//收起其他分组
						for (int i = 0; i < mListView.getCount(); ++i) {
							if (groupPosition!=i) {
								mListView.collapseGroup(i);
							}
						}
						Message msg = new Message();
						msg.what = ZHANKAI;
						// The 500 ms delay lets the expansion lay out before the scroll to
						// mPrePostion runs.
						handler.sendMessageDelayed(msg, 500);
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	
	//获取右侧菜单的症状分类数据
	private void sendViewpagr() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					// "?" starts the query string here because the path has no parameters of its
					// own.
					String url = "http://shop.portal.example/j/myshop/symptom/getSymptomCategory"+GetBaseUrl.getBaseUrl(mContext, "?");
					String json = ApiClient.Get(url);
					if (!(json.equals(""))) {
						MenuEntity entity = new Gson().fromJson(json, MenuEntity.class);
						if (entity != null) {
							if (entity.getStatus().equals("0")) {
								msg.what = CSUCCESS;
								msg.obj = entity;
							}else {
								msg.what = CERROR;
							}
						}else {
							msg.what = CERROR;
						}
					}else {
						msg.what = CERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = CERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void sendVersionUpdateRequest() {
		// Unlike the other requests, this one sends a message only on success; an empty reply or a
		// parse failure sends nothing, so no error is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ApiClient.Get("http://update.portal.example/update.jsp"+GetBaseUrl.getBaseUrl(mContext, "?"));
				if (!(json.equals(""))) {
					try {
						VersionEntity entity = new Gson().fromJson(json, VersionEntity.class);
						if (entity != null) {
							// The version is also kept on the application object so other screens
							// can read it.
							app.setVerison(entity);
							Message msg = new Message();
							msg.what = UPDATE_SUCCESS;
							msg.obj = entity;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * 返回键监听，再按一次退出程序
	 */
	private long mLngExitTime = 0;//退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit: presses at 0 and 1500 ms exit, presses at 0
			// and 2500 ms only show the toast again and reset the timer.
			if (System.currentTimeMillis() - mLngExitTime > 2000) {
				ToastUtil.TextToast(mContext, "再按一次退出程序");// 大于2000ms则认为是误操作使用Toast进行提示
				mLngExitTime = System.currentTimeMillis();
				return true;
			} else {
				// Clears the application's activity stack, sends the user to the home screen, then
				// ends the process.
				BaseApplication.getApplication().removeAll();
				Intent exit = new Intent(Intent.ACTION_MAIN);
				exit.addCategory(Intent.CATEGORY_HOME);
				exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(exit);
				System.exit(0);
			}
		}
		// Other keys keep the default behaviour.
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_ischecked://多选
			// Requires entry to be set by a successful menu load. Checked names are joined by
			// commas, e.g. A and B give "A,B" with count 2 and open MoreDrugActivity; one item
			// asks for more, none asks for a selection.
			StringBuilder sb = new StringBuilder();
			int count = 0;
			for (MenuDetil list: entry.getData()) {
				for (MenuDetilItem item: list.getSymptom()) {
					if (item.isChecked()) {
						sb.append(item.getName() + ",");
						count++;
					}
				}
			}
			if (sb.length() > 0) {
				// Drops the trailing comma added after the last name.
				String symptoms = sb.substring(0, sb.length() - 1);
				if (count >= 2) {
					Intent intent = new Intent(mContext,MoreDrugActivity.class);
					intent.putExtra("targets", symptoms);
					startActivity(intent);
				}else {
					Toast.makeText(mContext, "多选匹配模式，需选中多个症状！",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(mContext, "请选选择症状！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Tapping the sign-in panel hides it until the next sign-in result shows it again.
		case R.id.qiandao_layout://点击关闭签到布局
			mRet_qiandao_layout.setVisibility(View.GONE);
			break;
		case R.id.chakanjifen_textview://查看积分
			Intent intent = new Intent();
			intent.setClass(mContext, MyScoreActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//统计activity的生命周期
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent can time each visit to this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Only records open and closed states; sliding in between leaves the flag as it was.
	 */
	private class DrawerLayoutStateListener extends DrawerLayout.SimpleDrawerListener {
		@Override
		public void onDrawerOpened(View drawerView) {
			isDirection_right = true;
		}

		@Override
		public void onDrawerClosed(View drawerView) {
			isDirection_right = false;
		}
	}
}
