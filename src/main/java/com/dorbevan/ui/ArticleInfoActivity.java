/*
 * Shows one article fetched by id, with its header image, HTML body, comment list, collect toggle,
 * share board and comment box. onCreate reads the extras and, when a network is available, starts
 * a background request. Its parsed result goes to the handler, which stores entity and article,
 * sets up sharing and then fills the views. Comment and collect requests run on their own threads
 * and report back through the same handler using separate message codes. A successful comment
 * fetches the article again, so the list and count refresh. Until the first SUCCESS message,
 * entity and article are null, so the collect click checks entity first.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import com.dorbevan.adapter.ArticleListIthemAdapter;
import com.dorbevan.entity.ArticleData;
import com.dorbevan.entity.ArticleEntity;
import com.dorbevan.entity.ArticleItem;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.Pager;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.ArticleShare;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ShareConfiguration;
import com.dorbevan.utils.WebviewLoadDate;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyListView;
import com.dorbevan.view.MyScrollView;
import com.dorbevan.view.MyTextView;

import java.net.URLEncoder;
import java.util.List;

/**
 * 资讯分享
 *
 */
public class ArticleInfoActivity extends BaseActivity implements MyScrollView.OnGetBottomListener, View.OnClickListener {
	/**
	 * Shared Umeng controller: initShare registers media per platform on it, onClick clears its
	 * listeners before showing the board, and onActivityResult routes sign-in callbacks through
	 * it.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private Context mContext;
	private MyListView mAticle_listview;
	private MyScrollView mArticle_scroll;
	private RelativeLayout mRet_hand_back;
	private MyTextView mTxt_hand_text, mTxt_title, mTxt_collectNum;

	private WebView mWebVi_article_contunt;
	private ImageView mArticle_image, relative_image;

	private DisplayImageOptions options;
	private Pager<ArticleItem> page;

	private ArticleData article;

	private ArticleEntity entity;
	private RelativeLayout mRet_singleselection, mhand_share;
	private String articleId;

	private MyTextView mTxt_text_pinglun_num;
	private MyEditText mTxt_MyEditText;
	private MyTextView mMyButton;
	/**
	 * Handler message codes; they must differ from each other and from BaseActivity's SUCCESS
	 * (200) and ERROR (300), since handleMessage tells results apart only by msg.what.
	 */
	private int COMMENTSUCCESS = 1200;
	private int COMMENTERROR = 1300;

	private int COLLECSUCCESS = 1080;
	private int COLLECERROR = 1090;
	private int DELETESUCCESS = 1100;
	private int DELETEERROR = 1110;
	private boolean falge = true;
	/**
	 * Author id that the next comment replies to; tapping a list row sets it, and Conment sends it
	 * and then resets it to empty so later comments are not replies.
	 */
	private String toUserId = "";
	private String name, starger;
	/**
	 * Read from the "EXTRA_PUSH" extra, default false; when true, pushBack opens MainActivity
	 * before finishing instead of simply finishing.
	 */
	private boolean EXTRA_PUSH;

	/**
	 * Set after a successful comment; the next initData consumes it and makes the list focusable
	 * again.
	 */
	private boolean isrufalse = false;

	/**
	 * Defaults used until the handler overwrites them with the article's share data, which happens
	 * before initShare reads them.
	 */
	public String mStrshareTitle = "邀请你和我一起使用捣药兔";
	public String mStrshareUrl = "";
	public String mStrshareImg = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.articlelayout);
		mContext = this;
		// The launching intent must carry extras; articleId is used for the fetch, visit and share
		// stats, comments and collection.
		articleId = getIntent().getExtras().getString("articleId");
		name = getIntent().getExtras().getString("name");

		// Optional; when present, sendArticleList sends it as keywords, with each '+' replaced by
		// ','.
		starger = getIntent().getExtras().getString("starger");
		EXTRA_PUSH = getIntent().getExtras().getBoolean("EXTRA_PUSH", false);
		initView();
		if (ApiClient.isNetworkConnected(mContext)) {
			sendArticleList();
		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
		// The list starts unfocusable; initData makes it focusable again only after a comment
		// refresh.
		mAticle_listview.setFocusable(false);
		// 显示图片的配置
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.product750526)
				.showImageForEmptyUri(R.drawable.product750526).showImageOnFail(R.drawable.product750526).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Runs on every start, so a visit is counted each time the activity becomes visible, not only
	 * on creation.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 商品访问量统计
		CollectInfoUtil.product2(mContext, "article", articleId);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mRet_singleselection = (RelativeLayout) findViewById(R.id.singleselection);
		// The header bar background starts fully transparent; the scroll listener below raises its
		// alpha.
		mRet_singleselection.getBackground().setAlpha(0);
		mRet_hand_back = (RelativeLayout) findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		mArticle_scroll = (MyScrollView) findViewById(R.id.article_scroll);
		mAticle_listview = (MyListView) findViewById(R.id.article_listview);
		mArticle_scroll.setBottomListener(this);

		mTxt_hand_text = (MyTextView) findViewById(R.id.hand_text);
		mTxt_title = (MyTextView) findViewById(R.id.textview_title);
		relative_image = (ImageView) findViewById(R.id.relative_image);
		mArticle_image = (ImageView) findViewById(R.id.article_image);
		mMyButton = (MyTextView) findViewById(R.id.sendbutton);
		mMyButton.setOnClickListener(this);
		mTxt_collectNum = (MyTextView) findViewById(R.id.collectNum);
		mTxt_collectNum.setOnClickListener(this);

		mTxt_MyEditText = (MyEditText) findViewById(R.id.edittext);

		mTxt_text_pinglun_num = (MyTextView) findViewById(R.id.text_pinglun_num);
		mWebVi_article_contunt = (WebView) findViewById(R.id.textview_article_contunt);
		mWebVi_article_contunt.getSettings().setJavaScriptEnabled(true);
		mArticle_scroll.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
			@SuppressLint("UseValueOf")
			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y, int oldl, int oldt) {

				// Alpha grows linearly with scroll offset, e.g. y=250 gives 250/500*255 = 127 with
				// an empty header text. From 500 on, alpha stays at 245 and the header shows the
				// title. An offset of 0 or less leaves the alpha as it was.
				if (y > 0) {
					if (y < 500) {
						int alpha = (int) (new Float(y) / new Float(500.0F) * 255.0F);
						mRet_singleselection.getBackground().setAlpha(alpha);
						mTxt_hand_text.setText("");
					} else {
						mRet_singleselection.getBackground().setAlpha(245);
						mTxt_hand_text.setText(article.getTitle());
					}
				}
			}
		});

	}

	/**
	 * 初始化网络数据
	 */
	private void inithandData() {
		// Any exception stops the fill silently, so the steps after the failing one (image, list)
		// do not run.
		try {
			// An isCollect of 0 counts as collected, the same rule onClick uses; null or any other
			// value shows the uncollected icon.
			if (article.getIsCollect() != null && article.getIsCollect() == 0) {
				mTxt_collectNum.setBackgroundResource(R.drawable.shoucang_h);
			} else {
				mTxt_collectNum.setBackgroundResource(R.drawable.collection_num);
			}

			mTxt_collectNum.setText(entity.getData().getArticle().getCollectNum() + "");

			if (article.getTitle() != null) {
				mTxt_title.setText(article.getTitle());
			}

			// The body is passed through WebviewLoadDate.LoadDate and loaded as UTF-8 HTML with no
			// base URL.
			mWebVi_article_contunt.loadDataWithBaseURL(null,
					WebviewLoadDate.LoadDate(article.getArticleData().getContent()), "text/html", "utf-8", null);
			if (article.getHeadImage() != null) {
				// Full screen width at a 375:263 ratio, using integer math, e.g. width 1080 gives
				// 1080*263/375 = 757. Both image views share these params.
				RelativeLayout.LayoutParams lp02 = new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(mContext),
						DensityUtil.getScreenWidth(mContext) * 263 / 375);
				relative_image.setLayoutParams(lp02);
				mArticle_image.setLayoutParams(lp02);
				ImageLoader.getInstance().displayImage(article.getHeadImage(), relative_image, options);
			}
			page = entity.getData().getPage();
			// 给ListVIew设置数据
			initData(page.getList());
		} catch (Exception e) {
		}
	}

	/**
	 * 给页面的ListVIew设置数据
	 *
	 *
	 */
	private void initData(final List<ArticleItem> list) {

		try {
			ArticleListIthemAdapter mAdapter = new ArticleListIthemAdapter(mContext, list);
			// The height is set explicitly at 80dp per item so that every row shows inside the
			// scroll view. For example, if dip2px gives 240 for 80dp, five comments make 1200px.
			// An empty list gets height 0.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, list.size() * DensityUtil.dip2px(mContext, 80.0F));
			lp.setMargins(0, DensityUtil.dip2px(mContext, 10.0F), 0, DensityUtil.dip2px(mContext, 10.0F));
			mAticle_listview.setLayoutParams(lp);
			mAticle_listview.setAdapter(mAdapter);
			mAticle_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a row makes the next comment a reply to that row's author.
					mTxt_MyEditText.setHint("回复：" + list.get(position).getCreateUserName());
					toUserId = list.get(position).getCreateUserId();

				}
			});

			if (isrufalse == true) {
				isrufalse = false;
				mAticle_listview.setFocusable(true);
			}

			// The count shown is the size of the returned page's list, not a server-side total.
			if (entity.getData().getPage().getList() != null) {
				mTxt_text_pinglun_num.setText(entity.getData().getPage().getList().size() + "");

			} else {
				mTxt_text_pinglun_num.setText("0");
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onBottom() {
		// Called by the scroll view when it reaches the bottom; the flag is passed to the list.
		mAticle_listview.setBottomFlag(true);
	}

	/**
	 * 抓取服务器上的数据
	 *
	 */

	private void sendArticleList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// The stored userId is sent both as userId and optUserId, and GetBaseUrl
					// appends the shared parameters after them.
					String strurl = "http://app.example/j/myshop/articleinfo/getArticleInfoById?articleId=" + articleId + "&userId=" + SPUtil.get(mContext, "userId")
							+ "&optUserId=" + SPUtil.get(mContext, "userId") + GetBaseUrl.getBaseUrl(mContext, "&");
					if (starger != null) {
						strurl = strurl + "&keywords=" + URLEncoder.encode(starger.replace("+", ","), "UTF-8");
					}
					String json = ApiClient.Get(strurl);
					// An empty body, a status other than "0", a parse failure or any exception all
					// end as ERROR; only status "0" carries the entity.
					if (!json.equals("")) {
						ArticleEntity entity = new Gson().fromJson(json, ArticleEntity.class);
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
				// Handler is created with no looper argument during construction, so it delivers
				// on the main thread, where the views may be touched.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 评论
	 *
	 *
	 */
	private void sendComment(final String createUserId, final String toUserId, final String targetId, final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Only the content is URL-encoded; the ids are inserted as they are.
					String json = ApiClient.Get("http://app.example/j/myshop/comment/save?createUserId=" + createUserId + "&toUserId=" + toUserId
							+ "&targetId=" + targetId + "&Content=" + URLEncoder.encode(content, "UTF-8")
							+ "&appName=myshop&targetType=myshop_article"
							+ GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json, CollectionEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = COMMENTSUCCESS;
							msg.obj = entity;
						} else {
							// On failure the parsed entity, possibly null, is attached anyway; the
							// handler only shows a toast for this code.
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
	 * Every UI update from the background requests happens here, chosen by msg.what. The
	 * collection codes have no branch, so their results change nothing on screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == ERROR) {
					Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				} else if (msg.what == SUCCESS) {
					// Order matters: the share fields are set before initShare reads them, and
					// inithandData then fills the views. A null data field leaves the screen
					// unchanged.
					entity = (ArticleEntity) msg.obj;
					if (entity.getData() != null) {
						article = entity.getData().getArticle();

						mStrshareTitle = entity.getData().getArticle().getShare().getTitle();
						mStrshareUrl = entity.getData().getArticle().getShare().getUrl();
						mStrshareImg = entity.getData().getArticle().getShare().getImg();
						// The share button gets its listener only once data has arrived, so
						// tapping it earlier does nothing.
						mhand_share = (RelativeLayout) findViewById(R.id.hand_share);
						mhand_share.setOnClickListener(ArticleInfoActivity.this);
						initShare();
						inithandData();
					}
				}else if (msg.what ==COMMENTSUCCESS) {

					Toast.makeText(mContext, "评论成功！", Toast.LENGTH_SHORT).show();
					mTxt_MyEditText.setText("");
					mTxt_MyEditText.setHint("我来说两句");
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Fetches the article again so the new comment appears; isrufalse tells the
					// next initData to restore list focus.
					sendArticleList();
					isrufalse = true;
				} else if (msg.what ==COMMENTERROR) {

					Toast.makeText(mContext, "评论失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 评论
	 *
	 */
	private void Conment() {
		String content = mTxt_MyEditText.getText().toString();
		// Empty text is rejected locally with a toast, and no request is sent.
		if (content == null || content.equals("")) {
			Toast.makeText(mContext, "评论内容不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			sendComment(SPUtil.get(mContext, "userId"), toUserId, articleId, content);
			// The reply target and hint are reset as soon as the request starts, before the server
			// answers.
			toUserId = "";
			mTxt_MyEditText.setHint("我来说两句");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back event, not auto-repeats from a held key; other keys go to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			pushBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shared by the back key and the header back button, so both leave the same way.
	 */
	private void pushBack() {
		if (EXTRA_PUSH) {
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		} else {
			finish();
		}
	}

	/**
	 *
	 * 收藏商品
	 *
	 */
	private void sendCollection(final String userId, final String dataId, final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = ApiClient.Get("http://app.example/j/app/collection/add?userId=" + userId + "&optUserId=" + userId + "&dataId="
							+ dataId + "&type=" + type + GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json, CollectionEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = COLLECSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = COLLECERROR;
						}

					} else {
						msg.what = COLLECERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = COLLECERROR;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 *
	 * 删除收藏
	 *
	 */
	private void sendDeleteCollection(final String userId, final String dataId, final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = ApiClient.Get("http://app.example/j/app/collection/delete?userId=" + userId + "&optUserId=" + userId
							+ "&dataId=" + dataId + "&type=" + type + GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json, CollectionEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = DELETESUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = DELETEERROR;
						}

					} else {
						msg.what = DELETEERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = DELETEERROR;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectNum:

			// Acts only when the user is logged in per LoadUtils.isLoad and the article data has
			// loaded.
			if (LoadUtils.isLoad(mContext) && entity != null) {
				// The local state and icon flip at once, without waiting for the server's reply.
				if (entity.getData().getArticle().getIsCollect() != null && entity.getData().getArticle().getIsCollect() == 0) {
					sendDeleteCollection(SPUtil.get(mContext, "userId"), articleId, "myshop_article");
					entity.getData().getArticle().setIsCollect(1);
					// collectNum itself is never changed here, so collecting shows collectNum+1
					// and uncollecting shows collectNum, e.g. 7 becomes 8, then 7 again.
					mTxt_collectNum.setText(entity.getData().getArticle().getCollectNum() + "");
					v.setBackgroundResource(R.drawable.collection_num);
				} else {
					sendCollection(SPUtil.get(mContext, "userId"), articleId, "myshop_article");
					entity.getData().getArticle().setIsCollect(0);
					v.setBackgroundResource(R.drawable.shoucang_h);
					mTxt_collectNum.setText((entity.getData().getArticle().getCollectNum() + 1) + "");
					// 收藏按钮添加动画
					Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_set);
					v.startAnimation(myAnimation);
				}
			}

			break;
		case R.id.sendbutton:

			if (LoadUtils.isLoad(mContext)) {
				Conment();
			}

			break;
		case R.id.hand_share:

			mController.getConfig().cleanListeners();

			postShare();

			// The share stat is recorded when the board opens, whether or not a share completes.
			CollectInfoUtil.share6(mContext, "article", articleId);

			break;
		case R.id.hand_back:
			pushBack();
			break;

		default:
			break;
		}
	}

	public void initShare() {
		// Platforms are configured first. Then one image with title and target URL is attached to
		// each platform's content. Sina gets only a title and URL here.
		final ShareConfiguration shareConfig = new ShareConfiguration(mContext);
		shareConfig.configPlatforms();

		final UMImage img = new UMImage(mContext, mStrshareImg);
		mController.setShareMedia(img);
		img.setTitle(mStrshareTitle);
		img.setTargetUrl(mStrshareUrl);

		// 设置qq空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("邀请你和我一起使用捣药兔");
		qzone.setTargetUrl(mStrshareUrl);
		qzone.setTitle(mStrshareTitle);
		qzone.setShareImage(img);
		mController.setShareMedia(qzone);

		QQShareContent qq = new QQShareContent();
		qq.setShareContent("邀请你和我一起使用捣药兔");
		qq.setTargetUrl(mStrshareUrl);
		qq.setTitle(mStrshareTitle);
		qq.setShareImage(img);
		mController.setShareMedia(qq);
		// 设置微信好友分享内容
		WeiXinShareContent weixin = new WeiXinShareContent();
		weixin.setShareContent("邀请你和我一起使用捣药兔");
		weixin.setTargetUrl(mStrshareUrl);
		weixin.setTitle(mStrshareTitle);
		weixin.setShareImage(img);
		mController.setShareMedia(weixin);

		CircleShareContent circle = new CircleShareContent();
		circle.setShareContent("邀请你和我一起使用捣药兔");
		circle.setTargetUrl(mStrshareUrl);
		circle.setTitle(mStrshareTitle);
		circle.setShareMedia(img);
		mController.setShareMedia(circle);

		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(mStrshareTitle);
		sinaContent.setTargetUrl(mStrshareUrl);
		mController.setShareMedia(sinaContent);

	}

	private void postShare() {
		ArticleShare shareBoard = new ArticleShare(this);
		// The share board is anchored to the bottom of the window's decor view.
		shareBoard.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 处理SSO授权回调 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void onResume() {
		super.onResume();
		// Analytics session tracking; paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
