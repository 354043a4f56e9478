/*
 * Shows coupons in two swipeable tabs, available and unavailable, and hands the chosen coupon back
 * to the caller when the back control is tapped. The order amount arrives as the "prductmoney"
 * float extra and is passed only to the available-coupons page. The radio group and the pager
 * drive each other: a checked button moves the pager and recolors the two indicator views, and a
 * selected page checks the matching button. The coupon reported through result() is kept in a
 * field and read on exit to fill the result intent.
 */
package com.dorbevan.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.FragPagerAdapter;
import com.dorbevan.entity.CouponEntity;
import com.dorbevan.entity.CouponsList;
import com.dorbevan.fragment.AvailableCouponsFragment;
import com.dorbevan.fragment.NoAvailableCouponsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷
 * 
 */
public class DiscountCouponactivity extends FragmentActivity {

	private MyPageListener myPageListener;
	private int mCurrIndex = 1;

	private DiscountCouponactivity mContext;
	private ViewPager mViewpaPager;
	private RadioGroup mRadioGroup;
	private RelativeLayout mBack;
	private View mView_001;
	private View mView_002;
	private List<Fragment> mList;
	private CouponEntity mEntity;
	/**
	 * Order amount from the launching intent; stays 0 when there are no extras, and
	 * Bundle.getFloat also returns 0 when the key is missing.
	 */
	private float prductmoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discount_coupon);
		mContext = this;
		
		Intent i = getIntent();
		if (i != null) {
			Bundle bundle = i.getExtras();
			if (bundle != null) {
				prductmoney = bundle.getFloat("prductmoney");
			}
		}

		// initView must run first, because initViewPager uses the radio group, pager and indicator
		// views that initView looks up.
		initView();
		initViewPager();
	}

	private void initView() {
		mViewpaPager = (ViewPager) findViewById(R.id.viewpager);
		mRadioGroup = (RadioGroup) findViewById(R.id.wpde_group);
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mView_001 = findViewById(R.id.view_001);
		mView_002 = findViewById(R.id.view_002);
		mBack.setOnClickListener(clickLis);
	}

	/**
	 * Last coupon passed to result(); it is null until then, and the back handler treats null as
	 * no coupon chosen.
	 */
	private CouponsList coupons;  //自定义优惠券
		/**
		 * Public callback that only stores the coupon; the fragments built below receive this
		 * activity instance as mContext.
		 */
		public  void  result(CouponsList  couponses)  {
			coupons=couponses;
		}
		
		
	
	private void initViewPager() {
		try {
			mRadioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {

							// Index 0 is the available page and 1 the unavailable page, matching
							// the order they are added to mList; the selected tab's indicator
							// turns orange and the other grey.
							switch (checkedId) {
							case R.id.zhuanti_radiobtn:
								mViewpaPager.setCurrentItem(0);
								mView_001.setBackgroundColor(Color
										.parseColor("#ff8400"));
								mView_002.setBackgroundColor(Color
										.parseColor("#A6A6A6"));
								break;
							case R.id.wode_radiobtn:
								mViewpaPager.setCurrentItem(1);
								mView_002.setBackgroundColor(Color
										.parseColor("#ff8400"));
								mView_001.setBackgroundColor(Color
										.parseColor("#A6A6A6"));
								break;

							default:
								break;
							}
						}
					});

			mList = new ArrayList<Fragment>();
			// The order of the adds fixes the page indices: position 0 is available and 1 is
			// unavailable.
			Fragment available = new AvailableCouponsFragment(mContext,prductmoney);
			Fragment unavailable = new NoAvailableCouponsFragment(mContext);
			mList.add(available);
			mList.add(unavailable);

			mViewpaPager.setOffscreenPageLimit(0);
			myPageListener = new MyPageListener();
			mViewpaPager.setAdapter(new FragPagerAdapter(
					getSupportFragmentManager(), mList));
			mViewpaPager.setOnPageChangeListener(myPageListener);
		} catch (Exception e) {
		}

	}

	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Depends on the radio group's children being RadioButtons in page order; checking one
		 * fires the group listener above, which selects the same page again and recolors the
		 * indicators, so a swipe keeps the tabs and underline in step.
		 */
		@Override
		public void onPageSelected(int position) {
			((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
			mCurrIndex = position;
		}
	}

	private View.OnClickListener clickLis = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.back_:
					// The launching intent is reused as the result, so its original extras,
					// including prductmoney, travel back alongside name, id and money.
					Intent i = getIntent();
					// A coupon counts only when one was reported and isChecked() is true;
					// otherwise the name "优惠券", an empty id and money "0" are sent, so the caller
					// gets all three keys either way.
					if(coupons!=null && coupons.isChecked()){
						i.putExtra("name", coupons.getName());
						i.putExtra("id", coupons.getId());
						i.putExtra("money", coupons.getSunString());
					}
					else{
						i.putExtra("name", "优惠券");
						i.putExtra("id","");
						i.putExtra("money","0");
					}
					// Result code 0 equals Activity.RESULT_CANCELED; the outcome is carried in the
					// extras.
					DiscountCouponactivity.this.setResult(0, i);
					DiscountCouponactivity.this.finish();

					break;
				}
			} catch (Exception e) {
			}
		}
	};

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

	public static WindowManager wm = null;
	public static View mWinView = null;
}
