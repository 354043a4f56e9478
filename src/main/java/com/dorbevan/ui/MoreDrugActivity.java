/*
 * Shows the drugs that match several symptoms passed in the "targets" extra, plus a right-hand
 * drawer of symptom categories where multi-select can be turned on to pick symptoms and open a new
 * instance of this screen. When the network is up, onCreate starts two worker threads: one fetches
 * the drug list and one fetches the category menu. Each thread posts one Message to handler, whose
 * what code picks the branch on the main thread. Drug-list success fills the ListView and only
 * then wires the share button that toggles the drawer. Menu success renders the expandable list
 * and attaches the switch listener, and the fields entry, mIsChecked and mPrePostion are shared by
 * display, the switch listener and onClick.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.dorbevan.R;
import com.dorbevan.adapter.MenuAdapter;
import com.dorbevan.adapter.MoreDrugListAdapter;
import com.dorbevan.entity.MenuDetil;
import com.dorbevan.entity.MenuDetilItem;
import com.dorbevan.entity.MenuEntity;
import com.dorbevan.entity.MoreDrugEntity;
import com.dorbevan.entity.MoreDrugList;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.view.CustormExListView;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.UISwitchButton;

import java.net.URLEncoder;
import java.util.List;

public class MoreDrugActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRet_more_druglayout;
	private Context mContext;
	private RelativeLayout mRet_hand_back;// 返回
	private ListView mListVi_more;
	private MoreDrugListAdapter mAdapter;
	private UMSocialService mController;
	public String mStrshareTitle = "邀请你和我一起使用捣药兔";
	public String mStrshareUrl = "";
	public String mStrshareImg = "";
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mhand_share;
	private boolean falge = true;
	/**
	 * Extra message codes for handler, used next to the ERROR and SUCCESS codes of the drug-list
	 * request: ZHANKAI is posted after a group expands, and CSUCCESS/CERROR carry the menu request
	 * result.
	 */
	private int ZHANKAI = 140;
	private int CSUCCESS = 120;
	private int CERROR = 130;
	/**
	 * Index of the last expanded category group, or -1 while none has been expanded; display
	 * re-expands it and the ZHANKAI branch scrolls to it.
	 */
	private int mPrePostion = -1;
	private MenuEntity entry;
	private UISwitchButton switch1;
	private MyTextView mTxt_qidongduoxuan; // 启动多选
	private ImageView mImag_Vi_ischecked;// 确定按钮
	private MenuAdapter mMAdapter;
	/**
	 * Mirrors the drawer's open state through DrawerLayoutStateListener so materialMenu knows
	 * whether to open or close.
	 */
	private boolean isDirection_right = false;
	private RelativeLayout right_drawer;
	/**
	 * Current state of the multi-select switch; it is passed to every new MenuAdapter that display
	 * builds.
	 */
	private boolean mIsChecked = false;
	private MoreDrugEntity entity;
	private String targets;
	/**
	 * Created as a field on the main thread, so every branch below runs on the UI thread even
	 * though the messages come from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == ERROR) {
					loadingStop();
					Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (msg.what == SUCCESS) {
					loadingStop();
					entity = (MoreDrugEntity) msg.obj;
					initData(entity.getData().getList());
					// The share button only reacts after the drug list has loaded, so a tap before
					// that does nothing.
					mhand_share.setOnClickListener(MoreDrugActivity.this);
				} else if (msg.what == ZHANKAI) {
					// Assumes 50dp per group header, so for mPrePostion 3 the scroll view moves to
					// 3 × 50dp converted to pixels.
					mScrollview_list.setScrollY(mPrePostion
							* DensityUtil.dip2px(mContext, 50));
				} else if (msg.what == CERROR) {
					Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (msg.what == CSUCCESS) {
					entry = (MenuEntity) msg.obj;
					display(entry);
					// A new listener is set each time a menu result arrives; it captures entry,
					// which the handler has just assigned.
					switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								mIsChecked = isChecked;
								if (isChecked) {

									// Turning multi-select on clears every earlier check before
									// the list is rebuilt, so each selection starts empty.
									for (MenuDetil menuenti : entry.getData()) {
										for (MenuDetilItem item : menuenti
												.getSymptom()) {
											item.setChecked(false);
										}
									}

									// display builds a fresh adapter that sees the new mIsChecked
									// value.
									display(entry);
									mImag_Vi_ischecked
											.setVisibility(View.VISIBLE);
									mImag_Vi_ischecked
											.setBackgroundResource(R.drawable.big_weixuan_hui);
									mTxt_qidongduoxuan.setTextColor(Color
											.parseColor("#ffffff"));
								} else {

									display(entry);
									mImag_Vi_ischecked
											.setVisibility(View.GONE);
									mTxt_qidongduoxuan.setTextColor(Color
											.parseColor("#aaffffff"));
								}
							} catch (Exception e) {
							}
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private ScrollView mScrollview_list;
	private ImageView loading_tuzhi;
	private AnimationDrawable anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moredrug_layout);
		mContext = this;
		// A comma-separated list of symptom names, which is the format onClick builds for the next
		// instance; it is used both in the request URL and by the adapter.
		targets = getIntent().getExtras().getString("targets");

		initView();
		if (ApiClient.isNetworkConnected(mContext)) {
			sendMorDrugList();
			sendMeunList();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}

	}

	private void initView() {
		mRet_more_druglayout = (RelativeLayout) findViewById(R.id.more_druglayout);
		mRet_hand_back = (RelativeLayout) findViewById(R.id.ret_title_menus);// 返回
		mhand_share = (RelativeLayout) findViewById(R.id.hand_share);// 分享
		mRet_hand_back.setOnClickListener(this);
		mListVi_more = (ListView) findViewById(R.id.more_listview);
		mListVi_more.setFocusable(false);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
		right_drawer = (RelativeLayout) findViewById(R.id.right_drawer);
		right_drawer.setOnClickListener(MoreDrugActivity.this);
		mScrollview_list = (ScrollView) findViewById(R.id.scrollview_list);
		mListView = (CustormExListView) findViewById(R.id.seek_durg_exlistview);
		switch1 = (UISwitchButton) findViewById(R.id.switch1);
		mTxt_qidongduoxuan = (MyTextView) findViewById(R.id.qidongduoxuan_textview);
		mImag_Vi_ischecked = (ImageView) findViewById(R.id.image_ischecked);
		mImag_Vi_ischecked.setOnClickListener(this);
		loadingTuzi();
	}

	// 跳转动画
	private void loadingTuzi() {
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}

	private void loadingStart() {
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}

	// 动画停止
	private void loadingStop() {
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}

	private void initData(List<MoreDrugList> listitems) {
		try {
			// A null list only adds a toast; the adapter below is still created with it.
			if (listitems == null) {
				Toast.makeText(mContext, "亲，沒有匹配结果！", Toast.LENGTH_SHORT).show();

			}

			mAdapter = new MoreDrugListAdapter(mContext,
					targets.replace(",", "+"), listitems);
			mListVi_more.setAdapter(mAdapter);
			mListVi_more.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// The title bar fades in with the estimated scroll: up to 20px alpha is 0, and
					// below 1500px it is t/1500×255, so t=750 gives 127. From 1500 on the alpha is
					// left at the last value set.
					int t = getScrollY();
					if (t <= 3000) {// 设置标题的背景颜色

						if (t <= 20) {
							mRet_more_druglayout.getBackground().setAlpha(0);
						} else if (t < 1500) {
							int progress = (int) (new Float(t)
									/ new Float(1500) * 255);
							mRet_more_druglayout.getBackground().setAlpha(
									progress);

						}
					}
				}
			});

		} catch (Exception e) {

		}
	}

	/**
	 * Estimates the list's scroll offset by assuming every row is as tall as the first visible
	 * child. For example, with first visible position 2, row height 100 and child top -30, the
	 * result is 30 + 200 = 230; an empty list gives 0.
	 */
	public int getScrollY() {
		int scrollY = 0;
		View c = mListVi_more.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = mListVi_more.getFirstVisiblePosition();
		scrollY = -c.getTop() + firstVisiblePosition * c.getHeight();
		return scrollY;

	}

	private class DrawerLayoutStateListener extends
			DrawerLayout.SimpleDrawerListener {
		@Override
		public void onDrawerOpened(View drawerView) {
			isDirection_right = true;

		}

		@Override
		public void onDrawerClosed(View drawerView) {
			isDirection_right = false;

		}
	}

	private CustormExListView mListView;

	/**
	 * 打开或关闭右侧边栏
	 */
	public void materialMenu() {

		// Relies on isDirection_right, which the listener keeps in step with the drawer.
		if (!isDirection_right) {

			mDrawerLayout.openDrawer(right_drawer);

		} else {

			mDrawerLayout.closeDrawer(right_drawer);

		}
	}

	@SuppressLint("NewApi")
	private void display(MenuEntity entity) {

		// A new adapter is built on each call with the current multi-select flag and the confirm
		// image, so expanded state is lost and restored below.
		mMAdapter = new MenuAdapter(entity.getData(), mContext, mIsChecked,
				mImag_Vi_ischecked);

		mMAdapter.notifyDataSetChanged();

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(lp);
		mListView.setGroupIndicator(null);
		mListView.setAdapter(mMAdapter);
		// The new adapter starts with every group collapsed, so the last expanded group is opened
		// again.
		if (mPrePostion != -1) {
			mListView.expandGroup(mPrePostion);
		}
		mListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						try {
							mPrePostion = groupPosition;
							// Collapses every other index so that only one group stays open at a
							// time.
							for (int j = 0; j < mListView.getCount(); j++) {
								if (groupPosition != j) {
									mListView.collapseGroup(j);
								}
							}
							Message msg = new Message();
							msg.what = ZHANKAI;
							// The 500 ms delay lets the expansion lay out before the ZHANKAI
							// branch scrolls to the group.
							handler.sendMessageDelayed(msg, 500);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 侧边栏查询
	 */
	private void sendMeunList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String urlStr = "http://shop.example/j/myshop/symptom/getSymptomCategory"
							+ GetBaseUrl.getBaseUrl(mContext, "?");
					String result = ApiClient.Get(urlStr);

					// An empty response is treated as a failure; only a parsed entity with status
					// "0" counts as success.
					if (result.equals("")) {
						msg.what = CERROR;
					} else {
						Gson gson = new Gson();

						MenuEntity entity = gson.fromJson(result,
								MenuEntity.class);

						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = CSUCCESS;
							msg.obj = entity;
						} else {
							msg.what = CERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = CERROR;
				}
				// Exactly one message is posted per request, whether it succeeded, failed or
				// threw.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 多选查询查询列表
	 */
	private void sendMorDrugList() {
		// Both the SUCCESS and the ERROR branches of handler stop this animation again.
		loadingStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();

				try {
					// The comma-separated targets are URL-encoded, and a single fixed page of up
					// to 100 results is requested.
					String urlStr = "http://shop.example/j/myshop/search/home/moreSymptomSearch?tags="
							+ URLEncoder.encode(targets, "UTF-8") + "&userId="
							+ SPUtil.get(mContext, "userId") + "&pageNo=1"
							+ "&pageSize=100"
							+ GetBaseUrl.getBaseUrl(mContext, "&");
					String result = ApiClient.Get(urlStr);

					if (result.equals("")) {
						msg.what = ERROR;
					} else {
						Gson gson = new Gson();

						MoreDrugEntity entity = gson.fromJson(result,
								MoreDrugEntity.class);

						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);

			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ret_title_menus:
			onBackPressed();
			break;
		case R.id.hand_share:
			materialMenu();
			break;
		case R.id.image_ischecked:
			// Joins the checked symptom names with trailing commas and trims the last one:
			// checking A and B gives "A,B," and then "A,B" with count 2, which opens a new
			// instance for those symptoms.
			StringBuilder sb = new StringBuilder();
			int count = 0;
			for (MenuDetil list : entry.getData()) {
				for (MenuDetilItem item : list.getSymptom()) {
					if (item.isChecked()) {
						sb.append(item.getName() + ",");
						count++;
					}
				}
			}
			if (sb.length() > 0) {
				String symptoms = sb.substring(0, sb.length() - 1);
				// Multi-match needs at least two symptoms; one checked symptom only shows a toast.
				if (count >= 2) {
					Intent intent = new Intent(mContext, MoreDrugActivity.class);
					intent.putExtra("targets", symptoms);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "多选匹配模式，需选中多个症状！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "请选选择症状！", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {

		super.onResume();
		// Starts and stops the analytics session together with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
