/*
 * Shows the current user's coupons on three swipeable pages. onStart starts a background thread
 * that posts the user id to the coupon endpoint, parses the JSON with Gson and passes the result
 * to the handler as a Message. The handler hides the loading animation. On success it splits the
 * data into not-used, used and due lists and builds the pager from them. A radio group and an
 * underline image follow the pager: tapping a button selects a page, and selecting a page checks
 * the button at the same index and slides the underline. initView and loadingTuzi must run before
 * the first request, because the handler and the loading helpers use the views they look up.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.FragPagerAdapter;
import com.dorbevan.entity.CouponEntity;
import com.dorbevan.entity.CouponsEntity;
import com.dorbevan.fragment.DueCouponsFragment;
import com.dorbevan.fragment.NotUseCouponsFragment;
import com.dorbevan.fragment.UsedCouponsFragment;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponsActivity extends FragmentActivity{
	
	private ViewPager mViewpaPager;
	
	private RadioGroup mRadioGroup;

	public static WindowManager wm = null;
	public static View mWinView;

	private MyPageListener myPageListener;
	private ImageView mDownLineImg;// 动画图片
	/**
	 * Left margin that centres the underline inside one third of the screen width; it is computed
	 * in initViewPager and also sets the spacing between tab positions.
	 */
	private int mOffset = 0;// 动画图片偏移量
	/**
	 * Start position, as a tab index, of the next underline slide; it starts at 1 and is replaced
	 * by the selected page after every slide.
	 */
	private int mCurrIndex = 1;// 当前页卡编号
	private int mBmpW;// 动画图片宽度
	
	private List<Fragment> mList;
	
	private Context mContext;

	/**
	 * Message codes sent from the request thread to the handler; any code other than these two is
	 * ignored apart from stopping the loading animation.
	 */
	private static final int COUPONS_ERROR = 1002;

	private static final int COUPONS_SUCCESS = 10001;

	private RelativeLayout mBack;
	private MyTextView mAdd;
	
	private CouponEntity mEntity;
	
	private CouponsEntity mDueCoupons;
	private CouponsEntity mUsedCoupons;
	private CouponsEntity mNotUseCoupons;
	
	private ImageView loading_tuzhi;
	private AnimationDrawable anim;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				// The animation is stopped before the switch, so it is hidden on both success and
				// error.
				loadingStop();
				switch (msg.what) {
				case COUPONS_ERROR:
					ToastUtil.TextToast(mContext, "失败");
					break;
				case COUPONS_SUCCESS:
					// This local shadows the field of the same name and takes the entity from
					// msg.obj, which the request thread set only for the success code.
					CouponEntity mEntity = (CouponEntity) msg.obj;
					mDueCoupons=mEntity.getData().getDueCoupons();
					mUsedCoupons=mEntity.getData().getUsedCoupons();
					mNotUseCoupons=mEntity.getData().getNotUseCoupons();
					// The pager is built only after the data arrives, because each fragment
					// receives its coupon list through its constructor.
					initViewPager();
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupons);
		mContext = this;
		initView();
		loadingTuzi();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The request runs in onStart, so it repeats each time the activity becomes visible again,
		// for example when returning from AddCouponsActivity, and each success rebuilds the pager.
		coupnsRequest();
	}
	
	private void initView(){
		try{
			mViewpaPager=(ViewPager)findViewById(R.id.viewpager);
			mRadioGroup=(RadioGroup)findViewById(R.id.wpde_group);
			mBack = (RelativeLayout) findViewById(R.id.back_);
			mAdd = (MyTextView) findViewById(R.id.add_);
			mBack.setOnClickListener(clickLis);
			mAdd.setOnClickListener(clickLis);
		}catch (Exception e) {
		}
	}

	private void loadingTuzi(){
		loading_tuzhi=(ImageView) findViewById(R.id.loading_tuzhi);
		anim = (AnimationDrawable) loading_tuzhi.getBackground();
	}
	
	private void loadingStart(){
		loading_tuzhi.setVisibility(View.VISIBLE);
		anim.start();
	}
	
	private void loadingStop(){
		loading_tuzhi.setVisibility(View.GONE);
		anim.stop();
	}
	
	private void coupnsRequest(){
		// Runs on the main thread before the worker starts; the worker must not touch the views.
		loadingStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					// The stored user id is the only request parameter.
					params.add(new BasicNameValuePair("optUserId", SPUtil.get(CouponsActivity.this, "userId")));
					String json = ApiClient.Post("http://shop-api.example/j/myshop/myCoupons/myCouponsCenter", params);
					// An empty body, a null parse result or any status other than "0" all end in
					// COUPONS_ERROR.
					if (!json.equals("")) {
						mEntity = new Gson().fromJson(json, CouponEntity.class);
						if (null != mEntity && mEntity.getStatus().equals("0")) {
							msg.what = COUPONS_SUCCESS;
							msg.obj = mEntity;
						} else {
							msg.what = COUPONS_ERROR;
						}
					} else {
						msg.what = COUPONS_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = COUPONS_ERROR;
				}
				// Reached on every path, including after an exception, so the handler always
				// receives a message and always hides the loading animation.
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.back_:
					CouponsActivity.this.finish();
					break;
				case R.id.add_:
					//增加优惠券
					Intent intent=new Intent(mContext,AddCouponsActivity.class);
					mContext.startActivity(intent);
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	
	private void initViewPager(){
		try{
			mDownLineImg = (ImageView) findViewById(R.id.downLine_iv);
			// The underline drawable is decoded only to read its width in pixels.
			mBmpW = BitmapFactory.decodeResource(getResources(),
					R.drawable.aodir).getWidth();// 获取图片宽度
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;// 获取分辨率宽度
			// Example: screenW 1080 and mBmpW 120 give (360 - 120) / 2 = 120, which centres the
			// line under the first third.
			mOffset = (screenW / 3 - mBmpW) / 2;// 计算偏移量
			Matrix matrix = new Matrix();
			matrix.postTranslate(mOffset, 0);
			mDownLineImg.setImageMatrix(matrix);// 设置动画初始位置
			// Button ids map to pages 0, 1 and 2 in the same order as the fragments added to mList
			// below.
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.danpin_radiobtn:
						try {
							mViewpaPager.setCurrentItem(0);
						} catch (Exception e1) {
						}
						break;
					case R.id.zhuanti_radiobtn:
						try {
							mViewpaPager.setCurrentItem(1);
						} catch (Exception e1) {
						}
						break;
					case R.id.wode_radiobtn:
						try {
							mViewpaPager.setCurrentItem(2);
						} catch (Exception e1) {
						}
						break;
					}
				}
			});

			// The list order (not used, used, due) fixes page indexes, and onPageSelected relies
			// on the radio buttons being the group's children in that same order.
			mList=new ArrayList<>();
			NotUseCouponsFragment NotUseCoupons = new NotUseCouponsFragment(mContext,mNotUseCoupons);
			UsedCouponsFragment UsedCoupons = new UsedCouponsFragment(mContext,mUsedCoupons);
			DueCouponsFragment DueCoupons= new DueCouponsFragment(mContext,mDueCoupons);
			mList.add(NotUseCoupons);
			mList.add(UsedCoupons);
			mList.add(DueCoupons);
			mViewpaPager.setOffscreenPageLimit(0);
			myPageListener = new MyPageListener();
			mViewpaPager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), mList));
			mViewpaPager.setOnPageChangeListener(myPageListener);
		}catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class MyPageListener implements ViewPager.OnPageChangeListener {// 页卡滑动监听器
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);

			Animation animation;
			// Distance between two tab positions; with the numbers above, 120 * 2 + 120 = 360,
			// which is one third of the screen.
			int one = mOffset * 2 + mBmpW;// 页卡1 -> 页卡2 偏移量
			// Slides from the previous index to the new one, for example from 360 to 720 when
			// moving from page 1 to page 2; the image matrix offset is applied on top of this
			// translation.
			animation = new TranslateAnimation(mCurrIndex * one, one * position, 0,
					0);
			mCurrIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(100);
			mDownLineImg.startAnimation(animation);
		}
	}
}
