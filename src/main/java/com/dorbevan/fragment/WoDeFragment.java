/*
 * Builds the user's "me" screen: a profile header, shortcut icons, and a three-tab list of the
 * user's collected products, subjects and articles that loads more pages as the user scrolls.
 * onResume always calls woDeRequest, and onStart calls it when the network is connected. Each call
 * runs on a background thread and posts WODE_SUCCESS or WODE_ERROR to handler. On success the
 * handler fills the header, resets all three page counters and replaces the three lists with their
 * first pages. Reaching the bottom of the scroll view calls dorequest, which fetches the next page
 * for the selected tab through woDeRequestpageNo. The handler appends that page to the tab's list,
 * or steps the counter back if the fetch fails. The scroll view's touch listener moves and fades
 * the header and scales the large avatar.
 */
package com.dorbevan.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.adapter.LikeDanPinAdaptet;
import com.dorbevan.entity.MyShopArticleEntity;
import com.dorbevan.entity.WoDeEntity;
import com.dorbevan.entity.WoDeImteEntity;
import com.dorbevan.entity.WoDePageNoEntity;
import com.dorbevan.ui.CouponsActivity;
import com.dorbevan.ui.CustomerServiceActivity;
import com.dorbevan.ui.LoginActivity;
import com.dorbevan.ui.MoreActivity;
import com.dorbevan.ui.MyOrderActivity;
import com.dorbevan.ui.MyScoreActivity;
import com.dorbevan.ui.ShoppingCartActivity;
import com.dorbevan.ui.SystemMessageActivity;
import com.dorbevan.ui.UserInfoActivity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.CollectInfoUtil;
import com.dorbevan.utils.DialogUtils;
import com.dorbevan.utils.LoadUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.CircleImageView;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.ObservableScrollView;
import com.dorbevan.view.PledgeListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WoDeFragment extends Fragment implements View.OnClickListener,ObservableScrollView.Callbacks {
	
	
	/**
	 * Set to the newest instance in onCreateView; being static, it keeps that reference after the
	 * view is gone.
	 */
	public static WoDeFragment wodefragment;
	/**我的头部**/
	/**
	 * 名称
	 */
	private MyTextView mTextname;
	/**
	 * 积分
	 */
	private MyTextView mTextintegral;
	/**
	 * Caption under the empty-list placeholder Nodata2; each init method sets a tab-specific text
	 * here, and it is hidden at creation when no user id is stored.
	 */
	private MyTextView mTextnames;
	private CircleImageView mImg_head;
	/**购物车**/
	private ImageView mGouWuChe;
	/**订单**/
	private ImageView mDingDan;
	/**礼卷**/
	private ImageView mLiJuan;
	/**资讯**/
	private ImageView mZiXun;
	private ImageView mImgMessage,mImgSeeting;
	/**
	 * Unread badge, shown only while mMessageCount is above zero.
	 */
	private ImageView MessageCount;
	private View mView;
	/**
	 * Placeholder shown by the WODE_ERROR branch and hidden by the WODE_SUCCESS branch.
	 */
	private RelativeLayout Nodata;
	/**
	 * Placeholder shown when the selected tab's list is empty.
	 */
	private RelativeLayout Nodata2;
	/**
	 * 消息的条数
	 */
	private int mMessageCount;
	/**
	 * 对象加载
	 */
	private WoDeEntity wodeEntity;
	
	
	private Boolean mScaling = false;;
	private float mFirstPosition = 0;
	/**
	 * pageNo
	 */
	private WoDePageNoEntity mPageNoEntity;
	private List<WoDeImteEntity> mPageItems;
	/**
	 * 当前页面选中
	 */
	private int preposition = 0;
	/**当前第一页 1**/
	private Integer mIntcurrentlyPage01 = 1;
	/**当前第一页 2**/
	private Integer mIntcurrentlyPage02 = 1;
	/**当前第一页3 **/
	private Integer mIntcurrentlyPage03 = 1;
	/**列表1**/
	private Integer productpage01 = 0;
	/**列表2**/
	private Integer subjectPage02 = 0;
	/**列表3**/
	private Integer articlepage03 = 0;
	
	
	/**
	 * Collection type sent as the type query parameter of page requests. onClick always changes it
	 * together with preposition, so both name the same tab.
	 */
	private String type = "myshop_product";
	
	private LikeDanPinAdaptet mLikeDanPinAdapter;
	
	private PledgeListView mListView;
	
	private RadioGroup mRadioGroup;
	
	private RadioGroup mRadioGroup2;
	
	RadioButton danpin_radiobtn;
	
	RadioButton zhuanti_radiobtn;
	
	RadioButton wode_radiobtn;
	
	private RadioButton danpin_radiobtn2;
	
	private RelativeLayout mPlaceholderView;
	
	 private RelativeLayout mStickyView;
	 
	 private boolean  mBlnpage03 = true;
	
	MyShopArticleEntity mMyshopproduct;
	MyShopArticleEntity mMyshopsubject;
	MyShopArticleEntity mMyShopArticle;
	
	 /**
	  * Backing lists for the three tabs. A center response replaces their contents, page responses
	  * append to them, and the init methods wrap them in adapters.
	  */
	 private List<WoDeImteEntity>  productlist = new ArrayList<WoDeImteEntity>();
	 
	 private List<WoDeImteEntity>  shopsubjectlist = new ArrayList<WoDeImteEntity>();
	 
	 private List<WoDeImteEntity>  ShopArticlelist = new ArrayList<WoDeImteEntity>();
	 
	 LikeProjectFrgment LikeProject;
	 
	 LikeMyKitsFragment MyKits;
	 
	 LikeDanPinFragment likeDanPin;
	 
	 private RadioButton zhuanti_radiobtn2;
	 
	 private RadioButton wode_radiobtn2; 
	 
	 private RelativeLayout title_bg;
	 
	 private CircleImageView mImg_head1;
	 
	 private ImageView mImgVi;
	 
	 private DisplayMetrics mMetric;
	 private RelativeLayout rel_lay;

	 /**
	  * Distance over which the header fades, taken from rl_et's top on the first touch. Because it
	  * is static, the value carries over to later instances of the fragment.
	  */
	 protected static float DIS = 0;
	
	  private ObservableScrollView mScrollView;
	    private AccelerateDecelerateInterpolator mSmoothInterpolator;
	    private RelativeLayout rl_et;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
	    	wodefragment = this;
	    	 mSmoothInterpolator = new AccelerateDecelerateInterpolator();
			mView = inflater.inflate(R.layout.fragment_wode, container, false);
			// initView must run first, because the listeners installed by imagViewBig use rl_et,
			// mStickyView, mPlaceholderView and the avatars bound there.
			initView();
			imagViewBig();
			// With no stored user id, the collection placeholder and its caption stay hidden; the
			// WODE_ERROR branch shows Nodata instead.
			if(SPUtil.get(getActivity(), "userId").equals("")){
				Nodata2.setVisibility(View.GONE);
				mTextnames.setVisibility(View.GONE);
			}
		return mView;
	}
	    protected int getScrollY() {
		return 0;
	}
	@Override
		public void onStart() {
			super.onStart();
			// The center request and the page-visit record run only when connected; otherwise the
			// user gets a network toast.
			if(ApiClient.isNetworkConnected(getActivity())){
				woDeRequest();
				CollectInfoUtil.pagerAdress1(getActivity(),"me");
			}else {
				ToastUtil.TextToast(getActivity(), "请检查网络是否连接");
			}
			// The request above is asynchronous, so this uses the count from the previous
			// response. The handler updates the badge again when the new reply arrives.
			if(mMessageCount>0){
				MessageCount.setVisibility(View.VISIBLE);
			}else {
				MessageCount.setVisibility(View.GONE);
			}
		}
	    
		/**
		 * Binds the scroll view and banner image, then sizes the banner. It also installs the
		 * touch listener that animates the header and the layout listener that drives
		 * onScrollChanged. Any exception is swallowed, which can leave the listeners uninstalled.
		 */
		private void imagViewBig(){
	    	try{
	    	mMetric = new DisplayMetrics();  
	         getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetric);
	    	mScrollView = (ObservableScrollView) mView.findViewById(R.id.scollview);
		    mImgVi = (ImageView) mView.findViewById(R.id.img);
		    ImageLoader.getInstance().displayImage("http://myshopsubject.oss-cn-beijing.aliyuncs.com/1c808eae-66c2-4712-b650-76746ad246ad.jpg",mImgVi);
	        ViewGroup.LayoutParams lp = mImgVi.getLayoutParams(); 
	        lp.width=mMetric.widthPixels;
	        // Integer arithmetic gives half the screen width. For example, 1080 gives 1080*5/10 =
	        // 540, and 1081 gives 5405/10 = 540 after truncation.
	        lp.height=mMetric.widthPixels*5/10;
	        mImgVi.setLayoutParams(lp);
	        // Runs on every touch event and reads the current scroll offset. It returns false so
	        // the scroll view still handles the gesture and scrolls.
	        mScrollView.setOnTouchListener(new View.OnTouchListener() {
	 			
	 			@SuppressLint("NewApi")
	 			@Override
	 			public boolean onTouch(View v, MotionEvent event) {
	 				// the first touch records the header's top as the fade distance
	 				if(DIS==0){
	 					DIS=rl_et.getTop();
	 					mImg_head.setVisibility(View.GONE);
	 					mImg_head.setOnClickListener(null);
		 				zhuanti_radiobtn2.setOnClickListener(WoDeFragment.this);
	 				}else {
	 					mImg_head.setOnClickListener(WoDeFragment.this);
	 					mImg_head.setVisibility(View.VISIBLE);
	 				}
	 				int y = mScrollView.getScrollY();
	 				// The header moves up with the scroll until the offset reaches DIS, then keeps
	 				// its last translation. With DIS 400 and y 150, the translation is -150.
	 				if (y < DIS) {
	 					rl_et.setTranslationY(-y);
	 	            }
	 	            // The visibility set here is overridden by the check below, so the title bar
	 	            // ends up visible only when the offset is above 260. At y 100 this branch
	 	            // shows the bar and the next one hides it.
	 	            if (mScrollView.getScrollY()==30 ) {
	 	            	title_bg.setVisibility(View.GONE);
	 	            	float ratio=clamp(rl_et.getTranslationY()  /100, 0.0f, 1.0f);
	 	                interpolate(mImg_head,mImg_head1,mSmoothInterpolator.getInterpolation(ratio));
	 	            }else {
	 					title_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.dsa));
	 					title_bg.setVisibility(View.VISIBLE);
	 	            }
	 	            if(mScrollView.getScrollY()>260){
	 	            	
	 	            	title_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.dsa));
	 					title_bg.setVisibility(View.VISIBLE);
	 				}else {
	 					title_bg.setVisibility(View.GONE);
	 				}
	 				// y is an int and DIS a float, so the quotient is fractional. With y 200 and
	 				// DIS 400, the small avatar reaches alpha 0.5 and the large avatar and both
	 				// texts drop to 0.5.
	 				ViewHelper.setAlpha(title_bg, y);
	 				ViewHelper.setAlpha(mImg_head1, y/DIS);
	 				ViewHelper.setAlpha(mImg_head, 1-y/DIS);
	 				ViewHelper.setAlpha(mTextintegral, 1-y/DIS);
	 				ViewHelper.setAlpha(mTextname, 1-y/DIS);
	 				
	 	            // Converts the upward translation to a 0..1 ratio. A translation of -50 gives
	 	            // 0.5, and -150 gives 1.5, which is clamped to 1.0. The ratio is eased before
	 	            // it scales the large avatar toward the small one.
	 	            float ratio=clamp(rl_et.getTranslationY()  /-100, 0.0f, 1.0f);
	 	            interpolate(mImg_head,mImg_head1,mSmoothInterpolator.getInterpolation(ratio));
	 	            
	 	            
	 				return false;
	 			}
	 		});
	        
	      // Scroll callbacks reach onScrollChanged. The layout listener also calls it on every
	      // layout pass, so the sticky tab bar is repositioned after layout changes. That call can
	      // also trigger paging when the content is shorter than the viewport.
	      mScrollView.setCallbacks(this);
	        mScrollView.getViewTreeObserver()
	        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override public void onGlobalLayout() {
	                onScrollChanged(mScrollView.getScrollY());
	            }
	        });
	    	}catch (Exception e1) {
	    	}
	    }
	    /**
	     * Limits value to the range min..max; clamp(1.5, 0, 1) returns 1.
	     */
	    public static float clamp(float value, float min, float max) {
	        return Math.max(min, Math.min(value, max));
	    }
	    @SuppressLint("NewApi")
		private void interpolate(View view1, View view2, float interpolation) {
	        getOnScreenRect(mRect1, view1);
	        getOnScreenRect(mRect2, view2);

	        float scaleX = 1.0f + interpolation * (mRect2.width() / mRect1.width() - 1.0f);
	        float scaleY = 1.0f + interpolation * (mRect2.height() / mRect1.height() - 1.0f);

	        view1.setScaleX(scaleX);
	        view1.setScaleY(scaleY);
	    }
	    /**
	     * Reused on every touch event instead of allocating new rectangles.
	     */
	    private RectF mRect1 = new RectF();
	    private RectF mRect2 = new RectF();
	    private RectF getOnScreenRect(RectF rect, View view) {
	        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	        return rect;
	    }
	    @SuppressLint("NewApi")
		public void replyImage(){
	    	try{
	    		 final ViewGroup.LayoutParams lp = mImgVi.getLayoutParams();
	  	        final float w = mImgVi.getLayoutParams().width;
	  	        final float h = mImgVi.getLayoutParams().height;
	  	        final float newW = mMetric.widthPixels;
	  	        final float newH = mMetric.widthPixels*5/10;
	  	        final ValueAnimator anim = ObjectAnimator.ofFloat(0f,  1.0f).setDuration(300);
	  	        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	  	            @Override
	  	            public void onAnimationUpdate(ValueAnimator animation) {
	  	                final float cVal = ((Float) animation.getAnimatedValue()).floatValue();
	  	                lp.width = (int) (w-(w-newW)*cVal);
	  	                lp.height = (int) (h-(h-newH)*cVal);
	  	                mImgVi.setLayoutParams(lp);
	  	            }
	  	        });
	  	        anim.start();
	    	}catch (Exception e) {
	    	}
   }

	/**
	 * Binds the header, shortcut, tab and list views. This fragment is registered as click
	 * listener for both rows of tab buttons, the shortcuts, the message and setting icons, and the
	 * small avatar. The large avatar's listener is set by the touch handler instead.
	 */
	private void initView() {
		
		title_bg=(RelativeLayout) mView.findViewById(R.id.title_bg);
		
		mTextname = (MyTextView) mView.findViewById(R.id.textname);
		
		mTextnames = (MyTextView) mView.findViewById(R.id.textnames);
		
		mTextintegral = (MyTextView) mView.findViewById(R.id.textintegral);
		
		mImg_head = (CircleImageView) mView.findViewById(R.id.head_view);
		
		mImg_head1 = (CircleImageView) mView.findViewById(R.id.head_view1);
		
		mGouWuChe = (ImageView) mView.findViewById(R.id.gouwuche_lin);
		
		Nodata = (RelativeLayout) mView.findViewById(R.id.Nodata);
		Nodata2 = (RelativeLayout) mView.findViewById(R.id.Nodata2);
		
		mDingDan = (ImageView) mView.findViewById(R.id.dingdan_lin);
		
		mLiJuan = (ImageView) mView.findViewById(R.id.lijuan_lin);
		
		mZiXun = (ImageView) mView.findViewById(R.id.zixun_lin);
		
		danpin_radiobtn2 = (RadioButton) mView.findViewById(R.id.danpin_radiobtn2);
		
		zhuanti_radiobtn2 = (RadioButton) mView.findViewById(R.id.zhuanti_radiobtn2);
		
		wode_radiobtn2 = (RadioButton) mView.findViewById(R.id.wode_radiobtn2);
		
		danpin_radiobtn = (RadioButton) mView.findViewById(R.id.danpin_radiobtn);
		
		zhuanti_radiobtn = (RadioButton) mView.findViewById(R.id.zhuanti_radiobtn);
		
		wode_radiobtn = (RadioButton) mView.findViewById(R.id.wode_radiobtn);
		
		danpin_radiobtn2.setOnClickListener(this);
		
		zhuanti_radiobtn2.setOnClickListener(this);
		
		wode_radiobtn2.setOnClickListener(this);
		
		danpin_radiobtn.setOnClickListener(this);
		
		zhuanti_radiobtn.setOnClickListener(this);
		
		wode_radiobtn.setOnClickListener(this);
		
		mListView = (PledgeListView) mView.findViewById(R.id.likedanpin);
		
		mGouWuChe.setOnClickListener(this);
		
		mTextintegral.setOnClickListener(this);
		
		mDingDan.setOnClickListener(this);
		
		mLiJuan.setOnClickListener(this);
		
		mZiXun.setOnClickListener(this);

		MessageCount = (ImageView) mView.findViewById(R.id.MessageCount);
		
		mImgMessage = (ImageView) mView.findViewById(R.id.imgmessage);
		
		mImgSeeting = (ImageView) mView.findViewById(R.id.imgsetting);
		
		mImgMessage.setOnClickListener(this);
		
		mImgSeeting.setOnClickListener(this);
		
		mImg_head1.setOnClickListener(this);

		
		// The sticky tab bar and its placeholder; onScrollChanged positions the first relative to
		// the second.
		mStickyView = (RelativeLayout) mView.findViewById(R.id.wpde_group1);

		mRadioGroup = (RadioGroup) mView.findViewById(R.id.wpde_group);
		
		mRadioGroup2 = (RadioGroup) mView.findViewById(R.id.wpde_group3);

		
		mPlaceholderView = (RelativeLayout) mView.findViewById(R.id.wpde_group2);
		
		rl_et= (RelativeLayout) mView.findViewById(R.id.rl_et);
		
		
	}

	/**
	 * 我的接口请求
	 */
	private void woDeRequest() {
		// Starts a new thread on every call and sends exactly one message to handler. The parsed
		// response goes into the shared field wodeEntity, and a status of "0" counts as success.
		// An empty response or any exception yields WODE_ERROR with no object. Android calls
		// onStart and then onResume, so a normal start issues two of these requests.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				try {

					nameValuePairs.add(new BasicNameValuePair("optUserId", SPUtil.get(getActivity(), "userId")));

					String result = ApiClient.Post("http://shop.example/j/myshop/userCenter/center", nameValuePairs);
					
					if (!result.equals("")) {
						
						wodeEntity = new Gson().fromJson(result,
								WoDeEntity.class);
						
						if (wodeEntity !=null&&wodeEntity.getStatus().equals("0")) {
							msg.what = WODE_SUCCESS;
							msg.obj = wodeEntity;
						} else {
							msg.what = WODE_ERROR;
							msg.obj = wodeEntity;
						}
					}else {
						msg.what = WODE_ERROR;
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = WODE_ERROR;
				}
				handler.sendMessage(msg);

			}
		}).start();

	}
	
	/**
	 * Message codes. The two P codes belong to page requests, which carry their tab index in arg1.
	 */
	private static final int WODE_SUCCESS = 1001;
	
	private static final int WODE_ERROR = 1002;
	
	private static final int WODE_P_SUCCESS = 1003;
	
	private static final int WODE_P_ERROR = 1004;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case WODE_SUCCESS: 
					WoDeEntity entity = (WoDeEntity)msg.obj;
					ImageLoader.getInstance().displayImage(entity.getData().getUserInfo().getPhoto(),mImg_head);
					ImageLoader.getInstance().displayImage(entity.getData().getUserInfo().getPhoto(),mImg_head1);
					mTextname.setText(entity.getData().getUserInfo().getRealName());
					mMessageCount = entity.getData().getNotSeeSystemMessageCount();
					mTextintegral.setVisibility(View.VISIBLE);
					Nodata.setVisibility(View.GONE);
					mTextintegral.setText("积分："+entity.getData().getScoreInfo().getScore());
					productpage01 = entity.getData().getMyshop_productPage().getTotalPage();
					subjectPage02 = entity.getData().getMyshop_subjectPage().getTotalPage();
					articlepage03 = entity.getData().getMyshop_articlePage().getTotalPage();
					
					// The lists are about to be replaced with first pages, so paging restarts and
					// the next fetch is page 2.
					mIntcurrentlyPage01 = 1;
					mIntcurrentlyPage02 = 1;
					mIntcurrentlyPage03 = 1;
					
					mMyshopproduct = entity.getData().getMyshop_productPage();
					productlist.clear();
					productlist.addAll(mMyshopproduct.getList());
					mMyshopsubject = entity.getData().getMyshop_subjectPage();
					shopsubjectlist.clear();
					shopsubjectlist.addAll(mMyshopsubject.getList());
					mMyShopArticle = entity.getData().getMyshop_articlePage();
					ShopArticlelist.clear();
					ShopArticlelist.addAll(mMyShopArticle.getList());
					
					
					if(mMessageCount>0){
						MessageCount.setVisibility(View.VISIBLE);
					}else {
						MessageCount.setVisibility(View.GONE);
					}
					// Only the selected tab is rendered now; the other lists are rendered from
					// their stored data when their tab is clicked.
					if(preposition==0){
						initProduct();
					}else if (preposition==1) {
						initSubject();
					}else if (preposition==2) {
						initArticle();
					}
					mListView.setAdapter(mLikeDanPinAdapter);
					// Tab buttons are enabled only after a successful load, and the WODE_ERROR
					// branch disables them again.
					danpin_radiobtn2.setEnabled(true);
					zhuanti_radiobtn2.setEnabled(true);
					wode_radiobtn2.setEnabled(true);
					danpin_radiobtn.setEnabled(true);
					zhuanti_radiobtn.setEnabled(true);
					wode_radiobtn.setEnabled(true);
					break;
				case WODE_ERROR:
					// Shows a login prompt as the name, hides the score, shows Nodata, clears the
					// avatar and removes the list adapter.
					mTextname.setText("请点击登录!");
					mTextintegral.setVisibility(View.GONE);
					Nodata.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("",mImg_head);
					mListView.setAdapter(null);
					danpin_radiobtn2.setEnabled(false);
					zhuanti_radiobtn2.setEnabled(false);
					wode_radiobtn2.setEnabled(false);
					danpin_radiobtn.setEnabled(false);
					zhuanti_radiobtn.setEnabled(false);
					wode_radiobtn.setEnabled(false);
					break;
				case WODE_P_SUCCESS:
					// arg1 is the tab that was selected when the request started, so the page
					// lands in its own list even if the user has since switched tabs. The list is
					// redrawn only if that tab is still selected. An empty page changes nothing
					// and leaves the counter advanced.
					WoDePageNoEntity pageEntity= (WoDePageNoEntity)msg.obj;
					if(pageEntity != null){
						
					    mPageItems = pageEntity.getData().getList();
					    
					    	if(mPageItems != null && mPageItems.size()>0){
					    		if (msg.arg1==0) {
					    			productlist.addAll(mPageItems);
					    			if (preposition==0) initProduct();
								}else if (msg.arg1==1) {
									shopsubjectlist.addAll(mPageItems);
									if (preposition==1) initSubject();
				    				
								}else if (msg.arg1==2) {
				    				ShopArticlelist.addAll(mPageItems);
				    				if (preposition==2) initArticle();
								}
				    		}
				    	
					}
					
					break;
					//失败
				case WODE_P_ERROR:
					// Steps the counter of the failed tab back, so the next time the bottom is
					// reached the same page is requested again.
					if (msg.arg1==0 && mIntcurrentlyPage01 > 1) {
						mIntcurrentlyPage01--;
					} else if (msg.arg1==1 && mIntcurrentlyPage02 > 1) {
						mIntcurrentlyPage02--;
					} else if (msg.arg1==2 && mIntcurrentlyPage03 > 1) {
						mIntcurrentlyPage03--;
					}
					ToastUtil.TextToast(getActivity(), "失败");
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		try {
			// Both rows of tab buttons share the same logic. A tab switch happens only when
			// LoadUtils.isLoad returns true, and preposition and type are set before rendering so
			// later paging matches the new tab.
			Intent intent = new Intent();
			switch (v.getId()) {
	
			case R.id.danpin_radiobtn:
				if(LoadUtils.isLoad(getActivity())){
					preposition = 0;
					type = "myshop_product";
					initProduct();
				}
				break;
			case R.id.zhuanti_radiobtn:
				if(LoadUtils.isLoad(getActivity())){
					preposition = 1;
					type = "myshop_subject";
					initSubject();
				}
				break;
			case R.id.wode_radiobtn:
				if(LoadUtils.isLoad(getActivity())){
					preposition = 2;
					type = "myshop_article";
					initArticle();
				}
				break;
			// The avatar opens the login screen when no user id is stored, and the user-info
			// screen otherwise.
			case R.id.head_view:
				if (SPUtil.get(getActivity(), "userId").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), UserInfoActivity.class);
					startActivity(intent);
				}

				break;
			case R.id.textintegral:
				intent.setClass(getActivity(), MyScoreActivity.class);
				startActivity(intent);
				break;
			// 购物车
			case R.id.gouwuche_lin:
				// Cart, orders and coupons require a stored user id. Without one, a question
				// dialog is shown whose Yes opens LoginActivity and whose No does nothing.
				if (SPUtil.get(getActivity(), "userId").equals("")) {
					
					DialogUtils.showQuestionDialog(getActivity(),"登陆后，才可以查看购物车哦~", new DialogUtils.OnClickYesListener() {
			
			                    @Override
			                    public void onClickYes() {
			                    	 Intent intent = new Intent(getActivity(), LoginActivity.class);
			                         getActivity().startActivity(intent);
			                    }
			                }, new DialogUtils.OnClickNoListener() {
			
			                    @Override
			                    public void onClickNo() {
			
			                    }
			                });
				} else {
					intent.setClass(getActivity(), ShoppingCartActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.dingdan_lin:
				if (SPUtil.get(getActivity(), "userId").equals("")) {
					
					DialogUtils.showQuestionDialog(getActivity(),"登陆后，才可以查看订单哦~", new DialogUtils.OnClickYesListener() {
			
			                    @Override
			                    public void onClickYes() {
			                    	 Intent intent = new Intent(getActivity(), LoginActivity.class);
			                         getActivity().startActivity(intent);
			                    }
			                }, new DialogUtils.OnClickNoListener() {
			
			                    @Override
			                    public void onClickNo() {
			
			                    }
			                });
				
				} else {
					intent.setClass(getActivity(), MyOrderActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.lijuan_lin:
				if(SPUtil.get(getActivity(), "userId").equals("")){
					
					DialogUtils.showQuestionDialog(getActivity(),"登陆后，才可以查看礼券哦~", new DialogUtils.OnClickYesListener() {
			
			                    @Override
			                    public void onClickYes() {
			                    	 Intent intent = new Intent(getActivity(), LoginActivity.class);
			                         getActivity().startActivity(intent);
			                    }
			                }, new DialogUtils.OnClickNoListener() {
			
			                    @Override
			                    public void onClickNo() {
			
			                    }
			                });
				}else{
					intent.setClass(getActivity(), CouponsActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.zixun_lin:
				// Customer service opens only when LoadUtils.isLoad returns true.
				if(LoadUtils.isLoad(getActivity())){
					intent.setClass(getActivity(), CustomerServiceActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.danpin_radiobtn2:
				if(LoadUtils.isLoad(getActivity())){
					preposition = 0;
					type = "myshop_product";
					initProduct();
				}
				break;
			case R.id.zhuanti_radiobtn2:
				if(LoadUtils.isLoad(getActivity())){
					preposition = 1;
					type = "myshop_subject";
					initSubject();
				}
				break;
			case R.id.wode_radiobtn2:
				if(LoadUtils.isLoad(getActivity())){
					preposition = 2;
					type = "myshop_article";
					initArticle();
				}
				break;
				//消息
			case R.id.imgmessage:
				intent.setClass(getActivity(), SystemMessageActivity.class);
				startActivity(intent);
				break;
				
			case R.id.head_view1:
				if (SPUtil.get(getActivity(), "userId").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), UserInfoActivity.class);
					startActivity(intent);
				}
				break;
				//设置的点击事件
			case R.id.imgsetting:
				intent.setClass(getActivity(), MoreActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}
	/**
	 * 初始化商品
	 */
	private void initProduct() {
		// Builds a fresh adapter over productlist with marker "1" on every call. The placeholder
		// is hidden first and shown again with the product caption when the list is empty.
		try {
			if(productlist != null){
				mLikeDanPinAdapter = new LikeDanPinAdaptet(getActivity(),
						productlist,"1");
				mListView.setAdapter(mLikeDanPinAdapter);
				Nodata2.setVisibility(View.GONE);
				mLikeDanPinAdapter.notifyDataSetChanged();
				if(productlist.size()==0){
					Nodata2.setVisibility(View.VISIBLE);
					mTextnames.setText("喜欢的单品放在这里哦~");
				}
			}else {
				Nodata2.setVisibility(View.VISIBLE);
				mListView.setAdapter(null);
				if(mLikeDanPinAdapter!=null){
					mLikeDanPinAdapter.notifyDataSetChanged();
				}
				mTextnames.setText("喜欢的单品放在这里哦~");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 初始化专题
	 */
	private void initSubject() {
		// Same as initProduct for shopsubjectlist, with marker "2" and the subject caption.
		try {
			if(shopsubjectlist != null){
				
				mLikeDanPinAdapter = new LikeDanPinAdaptet(getActivity(),
						shopsubjectlist,"2");
				mListView.setAdapter(mLikeDanPinAdapter);
				Nodata2.setVisibility(View.GONE);
				mLikeDanPinAdapter.notifyDataSetChanged();
				if(shopsubjectlist.size() == 0){
					Nodata2.setVisibility(View.VISIBLE);
					mTextnames.setText("喜欢的专题放在这里哦~");
				}
			}else {
					
				Nodata2.setVisibility(View.VISIBLE);
				mListView.setAdapter(null);
				if(mLikeDanPinAdapter!= null){
					mLikeDanPinAdapter.notifyDataSetChanged();
				}
				mTextnames.setText("喜欢的专题放在这里哦~");
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 初始化文章
	 */
	private void initArticle() {
		// Same as initProduct for ShopArticlelist, with marker "3" and the article caption.
		try {
			if(ShopArticlelist != null){
				mLikeDanPinAdapter = new LikeDanPinAdaptet(getActivity(),
						ShopArticlelist,"3");
				mListView.setAdapter(mLikeDanPinAdapter);
				mLikeDanPinAdapter.notifyDataSetChanged();
				Nodata2.setVisibility(View.GONE);
				mLikeDanPinAdapter.notifyDataSetChanged();
				if(ShopArticlelist.size() == 0){
					Nodata2.setVisibility(View.VISIBLE);
					mTextnames.setText("喜欢的锦囊放在这里哦~");
				}
			}else {
					
				Nodata2.setVisibility(View.VISIBLE);
				mListView.setAdapter(null);
				if(mLikeDanPinAdapter!=null){
					mLikeDanPinAdapter.notifyDataSetChanged();
				}
				mTextnames.setText("喜欢的锦囊放在这里哦~");
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取PageNo
	 */
	private void woDeRequestpageNo(final String collectType,final int pageNo) {
		// The tab is captured on the calling thread before the worker starts, so the reply is
		// tagged with the tab that was active when it was requested. All parameters travel in the
		// query string, and the posted pair list stays empty.
		final int kind = preposition;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				try {

					String url = "http://shop.example/j/app/collection/list?userId="+ SPUtil.get(getActivity(), "userId")+ "&type="+ collectType
							+"&pageNo="+ pageNo;

					String result = ApiClient.Post(url, nameValuePairs);

					if (!result.equals("")) {
						mPageNoEntity = new Gson().fromJson(result,
								WoDePageNoEntity.class);
						
						if (mPageNoEntity != null&& mPageNoEntity.getStatus().equals("0")) {
							msg.what = WODE_P_SUCCESS;
							msg.obj = mPageNoEntity;
						} else {
							msg.what = WODE_P_ERROR;
						}
					} else {   
						msg.what = WODE_P_ERROR;
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = WODE_P_ERROR;
				}
				// arg1 is set on both the success and the error path, because both handler
				// branches use it.
				msg.arg1 = kind;
				handler.sendMessage(msg);

			}
		}).start();

	}
	
	@Override
	@SuppressLint("NewApi")
	public void onScrollChanged(int scrollY) {
		// Pins the tab bar at 48dp above its placeholder's top until the scroll passes that point,
		// then follows scrollY. Example: top 900 and 48dp = 144px give 756, so scrollY 300 leaves
		// it at 756 and scrollY 800 moves it to 800.
		mStickyView.setTranslationY(Math.max(mPlaceholderView.getTop() - dp2px(48), scrollY));
		// True when the viewport reaches the end of the content. With content 3000, viewport 1800
		// and scrollY 1200, dorequest is called.
		if (scrollY + mScrollView.getHeight() >= mScrollView.getChildAt(0).getHeight()) {
			dorequest();
		}
	}
	private int dp2px(int dp) {
		// Converts dp to pixels with the display density; 48dp at density 2.0 gives 96.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	/**
	 * Required by ObservableScrollView.Callbacks; no action on press.
	 */
	@Override
	public void onDownMotionEvent() {

	}

	/**
	 * Required by the callbacks interface; no action on release.
	 */
	@Override
	public void onUpOrCancelMotionEvent() {

	}
	/**
	 * The counter is advanced before the request starts, so each call that passes the total check
	 * asks for the following page. A failure reply steps the counter back.
	 */
	public void dorequest() {
		try {
			
			if(preposition==0){
				if(mIntcurrentlyPage01<productpage01){
					mIntcurrentlyPage01++;
					
					woDeRequestpageNo(type,mIntcurrentlyPage01);
				}
			}else if (preposition==1){
				if(mIntcurrentlyPage02 < subjectPage02){
					mIntcurrentlyPage02++;
					woDeRequestpageNo(type,mIntcurrentlyPage02);
				}
			}else if(preposition==2){
				if(mIntcurrentlyPage03<articlepage03){
					mIntcurrentlyPage03++;
					woDeRequestpageNo(type,mIntcurrentlyPage03);
				}
			}
		} catch (Exception e) {
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the center data on every resume and records the page start; onPause records the
		// matching end under the same page name.
		woDeRequest();
		MobclickAgent.onPageStart("我的");

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的");
	}

}
