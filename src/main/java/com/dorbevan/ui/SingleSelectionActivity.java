/*
 * Shows one subject page: it loads the subject and its comments into a list, lets the user post a
 * comment or a reply, and shares the subject through the Umeng share service. A right-hand drawer
 * lists symptom categories for choosing several symptoms at once. Each network request runs on its
 * own background thread and sends its result to the single handler as a message code, so all view
 * updates happen on the main thread. The handler, the scroll listener and the click handler share
 * entity, entry, toUserId, mPrePostion, isRefresh and mIsChecked. initView must run before any
 * request, because the handler uses the views it finds.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.net.URLEncoder;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.dorbevan.R;
import com.dorbevan.adapter.MenuAdapter;
import com.dorbevan.adapter.SingleSelectionListAdapter;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.MenuDetil;
import com.dorbevan.entity.MenuDetilItem;
import com.dorbevan.entity.MenuEntity;
import com.dorbevan.entity.SingleSelectionEntity;
import com.dorbevan.entity.SubjectData;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.ProductShare;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ShareConfiguration;
import com.dorbevan.view.CustormExListView;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.UISwitchButton;

public class SingleSelectionActivity extends BaseActivity implements
		View.OnClickListener {
	private SingleSelectionActivity mContext;
	private String target;
	private ListView mAticle_listview;
	private SingleSelectionListAdapter mAdapter;
	private SingleSelectionEntity entity;
	private RelativeLayout mRet_singleselection;
	private RelativeLayout mRet_hand_back;
	private MyTextView mTxt_hand_text;
	private MyEditText mTxt_MyEditText;
	private MyTextView mTxt_sendButton;
	private MyTextView mTxt_text_pinglun_num;
	/**
	 * Handler message codes for comment results; they must differ from each other and from every
	 * other code the handler checks, or one branch would take another's message.
	 */
	private int COMMENTSUCCESS = 1200;
	private int COMMENTERROR = 1300;
	/**
	 * Reply target for the next comment; an empty string means a plain comment, and changTouserId
	 * sets it for a reply.
	 */
	private String toUserId = "";
	private boolean EXTRA_PUSH;
	private String name;
	private AnimationDrawable anim;
	private ImageView loading_tuzhi;
	private RelativeLayout mhand_share;
	private boolean falge = true;
	private boolean isRefresh = false;
	public String mStrshareTitle = "邀请你和我一起使用捣药兔";
	public String mStrshareUrl = "";
	public String mStrshareImg = "";
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Message codes for the symptom menu request; ZHANKAI below is the code for the delayed scroll
	 * after a group opens.
	 */
	private int CSUCCESS = 120;
	private int CERROR = 130;
	/**
	 * Index of the last expanded symptom group, or -1 when none has been opened; display
	 * re-expands it and the ZHANKAI branch scrolls to it.
	 */
	private int mPrePostion = -1;
	// 侧滑
	private DrawerLayout mDrawerLayout;
	private CustormExListView mListView;
	private RelativeLayout right_drawer;
	/**
	 * Tracks whether the drawer is open, kept up to date by DrawerLayoutStateListener and read by
	 * materialMenu to choose open or close.
	 */
	private boolean isDirection_right = false;
	private MyTextView mTxt_qidongduoxuan;
	private ImageView mImag_Vi_ischecked;
	private MenuAdapter mMAdapter;
	private MenuEntity entry;
	private UISwitchButton switch1;
	private ScrollView mScrollview_list;
	/**
	 * Mirrors the multi-select switch; display hands it to each new MenuAdapter.
	 */
	private boolean mIsChecked = false;
	private int ZHANKAI = 140;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singleselectionlayout);
		mContext = this;
		// getExtras() must not be null here, so callers must always pass extras; "target" is the
		// subject id used in every request and in the share and analytics calls.
		name = this.getIntent().getExtras().getString("name");
		target = this.getIntent().getExtras().getString("target");
		EXTRA_PUSH = this.getIntent().getExtras()
				.getBoolean("EXTRA_PUSH", false);// 获取传递过来的参数
		initView();
		// Without a network only a toast is shown, so entity and entry stay null and the share
		// button never gets a listener.
		if (ApiClient.isNetworkConnected(mContext)) {
			sendArticleList();
			sendMeunList();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
		mAticle_listview.setFocusable(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CollectInfoUtil.product2(mContext, "subject", target);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * messages from the worker threads are handled on the main thread. The outer try keeps a bad
	 * response from crashing the activity.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == ERROR) {// 网络异常
					loadingStop();
					Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == SUCCESS) {
					loadingStop();
					entity = (SingleSelectionEntity) msg.obj;
					// Null data leaves the loading state stopped but the list empty and sharing
					// disabled.
					if (entity.getData() != null) {
						initData(entity.getData());
						// 获取分享的参数
						mStrshareTitle = entity.getData().getSubject()
								.getShare().getTitle();
						mStrshareUrl = entity.getData().getSubject()
								.getShare().getUrl();
						mStrshareImg = entity.getData().getSubject().getShare()
								.getImg();
						// Sharing is enabled only here, once real share title, URL and image have
						// replaced the defaults.
						mhand_share.setOnClickListener(mContext);// 控件设置监听
						initShare();// 初始化分享信息
					}
				} else if (msg.what == COMMENTSUCCESS) {
					Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
					mTxt_MyEditText.setText("");
					mTxt_MyEditText.setHint("我来说两句");
					// getCurrentFocus() can be null if no view has focus; any exception here is
					// caught by the outer try.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 隐藏键盘
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Reloads the list so the new comment shows. Setting isRefresh after starting
					// the thread is still in time, because the SUCCESS message cannot be handled
					// until this call returns; initData then scrolls to the bottom.
					sendArticleList();
					isRefresh = true;
				} else if (msg.what == COMMENTERROR) {
					Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
				} else if (msg.what == ZHANKAI) {
					// Scrolls so the open group is near the top, assuming each group row is 50dp;
					// for example, group 3 scrolls to 150dp converted to pixels.
					mScrollview_list.setScrollY(mPrePostion
							* DensityUtil.dip2px(mContext, 50));
				} else if (msg.what == CERROR) {
					Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				} else if (msg.what == CSUCCESS) {
					entry = (MenuEntity) msg.obj;
					display(entry);
					// The listener is set only after the menu arrives, because its body walks
					// entry. Turning the switch on clears every checked symptom before redrawing,
					// so a multi-select starts empty.
					switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								mIsChecked = isChecked;
								if (isChecked) {
									for (MenuDetil menu : entry.getData()) {
										for (MenuDetilItem entit : menu
												.getSymptom()) {
											entit.setChecked(false);
										}
									}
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

	/**
	 * 初始化控件的方法
	 */
	private void initView() {
		mRet_singleselection = (RelativeLayout) findViewById(R.id.singleselection);
		// The header starts fully transparent; the list's scroll listener raises its alpha as the
		// list scrolls.
		mRet_singleselection.getBackground().setAlpha(0);

		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);

		mAticle_listview = (ListView) findViewById(R.id.article_listview);

		mTxt_hand_text = (MyTextView) findViewById(R.id.hand_text);

		mTxt_MyEditText = (MyEditText) findViewById(R.id.edittext);

		mTxt_sendButton = (MyTextView) findViewById(R.id.sendbutton);
		mTxt_sendButton.setOnClickListener(this);

		mTxt_text_pinglun_num = (MyTextView) findViewById(R.id.text_pinglun_num);

		mhand_share = (RelativeLayout) findViewById(R.id.hand_share);
		// 侧滑
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		// The listener keeps isDirection_right in step with the drawer's real state, including
		// swipes that do not go through materialMenu.
		mDrawerLayout.setDrawerListener(new DrawerLayoutStateListener());
		right_drawer = (RelativeLayout) findViewById(R.id.right_drawer);
		right_drawer.setOnClickListener(this);
		mScrollview_list = (ScrollView) findViewById(R.id.scrollview_list);
		mListView = (CustormExListView) findViewById(R.id.seek_durg_exlistview);
		switch1 = (UISwitchButton) findViewById(R.id.switch1);
		mTxt_qidongduoxuan = (MyTextView) findViewById(R.id.qidongduoxuan_textview);
		mImag_Vi_ischecked = (ImageView) findViewById(R.id.image_ischecked);
		mImag_Vi_ischecked.setOnClickListener(this);
		// 初始化加载动画
		loadingTuzi();
	}

	/**
	 * 动画方法
	 */
	private void loadingTuzi() {
		loading_tuzhi = (ImageView) findViewById(R.id.loading_tuzhi);
		// The ImageView's background must be an AnimationDrawable in the layout, or this cast
		// fails during initView.
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}

	/**
	 * 动画开始
	 */
	private void loadingStart() {
		// Shown and started before each article request; every SUCCESS or ERROR reply hides it
		// again.
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}

	/**
	 * 动画结束
	 */
	private void loadingStop() {
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}

	/**
	 * 将内容填充到控件中
	 */
	private void initData(SubjectData subjectData) {
		try {
			// Only titles of five characters or fewer are put in the header at once; longer ones
			// appear only after scrolling.
			if (subjectData.getSubject().getTitle() != null) {
				if (subjectData.getSubject().getTitle().length() <= 5) {
					mTxt_hand_text.setText(subjectData.getSubject().getTitle());
				}
			}
			// A new adapter is built on every load, so a refresh after commenting replaces the
			// whole list.
			mAdapter = new SingleSelectionListAdapter(mContext, name,
					subjectData.getSubject(), subjectData.getPage().getList());
			mAticle_listview.setAdapter(mAdapter);
			mAticle_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Fades the header in over the first 800px of scroll: at t = 400 the alpha is
					// 400 / 800 × 255 = 127. From 800 to 3000 the last alpha and title are kept,
					// and past 3000 nothing changes.
					int t = getScrollY();
					if (t <= 3000) {
						if (t <= 20) {
							// At or near the top the header is transparent and its title is
							// cleared, so the title is only seen over an opaque header.
							mRet_singleselection.getBackground().setAlpha(0);
							mTxt_hand_text.setText("");
						} else if (t < 800) {
							int progress = (int) (new Float(t)
									/ new Float(800) * 255);
							mRet_singleselection.getBackground().setAlpha(
									progress);
							mTxt_hand_text.setText(entity.getData()
									.getSubject().getTitle());
						}
					}
				}
			});
			if (isRefresh) {// 刷新时滚动到底部
				// Jumps to the last row, where the newest comment is expected after a refresh; the
				// flag is cleared so later loads keep their position.
				mAticle_listview.setSelection(mAdapter.getCount() - 1);
				isRefresh = false;
			}
			// The comment count is the number of rows in the loaded page, so with pageSize 100 it
			// never exceeds 100.
			if (entity.getData().getPage().getList() != null) {
				mTxt_text_pinglun_num.setText(entity.getData().getPage()
						.getList().size()
						+ "");
			} else {
				mTxt_text_pinglun_num.setText("0");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 列表的滚动距离
	 */
	public int getScrollY() {
		// Estimates the list's scroll offset from the first visible child, assuming all rows have
		// its height; for example, position 2, row height 300 and top -50 gives 50 + 2 × 300 =
		// 650. Returns 0 while the list has no children.
		View c = mAticle_listview.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = mAticle_listview.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	/**
	 * 请求网络
	 */
	private void sendArticleList() {
		loadingStart();
		new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Message msg = new android.os.Message();
				try {
					// The stored user id is sent both as optUserId and as userId; only the first
					// page of up to 100 comments is requested.
					String url = "http://app-server.example/j/myshop/subject/getSubjectById?subjectId="
							+ target
							+ "&optUserId="
							+ SPUtil.get(mContext, "userId")
							+ "&userId="
							+ SPUtil.get(mContext, "userId")
							+ "&pageNo=1&pageSize=100"
							+ GetBaseUrl.getBaseUrl(mContext, "&");
					// The name extra is URL-encoded as UTF-8 so spaces and non-ASCII text survive
					// in the query.
					if (name != null) {
						url = url + "&keywords=" + URLEncoder.encode(name, "UTF-8");
					}
					String json = ApiClient.Get(url);
					if (!json.equals("")) {
						Gson gson = new Gson();
						SingleSelectionEntity entity = gson.fromJson(json,
								SingleSelectionEntity.class);
						// Only status "0" counts as success. A null status throws, and the catch
						// turns that into ERROR, so the handler always receives exactly one
						// message.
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
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 发送评论
	 */
	private void sendComment(final String createUserId, final String toUserId,
			final String targetId, final String content) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Message msg = new android.os.Message();
				try {
					// The comment text is URL-encoded, but the id values are added as they are, so
					// they must already be URL-safe.
					String json = ApiClient.Get("http://app-server.example/j/myshop/comment/save?createUserId="
							+ createUserId
							+ "&toUserId="
							+ toUserId
							+ "&targetId="
							+ targetId
							+ "&Content="
							+ URLEncoder.encode(content, "UTF-8")
							+ "&appName=myshop&targetType=myshop_subject"
							+ GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						Gson gson = new Gson();
						CollectionEntity entity = gson.fromJson(json,
								CollectionEntity.class);
						// On failure the parsed entity still goes with the message, but the
						// COMMENTERROR branch only shows a toast.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = COMMENTSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = COMMENTERROR;
						}
					} else {
						msg.what = COMMENTERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = COMMENTERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 初始化分享内容的方法
	 */
	public void initShare() {
		// 友盟分享
		ShareConfiguration shareConfiguration = new ShareConfiguration(mContext);
		// 添加sso应用支持
		shareConfiguration.configPlatforms();
		// 设置分享的内容，支持发送图片或者字符串或者图文
		UMImage umImage = new UMImage(mContext, mStrshareImg);
		// The image media is set first and each platform's content after it, so every platform
		// gets the same title and URL. Sina gets only a title and URL, with no image or text.
		mController.setShareMedia(umImage);
		umImage.setTitle(mStrshareTitle);
		umImage.setTargetUrl(mStrshareUrl);
		// 设置Qzone平台
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("邀请你和我一起使用捣药兔");
		qzone.setTargetUrl(mStrshareUrl);
		qzone.setTitle(mStrshareTitle);
		qzone.setShareImage(umImage);
		mController.setShareMedia(qzone);
		// 设置QQ平台
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("邀请你和我一起使用捣药兔");
		qqShareContent.setTargetUrl(mStrshareUrl);
		qqShareContent.setTitle(mStrshareTitle);
		qqShareContent.setShareImage(umImage);
		mController.setShareMedia(qqShareContent);
		// 设置微信平台
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("邀请你和我一起使用捣药兔");
		weixinContent.setTargetUrl(mStrshareUrl);
		weixinContent.setTitle(mStrshareTitle);
		weixinContent.setShareImage(umImage);
		mController.setShareMedia(weixinContent);
		// 设置微信朋友圈平台
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("邀请你和我一起使用捣药兔");
		circleMedia.setTargetUrl(mStrshareUrl);
		circleMedia.setTitle(mStrshareTitle);
		circleMedia.setShareMedia(umImage);
		mController.setShareMedia(circleMedia);
		// 设置新浪平台
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(mStrshareTitle);
		sinaContent.setTargetUrl(mStrshareUrl);
		mController.setShareMedia(sinaContent);
	}

	private void postShare() {
		ProductShare productShare = new ProductShare(this);
		// 设置layout在PopupWindow中显示的位置
		productShare.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns from a platform sign-in are passed to the Umeng handler for that request code;
		// other request codes get a null handler and are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Turns the next comment into a reply to touserid and shows the reply name in the input hint
	 * until the comment is sent.
	 */
	public void changTouserId(String touserid, String tousername) {
		toUserId = touserid;
		mTxt_MyEditText.setHint("回复：" + tousername);
	}

	/**
	 * 进行评论的方法
	 */
	private void Conment() {
		String commentText = mTxt_MyEditText.getText().toString();
		// 判断评论的内容是否为空
		if (commentText != null && !commentText.equals("")) {
			// The reply target is cleared and the hint reset as soon as the request starts, not
			// when it succeeds, so a failed reply has to be re-addressed.
			sendComment(SPUtil.get(mContext, "userId"), toUserId, target,
					commentText);
			toUserId = "";
			mTxt_MyEditText.setHint("我来说两句");
		} else {
			Toast.makeText(mContext, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 手机返回键的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so holding the key does not call
		// pushBack repeatedly; returning true keeps the default back handling from running as
		// well.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			pushBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 手机返回键执行的方法
	 */
	private void pushBack() {
		// When the page was opened with EXTRA_PUSH set, MainActivity is started before finishing,
		// so the user lands there rather than on whatever was behind this screen.
		if (EXTRA_PUSH) {
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	// 侧滑
	public void materialMenu() {
		if (!isDirection_right) {
			mDrawerLayout.openDrawer(right_drawer);
		} else {
			mDrawerLayout.closeDrawer(right_drawer);
		}
	}

	@SuppressLint("NewApi")
	private void display(MenuEntity entry) {
		// A new adapter is built on every call, so a change to mIsChecked or to the checked items
		// shows only after display runs again.
		mMAdapter = new MenuAdapter(entry.getData(), mContext, mIsChecked,
				mImag_Vi_ischecked);
		mMAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mListView.setLayoutParams(lp);
		mListView.setGroupIndicator(null);
		mListView.setAdapter(mMAdapter);
		// Re-opens the group that was open before the redraw, because the new adapter starts with
		// all groups collapsed.
		if (mPrePostion != -1) {
			mListView.expandGroup(mPrePostion);
		}
		mListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						try {
							mPrePostion = groupPosition;
							// Keeps at most one group open by collapsing every other index below
							// getCount(), which counts visible rows and so covers every group
							// index.
							for (int i = 0; i < mListView.getCount(); i++) {
								if (groupPosition != i) {
									mListView.collapseGroup(i);
								}
							}
							android.os.Message msg = new android.os.Message();
							msg.what = ZHANKAI;
							// The scroll waits 500ms so the expanded group is laid out before the
							// ZHANKAI branch sets the scroll position.
							handler.sendMessageDelayed(msg, 500);
						} catch (Exception e) {
						}
					}
				});
	}

	/**
	 * 发送网络
	 */
	private void sendMeunList() {// 获取筛选信息
		new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Message msg = new android.os.Message();
				try {
					String json = ApiClient
							.Get("http://app-server.example/j/myshop/symptom/getSymptomCategory"
									+ GetBaseUrl.getBaseUrl(mContext, "?"));
					if (!json.equals("")) {
						Gson gson = new Gson();
						MenuEntity entity = gson.fromJson(json,
								MenuEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = CSUCCESS;
							msg.obj = entity;
						} else {
							msg.what = CERROR;
						}
					} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendbutton:
			// The comment is sent only when LoadUtils.isLoad returns true.
			if (LoadUtils.isLoad(mContext)) {
				Conment();
			}
			break;
		case R.id.hand_share:
			// Old share listeners are removed before each new share popup, so callbacks from
			// earlier shares are not kept.
			mController.getConfig().cleanListeners();
			// 点击分享
			postShare();
			CollectInfoUtil.share6(mContext, "subject", target);
			break;
		case R.id.hand_back:
			pushBack();
			break;
		case R.id.image_ischecked:
			StringBuilder sb = new StringBuilder();
			int i = 0;
			// Collects every checked symptom name with a trailing comma; the last comma is cut off
			// below. For example, A and B checked gives "A,B" with i = 2, which opens
			// MoreDrugActivity.
			for (MenuDetil menu : entry.getData()) {
				for (MenuDetilItem entit : menu.getSymptom()) {
					if (entit.isChecked()) {
						sb.append(entit.getName() + ",");
						i = i + 1;
					}
				}
			}
			if (sb.length() > 0) {
				String targets = sb.substring(0, sb.length() - 1);
				// This mode needs two or more symptoms; with exactly one checked only a toast is
				// shown.
				if (i >= 2) {
					Intent intent = new Intent(mContext,
							MoreDrugActivity.class);
					intent.putExtra("targets", targets);
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "多选匹配模式，需选中多个症状！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, "请选选择症状！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only opened and closed events are tracked; slide and state events keep the empty defaults of
	 * SimpleDrawerListener.
	 */
	private class DrawerLayoutStateListener extends
			DrawerLayout.SimpleDrawerListener {

		public void onDrawerOpened(View drawerView) {
			isDirection_right = true;
		}

		public void onDrawerClosed(View drawerView) {
			isDirection_right = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent resume and pause calls are paired so each session on this screen is
		// timed.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
