/*
 * Shows one product's detail page. On creation it reads the product id from the intent and fetches
 * the product JSON on a background thread. The parsed result goes to the main-thread Handler
 * handler, which fills the image carousel, attribute tags, HTML descriptions, recommendations and
 * comment list. The collect, uncollect, comment and add-to-cart requests each run on their own
 * thread and post their outcome to that same Handler under their own what code. The field entity
 * holds the last parsed detail response, and the click handlers that read it depend on a load
 * having completed. A second Handler, viewHandler, drives the carousel's timed page turns.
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
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.TradeService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.dorbevan.adapter.DrugCommentAdapter;
import com.dorbevan.adapter.DrugRecommendAdapter;
import com.dorbevan.adapter.DytIntegraAdapter;
import com.dorbevan.adapter.ViewPagerAdapter;
import com.dorbevan.entity.AddShopEntity;
import com.dorbevan.entity.CollectionEntity;
import com.dorbevan.entity.DaoYaoTuDrugData;
import com.dorbevan.entity.DaolYaoTuDrugEntity;
import com.dorbevan.entity.DrugListItem;
import com.dorbevan.entity.PingLunItem;
import com.dorbevan.entity.Product;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DensityUtil;
import com.dorbevan.utils.GetBaseUrl;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.ProjectShare;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ShareConfiguration;
import com.dorbevan.utils.WebviewLoadDate;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyScrollView;
import com.dorbevan.view.MyScrollView.OnScrollChangedListener;
import com.dorbevan.view.MyTextView;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class DrugDetailActivity extends BaseActivity implements OnClickListener{
	private MyScrollView mScroll;
	private String id;
	private WebView mWebview,mTxt_desc;
	private Context mContext;
	private DaolYaoTuDrugEntity entity;
	private LinearLayout mLin_linearlayout,mLin_linearlayout_ljgm,mLin_Bottom,
						 mLin_linearlayout_all,mLin_xiangqing_layout,mLin_layout;
	private RelativeLayout mRet_hand_back,mRet_hand_buycar,mRet_hand_share,
	mRet_drugdetail_activity,mRet_seek_durg_bottom,mRet_relative_02;
	private MyTextView mTxt_name,mTxt_guige_MyTextView,mTxt_collectnum,mTxt_keywords,mTxt_price,mTxt_isOtcString,
					   mTxt_isInsuranceString,mTxt_typeString,mTxt_contry_guojia,mTxt_title_drug,
					   mTxt_text_pinglun,mTxt_text_xiangqing,mTxt_text_pinglun02,mTxt_text_xiangqing02,
					   mTxt_add_shop,mBut_sendMyButton,mTxt_buy_it_now,mTxt_xaingguan;
	private MyEditText mTxt_MyEditText;
	private ViewPager mViewpager;
	private LinearLayout mLinearlayout;
	private ViewPagerAdapter mAdapter;
	private GridView mGridview;
	private ListView mListVi_pinglun;
	private DrugCommentAdapter mCommentAdpter;
	private LinearLayout mLin_xiangqing,mLin_pinglun;
	private View mTxt_view_pinglun,mTxt_view_xiangqing,mTxt_view_pinglun02,mTxt_view_xiangqing02;
	/**
	 * Message what codes for background request results posted to handler. They must stay distinct
	 * from each other and from the inherited SUCCESS and ERROR codes, because handleMessage
	 * chooses its branch only by comparing what.
	 */
	private int   COLLECSUCCESS = 1080;
	private int   COLLECERROR = 1090;
	private int   DELETESUCCESS = 1100;
	private int   DELETEERROR = 1110;
	private int   COMMENTSUCCESS = 1200;
	private int   COMMENTERROR = 1300;
	private int   ADDSUCCESS = 1400;
	private int   ADDERROR = 1500;
	/**
	 * One indicator dot per carousel page, in page order, so a page index is also a dot index for
	 * selectIndex.
	 */
	private ArrayList<ImageView> dots = new ArrayList<ImageView>();
	/**
	 * Index of the dot currently highlighted; -1 means none has been highlighted since the
	 * activity started.
	 */
	private int   mIntoldindex = -1;
	/**
	 * Delay in milliseconds before each automatic page turn. The timer restarts with the same
	 * delay after every page change, manual or automatic.
	 */
	private int   mIntautoChangeTime = 3000;
	private boolean falge = true;
	/**
	 * Author id of the comment being replied to. It is set by tapping a comment row and cleared
	 * after a comment is sent; empty means a top-level comment.
	 */
	private String toUserId ="";
	private HorizontalScrollView mHorizonteal_scrollview;
	/**
	 * Set after a successful comment so the following detail reload opens the comments tab in
	 * initDate, which then clears it.
	 */
	private boolean isrufalse =false;
	private ImageView mImage_01,mImage_02,mImage_03;
	/**
	 * Share title, URL and image. Only the title has a starting value; all three are replaced by
	 * the server's share values on a successful load.
	 */
	public String mStrshareTitle="\u9080\u8bf7\u4f60\u548c\u6211\u4e00\u8d77\u4f7f\u7528\u6363\u836f\u5154";
	public String mStrshareUrl="";
	public String mStrshareImg="";
	private RelativeLayout relative_layout;
	private AnimationDrawable anim;

	/**
	 * Reads the extras "id", "starger" (optional search keywords) and "EXTRA_PUSH". initView must
	 * run before sendDrugDetail because loadingStart uses the views it caches. A missing extras
	 * bundle throws and is only printed, leaving the page unloaded.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_detail_layout);
		mContext=this;
		try {
			id = getIntent().getExtras().getString("id");
			starger=getIntent().getExtras().getString("starger");
			EXTRA_PUSH = getIntent().getExtras().getBoolean("EXTRA_PUSH",false);
			initView();
			// The network check gates only this first fetch. When offline, a toast is shown and
			// the page stays empty with no retry.
			if(ApiClient.isNetworkConnected(mContext)){
				sendDrugDetail();
			}else{
				Toast.makeText(mContext, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reports a product view each time the activity starts, including when it returns to the
		// front from another activity.
		CollectInfoUtil.product2(mContext, "product", id);
	}
	/**
	 * Looks up every view and attaches click listeners. The share button gets its listener only
	 * after a successful load, because its click case needs mController, which initShare creates.
	 */
	private void initView() throws Exception {
		mRet_drugdetail_activity=(RelativeLayout)findViewById(R.id.drugdetail_activity);
		mRet_seek_durg_bottom=(RelativeLayout)findViewById(R.id.seek_durg_bottom);
		mRet_relative_02=(RelativeLayout)findViewById(R.id.relative_02);
		mLin_linearlayout=(LinearLayout)findViewById(R.id.linearlayout);
		mLin_linearlayout_ljgm=(LinearLayout)findViewById(R.id.linearlayout_ljgm);
		// The title bar starts fully transparent; the scroll listener below raises its alpha as
		// the page scrolls.
		mRet_drugdetail_activity.getBackground().setAlpha(0);
		mScroll=(MyScrollView)findViewById(R.id.main_scroll);
		mRet_hand_back=(RelativeLayout)findViewById(R.id.hand_back);
		mRet_hand_back.setOnClickListener(this);
		mRet_hand_buycar=(RelativeLayout)findViewById(R.id.shopping_cart);
		mRet_hand_buycar.setOnClickListener(this);
		mRet_hand_share=(RelativeLayout)findViewById(R.id.hand_share);
	
		mTxt_name=(MyTextView)findViewById(R.id.textview_name);
		mTxt_guige_MyTextView=(MyTextView)findViewById(R.id.guige_textview);
		mTxt_collectnum=(MyTextView)findViewById(R.id.textview_collectnum);
		mTxt_keywords=(MyTextView)findViewById(R.id.textview_keywords);
		mTxt_price=(MyTextView)findViewById(R.id.textview_price);
		mTxt_desc=(WebView)findViewById(R.id.textview_desc);
		mTxt_isOtcString=(MyTextView)findViewById(R.id.isOtcString);
		mTxt_isInsuranceString=(MyTextView)findViewById(R.id.isInsuranceString);
		mTxt_typeString=(MyTextView)findViewById(R.id.typeString);
		mTxt_contry_guojia=(MyTextView)findViewById(R.id.contry_guojia);
		mLin_linearlayout_all=(LinearLayout)findViewById(R.id.linearlayout_all); 
		mLin_xiangqing_layout=(LinearLayout)findViewById(R.id.xiangqing_layout); 
		
		mLin_Bottom=(LinearLayout)findViewById(R.id.img_play_ricon);
		mViewpager=(ViewPager)findViewById(R.id.action_viewpager);
		mWebview=(WebView)findViewById(R.id.webview_drug_detail);
		WebSettings setting =mWebview.getSettings();
		setSettings(setting);
		mWebview.setWebChromeClient(new WebChromeClient());
		mWebview.setWebViewClient(new WebViewClient());
		mGridview=(GridView)findViewById(R.id.grid);
		mListVi_pinglun=(ListView)findViewById(R.id.listview_pinglun);
		mLin_layout=(LinearLayout)findViewById(R.id.pinglun_layout);
		
		mLin_xiangqing=(LinearLayout)findViewById(R.id.linear_xiangqing);
		mLin_xiangqing.setOnClickListener(this);
		mLin_pinglun=(LinearLayout)findViewById(R.id.linear_pinglun);
		mLin_pinglun.setOnClickListener(this);
		mTxt_text_xiangqing=(MyTextView)findViewById(R.id.text_xiangqing);
		mTxt_view_xiangqing=findViewById(R.id.view_xiangqing);
		mTxt_text_pinglun=(MyTextView)findViewById(R.id.text_pinglun);
		mTxt_view_pinglun=findViewById(R.id.view_pinglun);
		
		mTxt_text_xiangqing02=(MyTextView)findViewById(R.id.text_xiangqing02);
		mTxt_text_xiangqing02.setOnClickListener(this);
		mTxt_view_xiangqing02=findViewById(R.id.view_xiangqing02);
		mTxt_text_pinglun02=(MyTextView)findViewById(R.id.text_pinglun02);
		mTxt_text_pinglun02.setOnClickListener(this);
		mTxt_view_pinglun02=findViewById(R.id.view_pinglun02);
		
		mBut_sendMyButton=(MyTextView)findViewById(R.id.sendbutton);
		mBut_sendMyButton.setOnClickListener(this);
		mTxt_xaingguan=(MyTextView)findViewById(R.id.textview_xaingguan);
		mHorizonteal_scrollview=(HorizontalScrollView)findViewById(R.id.horizonteal_scrollview);
		mTxt_add_shop=(MyTextView)findViewById(R.id.add_shop);
		mTxt_add_shop.setOnClickListener(this);
		mTxt_buy_it_now=(MyTextView)findViewById(R.id.buy_it_now);
		mTxt_buy_it_now.setOnClickListener(this);
		mTxt_MyEditText=(MyEditText)findViewById(R.id.edittext);
		mImage_01=(ImageView)findViewById(R.id.title_image_01);
		mImage_02=(ImageView)findViewById(R.id.title_image_02);
		mImage_03=(ImageView)findViewById(R.id.title_image_03);
		mTxt_title_drug=(MyTextView)findViewById(R.id.title_drug);
		mLinearlayout=(LinearLayout)findViewById(R.id.linearlayout002);
		mCircle_anmin=(CircleImageView)findViewById(R.id.circleimageview_anmin);
		
		loadingTuzi();
		mScroll.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl,
					int oldt) {
				try {
					// t is the new vertical offset in pixels. Below 500 the alpha grows linearly,
					// so t = 250 gives 250/500*255 = 127, with grey icons and no title. From 500
					// up the alpha is fixed at 245, other icons are shown and the product title
					// appears; before a load entity is null and the catch swallows the failure. At
					// t = 0 none of this runs, so the bar keeps its last alpha.
					if(t>0){
						if(t<500){
							int progress = (int) ((new Float(t))/(new Float(500))*255);
							mRet_drugdetail_activity.getBackground().setAlpha(progress);
							mImage_01.setBackgroundResource(R.drawable.title_back_hui);
							mImage_02.setBackgroundResource(R.drawable.gouwuche_hui);
							mImage_03.setBackgroundResource(R.drawable.title_share_hui);
							mTxt_title_drug.setText("");
						}else{
							mRet_drugdetail_activity.getBackground().setAlpha(245);
							mImage_01.setBackgroundResource(R.drawable.fanhui3);
							mImage_02.setBackgroundResource(R.drawable.gouwuche3);
							mImage_03.setBackgroundResource(R.drawable.fenxiang3);
							mTxt_title_drug.setText(entity.getData().getProduct().getTitle());
						}
					}
					// Once the scroll offset reaches the combined height of the sections above the
					// tabs, the second buy bar is shown. A height of 0 means nothing has been
					// measured yet, so the bar stays hidden.
					int h=getHight();
					if(h!=0&&t>=h){
						mLin_linearlayout_ljgm.setVisibility(View.VISIBLE);
					}else{
						mLin_linearlayout_ljgm.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}

		});
		
	}
	
	/**
	 * Enables JavaScript, DOM storage and the database for the HTML introduction page, and turns
	 * off zoom and its controls.
	 */
	@SuppressLint("NewApi")
	private void setSettings(WebSettings setting) {
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);
		setting.setSupportZoom(false);
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
	}
	private ImageView loading_tuzhi;
	private CircleImageView mCircle_anmin;
	/**
	 * Caches the loading overlay, its image and the image's frame animation. The image background
	 * must be an AnimationDrawable or the cast throws, which ends initView inside onCreate's
	 * catch.
	 */
	private void loadingTuzi() {
		relative_layout = (RelativeLayout)findViewById(R.id.relative_layout);
		loading_tuzhi = (ImageView)findViewById(R.id.loading_tuzhi);
		anim=(AnimationDrawable) loading_tuzhi.getBackground(); 
	}
	/**
	 * Shows the overlay and starts the frames. Called at the start of every detail fetch,
	 * including the reload after a comment.
	 */
	private void loadingStart() {
		relative_layout.setVisibility(View.VISIBLE);
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}
	/**
	 * Hides the overlay and stops the frames. Called on both the SUCCESS and ERROR results of a
	 * detail fetch.
	 */
	private void loadingStop() {
		loading_tuzhi.setVisibility(View.GONE);
		relative_layout.setVisibility(View.GONE);
		anim.stop();
	}
	/**
	 * Sums the measured heights of the blocks above the tab row, plus a fixed 16dp gap. Every
	 * height is 0 until layout has run, so the sum can be 0 early on.
	 */
	private int getHight() {
		
		int high01=mRet_seek_durg_bottom.getHeight();
		int high02=mRet_relative_02.getHeight();
		int high03=mLin_linearlayout_all.getHeight();
		int high04=mTxt_keywords.getHeight();
		int high05=mLin_linearlayout.getHeight();
		int high06=DensityUtil.dip2px(mContext, 16);
		int high07=mTxt_desc.getHeight();
		return high01+high02+high03+high04+high05+high06+high07;
	}
	/**
	 * Fills the product section, the recommendations and the comments from one response. If
	 * getProduct() is null, the second call throws and the catch skips the rest, including the tab
	 * switch.
	 */
	private void initDate(DaoYaoTuDrugData data) {
		try {
			if(data!=null){
				initProduct(data.getProduct());
				initRecomment(data.getProduct().getItemList());
				initComment(data.getPage().getList());
			}
			mViewpager.setFocusable(true);
			// After a reload triggered by a new comment, switches once to the comments tab so the
			// user sees the result.
			if(isrufalse==true){
				initBackground(1);
				isrufalse=false;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sizes the grid as a single horizontal row inside a scroll view: width is the item count ×
	 * 170dp and each column is 160dp. For example, 4 items give a 680dp-wide grid. A null list
	 * hides the heading and the scroll view; an empty list gives a zero-width grid.
	 */
	private void initRecomment(List<DrugListItem> recommend) {
		try {
			if(recommend!=null){
				int MaxCount = recommend.size(); 
				LayoutParams params = new LayoutParams(MaxCount
						* DensityUtil.dip2px(mContext, 170), DensityUtil.dip2px(mContext, 170));
				mGridview.setLayoutParams(params); // 设置样式
				mGridview.setColumnWidth(DensityUtil.dip2px(mContext, 160));// 设置列表项宽
				mGridview.setHorizontalSpacing(10); // 设置列表项水平间距
				mGridview.setStretchMode(GridView.NO_STRETCH);
				mGridview.setNumColumns(MaxCount); // 设置列数量=列表集合数
				DrugRecommendAdapter adapter = new DrugRecommendAdapter(mContext,recommend);
				mGridview.setAdapter(adapter);
			}else{
				mTxt_xaingguan.setVisibility(View.GONE);
				mHorizonteal_scrollview.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}

	/**
	 * Gives the list a fixed height of count × 80dp so that all rows lay out inside the outer
	 * scroll view; for example, 10 comments make it 800dp tall. Tapping a row makes that comment's
	 * author the reply target and puts their name in the hint.
	 */
	private void initComment(final List<PingLunItem> list) {
		if(list!=null){
			try {
				LayoutParams params = new LayoutParams(DensityUtil.getScreenWidth(mContext), list.size()
						* DensityUtil.dip2px(mContext, 80));
				mListVi_pinglun.setLayoutParams(params); // 设置样式
				mCommentAdpter = new DrugCommentAdapter(mContext, list);
				mListVi_pinglun.setAdapter(mCommentAdpter);
				mListVi_pinglun.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						mTxt_MyEditText.setHint("\u56de\u590d\uff1a"+list.get(position).getCreateUserName());
						toUserId=list.get(position).getCreateUserId();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Fills the header, tags, descriptions and buy buttons. Any exception silently stops the fill
	 * partway through, leaving the remaining views unset.
	 */
	private void initProduct(Product product) {
		try {
			if(product!=null){
				initviewpager(product.getImgUrlList());
				mTxt_name.setText(product.getName());
				mTxt_collectnum.setText(""+product.getCollectNum());
				mTxt_keywords.setText(product.getEfficacy());
				DecimalFormat df = new DecimalFormat("0.00");
				// The pay price is divided by 100 and shown with two decimals, so 1999 displays as
				// "19.99".
				mTxt_price.setText(df.format(product.getPayPrice()/100f));
				// Both descriptions go through WebviewLoadDate.LoadDate and load with a null base
				// URL, so links and assets inside them need absolute addresses.
				mTxt_desc.loadDataWithBaseURL(null, WebviewLoadDate.LoadDate(product.getDescription()), "text/html", "utf-8",null);
				// Counts the tags present. Each absent tag is hidden, and if none of the four is
				// present, the whole tag row is hidden.
				int num=0;
				if(product.getIsOtcString()!=null){
					mTxt_isOtcString.setText(product.getIsOtcString());
					num++;
				}else{
					mTxt_isOtcString.setVisibility(View.GONE);
				}
				if(product.getIsInsuranceString()!=null){
					num++;
					mTxt_isInsuranceString.setText(product.getIsInsuranceString());
				}else{
					mTxt_isInsuranceString.setVisibility(View.GONE);
				}
				if(product.getTypeString()!=null){
					num++;
					mTxt_typeString.setText(product.getTypeString());
				}else{
					mTxt_typeString.setVisibility(View.GONE);
				}
				if(product.getCountry()!=null){
					num++;
					mTxt_contry_guojia.setText(product.getCountry());
				}else{
					mTxt_contry_guojia.setVisibility(View.GONE);
				}
				if(num==0){
					mLin_linearlayout_all.setVisibility(View.GONE);
				}
				// An isCollect value of 0 is shown with the highlighted icon; onClick treats 0 as
				// collected, so the two must stay in agreement. Both branches attach the same
				// click listener.
				if(product.getIsCollect()!=null&&product.getIsCollect()==0){
					mTxt_collectnum.setBackgroundResource(R.drawable.shoucang_h);
					mTxt_collectnum.setOnClickListener(this);
				}else{
					mTxt_collectnum.setBackgroundResource(R.drawable.collection_num);
					mTxt_collectnum.setOnClickListener(this);
				}
				mWebview.loadDataWithBaseURL(null, WebviewLoadDate.LoadDate(product.getDomIntroduce()), "text/html", "utf-8",null);
				// An isMy value of 0 marks a product bought elsewhere. The add button is relabeled
				// with getGoWhere, buy-now is hidden, and ismy = false sends add_shop clicks to
				// the external page.
				if(product.getIsMy()!=null){
					if(product.getIsMy()==0){
						ismy=false;
						mTxt_add_shop.setText(product.getGoWhere());
						mTxt_buy_it_now.setVisibility(View.GONE);
					}
				}
				if(product.getGuiGe()!=null&&!product.getGuiGe().equals("")){
					mTxt_guige_MyTextView.setText(product.getGuiGe());
				}else{
					mTxt_guige_MyTextView.setVisibility(View.GONE);
				}
				// Also loads the first image into the circle used for the fly-to-cart animation. A
				// null or empty image list throws here, and the catch swallows it.
				ImageLoader.getInstance().displayImage(product.getImgUrlList().get(0), mCircle_anmin);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The pending auto-advance task. initviewpager removes the old one before creating a new one,
	 * so reloads do not stack timers.
	 */
	private Runnable runnable;
	
	/**
	 * Rebuilds the carousel from image URLs, clearing old dots and any pending page turn first.
	 * The pager height is screen width × 526/750; a 1080 px screen gives 568080/750 = 757 px. Dots
	 * are 15 px with 10 px margins in raw pixels, not dp.
	 */
	private void initviewpager(List<String> list) {
		try {
			if(list!=null){
				mLin_Bottom.removeAllViews();
				dots.clear();
				viewHandler.removeCallbacks(runnable);
				DytIntegraAdapter adapter=new DytIntegraAdapter(mContext, list);
				List<View> views = null;
				// With an empty list no pages or dots are made; selectIndex(0) then throws and the
				// catch ends setup before the timer starts.
				if (list != null && list.size() > 0) {
					views = new ArrayList<View>();
					for (int i = 0; i < adapter.getCount(); i++) {
						views.add(adapter.getView(i));
						ImageView img=new ImageView(mContext);
						img.setBackgroundResource(R.drawable.quan2);
						img.setScaleType(ScaleType.FIT_CENTER);
						LinearLayout.LayoutParams lp=new LayoutParams(15, 15);
						lp.setMargins(10, 10, 10, 10);
						img.setLayoutParams(lp);
						mLin_Bottom.addView(img);
						dots.add(img);
					}
				}
				RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenWidth(mContext)*526/750);
				mViewpager.setLayoutParams(lp);
				mAdapter = new ViewPagerAdapter(views);
				mViewpager.setAdapter(mAdapter);
				selectIndex(0);
				// Computes the next page and wraps to 0 after the last one, so with 3 pages, page
				// 2 goes to 0. The index is sent as the message what, and viewHandler turns it
				// into setCurView.
				runnable = new Runnable() {
					@Override
					public void run() {
						int idx = mViewpager.getCurrentItem() + 1;
						if (idx >= mAdapter.getCount()) {
							idx = 0;
						}
						viewHandler.sendEmptyMessage(idx);
					}
				};
				// Starts the first turn after the delay. From then on the loop continues because
				// each setCurrentItem fires onPageSelected, which reposts the runnable; a swipe
				// resets the delay the same way.
				viewHandler.postDelayed(runnable, mIntautoChangeTime);
				mViewpager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int index) {
						selectIndex(index);
						viewHandler.removeCallbacks(runnable);
						viewHandler.postDelayed(runnable, mIntautoChangeTime);
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Carries carousel page indexes in msg.what to setCurView on the main thread. Its pending work
	 * is cleared in onDestroy.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setCurView(msg.what);
		};
	};
	
	/**
	 * Ignores negative indexes and indexes above the adapter count before moving the pager.
	 */
	private void setCurView(int position) {
		if (position < 0 || position > mAdapter.getCount()) {
			return;
		}
		mViewpager.setCurrentItem(position);
	}
	
	/**
	 * Restores the previous dot's normal image and highlights the new one. index must be below
	 * dots.size(), or get throws.
	 */
	public void selectIndex(int index) {
		if (mIntoldindex != -1) {
			dots.get(mIntoldindex).setBackgroundResource(R.drawable.quan2);
		}
		dots.get(index).setBackgroundResource(R.drawable.quan1);
		mIntoldindex = index;
	}
	
	/**
	 * Fetches the product, its share data and the first 10 comments. The logged-in user id is sent
	 * both as optUserId and as userId. Optional keywords have '+' replaced by ',' and are then
	 * URL-encoded. A status of "0" means success. A message is always posted, even after an
	 * exception, so the loading overlay is always stopped.
	 */
	private void sendDrugDetail() {
		loadingStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String strurl="http://api.example/j/myshop/product/getProduct?productId="+id+"&optUserId="+SPUtil.get(mContext, "userId")+"&userId="+SPUtil.get(mContext,"userId")+"&pageSize=10"+GetBaseUrl.getBaseUrl(mContext, "&");
					if(starger!=null){
						strurl+="&keywords="+URLEncoder.encode(starger.replace("+", ","), "UTF-8");
					}
					String json = ApiClient.Get(strurl);
					if (!json.equals("")) {
						// This local entity shadows the field; the field is assigned only on the
						// main thread in handler.
						DaolYaoTuDrugEntity entity = new Gson().fromJson(json,DaolYaoTuDrugEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = ERROR;
							msg.obj = entity;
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
	 * Handles the results of all background requests by their what code. Every branch runs on the
	 * main thread, so it can touch views and the entity field directly.
	 */
	private Handler handler = new Handler(){
		private TranslateAnimation myAnimation;
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				// A failed detail load shows the server's description if there is one, otherwise a
				// default message. It also replaces entity with the failed response, which may be
				// null, so later clicks that read it end in onClick's catch.
				if(msg.what==ERROR){
					loadingStop();
					entity=(DaolYaoTuDrugEntity) msg.obj;
					if(entity!=null&&entity.getDescription()!=null){
						Toast.makeText(mContext, entity.getDescription(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
					}
				}else{
					// Collect and uncollect outcomes change nothing here, because onClick already
					// updated the icon and count before sending.
					if(msg.what==DrugDetailActivity.this.COLLECERROR||msg.what==DrugDetailActivity.this.COLLECSUCCESS||msg.what==DrugDetailActivity.this.DELETEERROR||msg.what==DrugDetailActivity.this.DELETESUCCESS){
					
					}else{
						if(msg.what==SUCCESS){
							loadingStop();
							entity=(DaolYaoTuDrugEntity) msg.obj;
							if(entity!=null){
								initDate(entity.getData());
								// Copies the share values from the product, then enables the share
								// button. The listener is attached only after initShare has built
								// mController, which the share click uses.
								mStrshareTitle = entity.getData().getProduct().getShare().getTitle();
								mStrshareUrl = entity.getData().getProduct().getShare().getUrl();
								mStrshareImg = entity.getData().getProduct().getShare().getImg();
								mRet_hand_share.setOnClickListener(DrugDetailActivity.this);
								initShare();
							}
						}else{
							// After a comment is saved: clears the input, restores the default
							// hint, hides the keyboard and reloads the detail. It also sets the
							// flag so the reload opens the comments tab. The reload's result is
							// handled later on this same thread, so setting the flag after the
							// call still takes effect.
							if(msg.what==COMMENTSUCCESS){
								Toast.makeText(mContext, "\u8bc4\u8bba\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
								mTxt_MyEditText.setText("");
								mTxt_MyEditText.setHint("\u6211\u6765\u8bf4\u4e24\u53e5");
								InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
								imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
								sendDrugDetail();
								isrufalse=true;
							}else if(msg.what==COMMENTERROR){
								Toast.makeText(mContext, "\u8bc4\u8bba\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
							}else{
								if(msg.what==ADDSUCCESS){
									mCircle_anmin.setVisibility(View.VISIBLE);
									// Moves the product circle from (20dp, 150dp) to (screen width
									// − 110dp, 10dp) over one second, roughly toward the cart
									// icon. The circle is then hidden and the cart icon shakes.
									myAnimation= new TranslateAnimation(DensityUtil.dip2px(mContext, 20),DensityUtil.getScreenWidth(mContext)-DensityUtil.dip2px(mContext, 110),DensityUtil.dip2px(mContext, 150) ,DensityUtil.dip2px(mContext, 10)); 
									myAnimation.setDuration(1000); 
									myAnimation.setFillAfter(false); 
									myAnimation.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(Animation animation) {
										}
										@Override
										public void onAnimationRepeat(Animation animation) {
										}
										@Override
										public void onAnimationEnd(Animation animation) {
											mCircle_anmin.setVisibility(View.GONE);
											Animation anima=AnimationUtils.loadAnimation(mContext, R.anim.shake_shoping);
											mRet_hand_buycar.startAnimation(anima);
										}
									});
									mCircle_anmin.startAnimation(myAnimation);
								}else if(msg.what==ADDERROR){
									Toast.makeText(mContext, "\u6dfb\u52a0\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Stays true unless initProduct sees isMy == 0; it decides whether add_shop adds to the cart
	 * or opens an external page.
	 */
	private boolean ismy=true;
	/**
	 * Switches tabs: 0 shows details and 1 shows comments; other values do nothing. The inline and
	 * sticky tab headers are updated together. The selected tab is orange and made unclickable, so
	 * repeated taps do nothing. mLinearlayout is visible only on the details tab.
	 */
	private void initBackground(int i) {
		if(i==0){
			mLin_layout.setVisibility(View.GONE);
			mLin_xiangqing_layout.setVisibility(View.VISIBLE);
			mTxt_text_xiangqing.setTextColor(Color.parseColor("#ff8500"));
			mTxt_view_xiangqing.setBackgroundColor(Color.parseColor("#ff8500"));
			mTxt_text_pinglun.setTextColor(Color.parseColor("#000000"));
			mTxt_view_pinglun.setBackgroundColor(Color.parseColor("#dbdbdb"));
			mLin_xiangqing.setClickable(false);
			mLin_pinglun.setClickable(true);
			mTxt_text_xiangqing02.setTextColor(Color.parseColor("#ff8500"));
			mTxt_view_xiangqing02.setBackgroundColor(Color.parseColor("#ff8500"));
			mTxt_text_pinglun02.setTextColor(Color.parseColor("#000000"));
			mTxt_view_pinglun02.setBackgroundColor(Color.parseColor("#dbdbdb"));
			mTxt_text_xiangqing02.setClickable(false);
			mTxt_text_pinglun02.setClickable(true);
			mLinearlayout.setVisibility(View.VISIBLE);
		}else{
			if(i==1){
				mLin_layout.setVisibility(View.VISIBLE);
				mLin_xiangqing_layout.setVisibility(View.GONE);
				mTxt_text_xiangqing.setTextColor(Color.parseColor("#000000"));
				mTxt_view_xiangqing.setBackgroundColor(Color.parseColor("#dbdbdb"));
				mTxt_text_pinglun.setTextColor(Color.parseColor("#ff8500"));
				mTxt_view_pinglun.setBackgroundColor(Color.parseColor("#ff8500"));
				mLin_xiangqing.setClickable(true);
				mLin_pinglun.setClickable(false);
				mTxt_text_xiangqing02.setTextColor(Color.parseColor("#000000"));
				mTxt_view_xiangqing02.setBackgroundColor(Color.parseColor("#dbdbdb"));
				mTxt_text_pinglun02.setTextColor(Color.parseColor("#ff8500"));
				mTxt_view_pinglun02.setBackgroundColor(Color.parseColor("#ff8500"));
				mTxt_text_xiangqing02.setClickable(true);
				mTxt_text_pinglun02.setClickable(false);
				mLinearlayout.setVisibility(View.GONE);
			}
		}
	}
	private String starger;
	private boolean EXTRA_PUSH;												
	/**
	 * Adds a collection entry of the given type on a background thread and reports COLLECSUCCESS
	 * or COLLECERROR. The same user id is sent as userId and as optUserId.
	 */
	private void sendCollection(final String userId,final String dataId,final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = ApiClient.Get("http://api.example/j/app/collection/add?userId="+userId+"&optUserId="+userId+"&dataId="+dataId+"&type="+type+GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json,CollectionEntity.class);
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
	 * Removes a collection entry, following the same request and reply pattern as sendCollection
	 * but with DELETESUCCESS and DELETEERROR.
	 */
	private void sendDeleteCollection(final String userId,final String dataId,final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = ApiClient.Get("http://api.example/j/app/collection/delete?userId="+userId+"&optUserId="+userId+"&dataId="+dataId+"&type="+type+GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json,CollectionEntity.class);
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
	/**
	 * Saves a comment on the product. The content is URL-encoded; the other parameters are not.
	 * The reply is parsed as CollectionEntity, and only its status is read.
	 */
	private void sendComment(final String createUserId,final String toUserId,final String targetId,final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String json = ApiClient.Get("http://api.example/j/myshop/comment/save?createUserId="+createUserId+"&toUserId="+toUserId+"&targetId="+targetId+"&Content="+URLEncoder.encode(content, "UTF-8")+"&appName=myshop&targetType=myshop_product"+GetBaseUrl.getBaseUrl(mContext, "&"));
					if (!json.equals("")) {
						CollectionEntity entity = new Gson().fromJson(json,CollectionEntity.class);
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
	 * Adds one unit of this product to the logged-in user's cart and reports ADDSUCCESS or
	 * ADDERROR.
	 */
	private void addShop() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String strUrl="http://api.example/j/myshop/mycart/add?userId="+SPUtil.get(mContext, "userId")+"&productId="+id+"&num=1"+GetBaseUrl.getBaseUrl(mContext, "&");
					String json = ApiClient.Get(strUrl);
					if (!json.equals("")) {
						AddShopEntity entity = new Gson().fromJson(json,AddShopEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = ADDSUCCESS;
							msg.obj = entity;
						} else {
							msg.obj = entity;
							msg.what = ADDERROR;
						}
					} else {
						msg.what = ADDERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ADDERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Sends the typed comment if it is not empty, using the loaded product's id. The reply target
	 * and hint are reset at once, before the server answers, so a failed send loses the reply
	 * target.
	 */
	private void Conment() {
		String content=mTxt_MyEditText.getText().toString();
		if(content!=null&&!content.equals("")){
			sendComment(SPUtil.get(mContext, "userId"), toUserId,entity.getData().getProduct().getId(), content);
			toUserId="";
			mTxt_MyEditText.setHint("\u6211\u6765\u8bf4\u4e24\u53e5");
		}else{
			Toast.makeText(mContext, "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Takes over only the first back-key event (repeat count 0), so that pushBack decides where
	 * the user goes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			pushBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * When the page was opened from a push (EXTRA_PUSH), MainActivity is started before finishing,
	 * so the user lands inside the app instead of leaving it.
	 */
	private void pushBack() {
		if(EXTRA_PUSH){
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		}else{
			finish();
		}
	}
	/**
	 * Builds one share image from the server's image URL, title and link, then sets the same text,
	 * title, link and image on each platform's content. The Sina content gets only a title and
	 * link. Requires the share fields to be filled first.
	 */
	public void initShare(){
		// 设置分享的内容
		ShareConfiguration shareConfig = new ShareConfiguration(mContext);
		shareConfig.configPlatforms();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMImage img = new UMImage(this, mStrshareImg);
		mController.setShareMedia(img);
        img.setTitle(mStrshareTitle);
        img.setTargetUrl(mStrshareUrl);
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent("\u9080\u8bf7\u4f60\u548c\u6211\u4e00\u8d77\u4f7f\u7528\u6363\u836f\u5154");
		qzone.setTargetUrl(mStrshareUrl);
		qzone.setTitle(mStrshareTitle);
		qzone.setShareImage(img);
		mController.setShareMedia(qzone);
		
		QQShareContent qq = new QQShareContent();
		qq.setShareContent("\u9080\u8bf7\u4f60\u548c\u6211\u4e00\u8d77\u4f7f\u7528\u6363\u836f\u5154");
		qq.setTargetUrl(mStrshareUrl);
		qq.setTitle(mStrshareTitle);
		qq.setShareImage(img);
		mController.setShareMedia(qq);
		
		WeiXinShareContent weixin = new WeiXinShareContent();
		weixin.setShareContent("\u9080\u8bf7\u4f60\u548c\u6211\u4e00\u8d77\u4f7f\u7528\u6363\u836f\u5154");
		weixin.setTargetUrl(mStrshareUrl);
		weixin.setTitle(mStrshareTitle);
		weixin.setShareImage(img);
		mController.setShareMedia(weixin);

		CircleShareContent circle = new CircleShareContent();
		circle.setShareContent("\u9080\u8bf7\u4f60\u548c\u6211\u4e00\u8d77\u4f7f\u7528\u6363\u836f\u5154");
		circle.setTargetUrl(mStrshareUrl);
		circle.setTitle(mStrshareTitle);
		circle.setShareMedia(img);
		mController.setShareMedia(circle);
		
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTitle(mStrshareTitle);
		sinaContent.setTargetUrl(mStrshareUrl);
		mController.setShareMedia(sinaContent);
	}
	
	private UMSocialService mController;
	/**
	 * Opens the share panel at the bottom of the window.
	 */
	private void postShare(){
		ProjectShare shareBoard = new ProjectShare(this);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Passes the result to the SSO handler for the request code, if there is one. mController must
	 * already exist, which is true only after a successful load.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    } 
	}
	/**
	 * Handles every click on the page. Any exception, such as one from reading entity before a
	 * load, is caught and ignored.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.sendbutton:
				if(LoadUtils.isLoad(mContext)){
					Conment();// 评论点击
				}
				break;
			case R.id.textview_collectnum:
				if(LoadUtils.isLoad(mContext)){
					// Toggles the collection state. With isCollect == 0 it sends a delete;
					// otherwise it sends an add and plays an animation. Local state and the icon
					// flip at once, without waiting for the reply. The count shows the stored
					// value or the stored value + 1, and the stored count itself never changes.
					if(entity.getData().getProduct().getIsCollect()==0){
						sendDeleteCollection(SPUtil.get(mContext,"userId"), entity.getData().getProduct().getId(),"myshop_product");
						entity.getData().getProduct().setIsCollect(1);
						v.setBackgroundResource(R.drawable.collection_num);
						mTxt_collectnum.setText(""+entity.getData().getProduct().getCollectNum());
					}else{
						sendCollection(SPUtil.get(mContext,"userId"),entity.getData().getProduct().getId(),"myshop_product");
						entity.getData().getProduct().setIsCollect(0);
						v.setBackgroundResource(R.drawable.shoucang_h);
						mTxt_collectnum.setText(""+(entity.getData().getProduct().getCollectNum()+1));
						Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_set);
						v.startAnimation(myAnimation);
					}
					
				}
				break;
				
			case R.id.linear_xiangqing:initBackground(0);break;
			case R.id.linear_pinglun:initBackground(1);break;
			case R.id.add_shop:
				if(ismy==true){
					if(LoadUtils.isLoad(mContext)){
						// A null or non-positive stock count blocks the add and shows a toast;
						// only logged-in users reach this check.
						if(entity.getData().getProduct().getStockNum()!=null&&entity.getData().getProduct().getStockNum()>0){
							addShop();
							CollectInfoUtil.buy3(mContext, "cart", id);
						}else{
							Toast.makeText(mContext, "\u5e93\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u6dfb\u52a0\uff01", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					// When the shop id equals the fixed string, opens the item in the trade SDK
					// using the third-party product id. Any other shop opens the product's target
					// URL in WebViewActiviy.
					if(entity.getData().getProduct().getShopId()!=null&&entity.getData().getProduct().getShopId().equals("\u5929\u732b")){
						showItemDetailPage(entity.getData().getProduct().getThirdpartyProductId());
						CollectInfoUtil.buy3(mContext, "cat", id);
					}else{
						Intent intent = new Intent(mContext,WebViewActiviy.class);
						intent.putExtra("url", entity.getData().getProduct().getTarget());
						intent.putExtra("title", entity.getData().getProduct().getTitle());
						startActivity(intent);
						CollectInfoUtil.buy3(mContext, "cat", id);
					}
				}
				break;
			case R.id.buy_it_now:
				if(LoadUtils.isLoad(mContext)){
					// Applies the same stock rule as add_shop, then opens the unpaid-order screen
					// for this product id.
					if(entity.getData().getProduct().getStockNum()!=null&&entity.getData().getProduct().getStockNum()>0){
						Intent intent = new Intent(mContext, NoPaidOrderActivity.class);
						intent.putExtra("productId", id);
						startActivity(intent);
						CollectInfoUtil.buy3(mContext, "now", id);
					}else{
						Toast.makeText(mContext, "\u5e93\u5b58\u4e0d\u8db3\uff0c\u65e0\u6cd5\u6dfb\u52a0\uff01", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.text_xiangqing02:initBackground(0);break;
			case R.id.text_pinglun02:initBackground(1);break;
			case R.id.hand_share:
				// Clears the share listeners before each showing so they do not pile up across
				// repeated shares.
				mController.getConfig().cleanListeners();
				postShare();
				CollectInfoUtil.share6(mContext, "product", id);
				break;
			case R.id.hand_back: pushBack();break;
			case R.id.shopping_cart:
				if(LoadUtils.isLoad(mContext)){
					Intent intent = new Intent(mContext,ShoppingCartActivity.class);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Opens the item detail page by its item id through the trade SDK's TradeService, with the
	 * given extra parameters. The callback shows a toast with the failure code and message, or a
	 * success toast after payment.
	 */
	public void showItemDetailPage(String str) {
		//1.获得打开页面服务
		TradeService tradeService = AlibabaSDK.getService(TradeService.class);
		Map<String, String> exParams = new HashMap<String, String>();
		exParams.put("isv_code", "com.dorbevan");
		 exParams.put("itemDetailViewType", "taobaoNative");
		//3.打开详情
		ItemDetailPage itemDetailPage = new ItemDetailPage(str, exParams);
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		tradeService.show(itemDetailPage,  taokeParams, DrugDetailActivity.this, null, new TradeProcessCallback() {

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(mContext, "\u5931\u8d25 "+code+msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				Toast.makeText(mContext, "\u6210\u529f", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts and pauses the analytics session together with the activity; these two calls must
		// stay paired.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending carousel turns and messages so that none run after the activity is
		// destroyed.
		viewHandler.removeCallbacksAndMessages(null);
	}
}
