/*
 * Confirms an exchange of points for a product. It shows the item passed in the Intent, loads the
 * user's addresses, lets the user change the quantity and add a remark, then submits the order.
 * Two background threads do the network work, one fetching the address list and one sending the
 * exchange, and each reports to handler with a what-code. The first address in the loaded list is
 * both shown on screen and sent as the order's addressId, so submitting relies on an earlier
 * SUCCESS from the address request. On a successful exchange, the success screen opens and this
 * one finishes.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.entity.AddressEntity;
import com.dorbevan.entity.ScoreRoot;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DialogUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ScoreSubmitActivity extends BaseActivity implements View.OnClickListener {
	private MyTextView mTxt_address;
	private MyTextView mTxt_name_and_tell;
	private RelativeLayout mRet_relativelayout;
	private RelativeLayout mBack, mRet_hand_bianji;
	private MyTextView mTxt_all_money, mRet_MyTextView_bianji;
	/**
	 * Item name, unit score, image, product id and stock come from the launching Intent in
	 * initData.
	 */
	String mInteScoreImg;
	String mInteName;
	int mInteScore;
	String stockid;
	int stockNum;
	private MyEditText mETxt_edit_text;
	private MyTextView mTxt_tijiaodiangdan;
	RelativeLayout relativalayout,relative_layout_name;
	MyTextView MyTextView_off, shop_price, priduct_num, MyTextView_num, text_jianqu, text_tianjia, title;
	ImageView imageview, selected_image;
	LinearLayout linear_layout_add;
	private AddressEntity entity;
	private ScoreRoot mEntity;
	/**
	 * When true, the read-only name row is shown and the button reads "编辑"; when false, the
	 * quantity panel is shown instead.
	 */
	private boolean falge = true;
	String numStr;
	/**
	 * Quantity to exchange. It starts at 1, the minus and plus buttons keep it between 1 and
	 * stockNum, and toredeem reads it on its worker thread.
	 */
	int num = 1;
	/**
	 * Local codes for the address request and the exchange. Server exchange statuses 2 to 5 are
	 * mapped to the separate codes 1011, 1022, 1033 and 1044 that handler matches.
	 */
	private static final int SUCCESS = 1111;
	private static final int EMPTY = 1112;
	private static final int ERROR = 1113;
	private static final int EXCHANGE_SUCCESS = 1117;
	private static final int EXCHANGE_ERROR = 1118;
	/**
	 * Address text of the first entry, kept so it can be passed to the success screen.
	 */
	String mConsigneeAdress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_submit);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back from the address list screen reloads the
		// addresses.
		sendMedicineRequest(); // 请求收货地址列表

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:// 地址不为空
				AddressEntity address = (AddressEntity) msg.obj;
				// Only the first address is shown, and toredeem submits that same entry.
				if (address.getData() != null && address.getData().size() > 0) {
					mTxt_name_and_tell.setText("收货人：" + address.getData().get(0).getConsigneeName() + "　"
							+ address.getData().get(0).getConsigneeMobile());
					mConsigneeAdress = address.getData().get(0).getConsigneeAdress();
					mTxt_address.setText(mConsigneeAdress);
				}
				else{
					// A non-null but empty list leaves the fields as they were; only null data
					// sets the prompt text.
					if(address.getData()==null){
						MyTextView_off.setText("请填去写地址");
					}
				}

				break;
			case ERROR:
				Toast.makeText(ScoreSubmitActivity.this, "列表获取失败", Toast.LENGTH_SHORT).show();
				break;
			case EXCHANGE_SUCCESS:
				// The order id, receiver and score total come from the server response, while the
				// address text comes from the displayed entry.
				ScoreRoot scoreRoot = (ScoreRoot) msg.obj;
				Intent intent = new Intent(getApplicationContext(), ScoreSubmitSuccessActivity.class);
				intent.putExtra("orderid", scoreRoot.getData().getId());
				intent.putExtra("addres", mConsigneeAdress);
				intent.putExtra("recever", scoreRoot.getData().getRecever());
				intent.putExtra("ScoreNum", scoreRoot.getData().getScoreNum());
				startActivity(intent);
				// Finishing removes this form from the back stack once the order has been placed.
				finish();
				break;
			case EXCHANGE_ERROR:
				ToastUtil.TextToast(ScoreSubmitActivity.this, "兑换失败");
				break;
			case 1011:
				ToastUtil.TextToast(ScoreSubmitActivity.this, "没有此商品或该商品不是积分商品");
				break;
			case 1022:
				ToastUtil.TextToast(ScoreSubmitActivity.this, "兑换数量小于等于0");
				break;
			case 1033:
				ToastUtil.TextToast(ScoreSubmitActivity.this, "库存不足");
				break;
			case 1044:
				// For status 5 (insufficient points), a dialog opens; its yes button opens the
				// points-rules page in WebViewActiviy and its no button does nothing.
				DialogUtils.showScoreDialog(ScoreSubmitActivity.this, "您的积分不足，请先赚取足够的积分", new DialogUtils.OnClickYesListener() {
					
					@Override
					public void onClickYes() {
						Intent intent = new Intent();
						intent.setClass(ScoreSubmitActivity.this, WebViewActiviy.class);
						intent.putExtra("url", "http://shop.appserver.example/m/webshop/mall/scoreruleforapp");
						intent.putExtra("title", "积分规则");
						startActivity(intent);
					}
				}, new DialogUtils.OnClickNoListener() {					
					@Override
					public void onClickNo() {
					}
				});
				break;
			}
		}

	};

	private void initView() {
		mTxt_name_and_tell = (MyTextView) findViewById(R.id.name_and_tell);
		mTxt_address = (MyTextView) findViewById(R.id.textview_address);
		imageview = (ImageView) findViewById(R.id.shop_image);
		selected_image = (ImageView) findViewById(R.id.selected_image);
		title = (MyTextView) findViewById(R.id.shop_name);
		MyTextView_off = (MyTextView) findViewById(R.id.textview_off);
		shop_price = (MyTextView) findViewById(R.id.shop_price);
		priduct_num = (MyTextView) findViewById(R.id.priduct_num);
		MyTextView_num = (MyTextView) findViewById(R.id.textview_num);
		text_jianqu = (MyTextView) findViewById(R.id.text_jianqu);
		text_tianjia = (MyTextView) findViewById(R.id.text_tianjia);
		mTxt_all_money = (MyTextView) findViewById(R.id.all_money);
		mETxt_edit_text = (MyEditText) findViewById(R.id.edit_text);
		mTxt_tijiaodiangdan = (MyTextView) findViewById(R.id.tijiaodiangdan);
		mRet_relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		mRet_relativelayout.setOnClickListener(this);
		text_tianjia.setOnClickListener(this);
		mTxt_tijiaodiangdan.setOnClickListener(this);
		text_jianqu.setOnClickListener(this);
		linear_layout_add = (LinearLayout) findViewById(R.id.linear_layout_add);
		relative_layout_name = (RelativeLayout) findViewById(R.id.relative_layout_name);
		relativalayout = (RelativeLayout) findViewById(R.id.relativalayout);
		mRet_hand_bianji = (RelativeLayout) findViewById(R.id.hand_bianji);
		mRet_MyTextView_bianji = (MyTextView) findViewById(R.id.textview_bianji);
		mRet_MyTextView_bianji.setText("编辑");
		mRet_hand_bianji.setOnClickListener(this);
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mBack.setOnClickListener(this);
	}

	private void initData() {
		mInteName = getIntent().getStringExtra("scoreanme");
		// getExtras() is null if the Intent carries no extras, and getInt gives 0 for a missing
		// key, so a missing stockNum stops the plus button at 1.
		mInteScore = getIntent().getExtras().getInt("score");
		mInteScoreImg = getIntent().getStringExtra("scoreimg");
		stockid = getIntent().getStringExtra("stockid");
		stockNum = getIntent().getExtras().getInt("stockNum");
		// The starting total equals the unit score because num starts at 1.
		String totalSt = String.valueOf(mInteScore);
		shop_price.setText(String.valueOf(mInteScore) + "积分");
		title.setText(mInteName);
		ImageLoader.getInstance().displayImage(mInteScoreImg, imageview);
		mTxt_all_money.setText(totalSt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_:
			finish();
			break;
		case R.id.hand_bianji:
			if (falge) {
				mRet_MyTextView_bianji.setText("保存");	
				linear_layout_add.setVisibility(View.VISIBLE);
				relative_layout_name.setVisibility(View.GONE);
				falge = false;
		
				
			} else {
				falge = true;
				mRet_MyTextView_bianji.setText("编辑");
				linear_layout_add.setVisibility(View.GONE);
				relative_layout_name.setVisibility(View.VISIBLE);	
				
			}
			// The total is recomputed here as unit score times quantity; for example, 50 points
			// with num 3 shows 150.
			MyTextView_num.setText(num + "");
			String totalStr = String.valueOf(mInteScore * num);
			mTxt_all_money.setText(totalStr);
			break;
		case R.id.relativelayout:
			Intent intent = new Intent(this, AddessesListActivity.class);
			startActivity(intent);
			break;
		case R.id.tijiaodiangdan:
			toredeem();
			break;
		case R.id.text_jianqu:
			// The lower bound is 1. At 1, a toast is shown and the button is made unfocusable
			// instead of decrementing.
			if (num > 1) {
				num--;
				priduct_num.setText(Integer.toString(num));
				MyTextView_num.setText(Integer.toString(num));
			} else {
				ToastUtil.TextToast(this, "最少只能有一件商品");
				text_jianqu.setFocusable(false);
			}
			break;
		case R.id.text_tianjia:
			// The upper bound is stockNum. For example, with stockNum 2 a second tap at num 2
			// shows the stock toast.
			if (num < stockNum) {
				num++;
				priduct_num.setText(Integer.toString(num));
				MyTextView_num.setText(Integer.toString(num));
			} else {
				ToastUtil.TextToast(this, "库存不足");
				text_tianjia.setFocusable(false);
			}
			break;

		default:
			break;
		}
	}
	public void toredeem() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("requstType", "2"));
					params.add(new BasicNameValuePair("num", "" + num));
					// Uses the first address from the last successful address load. If none has
					// loaded, entity is null and the exception reaches the catch, which reports
					// EXCHANGE_ERROR.
					params.add(new BasicNameValuePair("addressId", entity.getData().get(0).getAddressId()));
					params.add(new BasicNameValuePair("optUserId", SPUtil.get(ScoreSubmitActivity.this, "userId")));
					params.add(new BasicNameValuePair("productId", stockid));
				
					// The remark is trimmed; an empty remark is still sent as an empty field.
					params.add(new BasicNameValuePair("remark", mETxt_edit_text.getText().toString().trim()));
					String json = ApiClient.Post("http://shop.appserver.example/j/myshop/productOrder/exchangeScore4Product", params);
					if (!TextUtils.isEmpty(json)) {
						JSONObject root_jo = new JSONObject(json);
						String status = root_jo.getString("status");
						// 状态码：0 成功，2~5 为不同的兑换失败原因
						if (status.equals("0")) {
							mEntity = new Gson().fromJson(json, ScoreRoot.class);
							msg.what = EXCHANGE_SUCCESS;
							msg.obj = mEntity;
						} else if (status.equals("2")) {
							msg.what = 1011;
						} else if (status.equals("3")) {
							msg.what = 1022;
						} else if (status.equals("4")) {
							msg.what = 1033;
						} else if (status.equals("5")) {
							msg.what = 1044;
						} else {
							// Any other status, such as "1", ends as EXCHANGE_ERROR.
							msg.what = EXCHANGE_ERROR;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = EXCHANGE_ERROR;
				}
				// An empty response leaves what at 0, which matches no case, so nothing is shown
				// to the user.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void sendMedicineRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					JSONObject req = new JSONObject();
					req.put("userId", SPUtil.get(ScoreSubmitActivity.this, "userId"));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The userId is wrapped in a JSON object and sent as the value of a form field
					// that is also named userId.
					params.add(new BasicNameValuePair("userId", req.toString()));
					String json = ApiClient.Post("http://addr.appserver.example/ghjh/jfsc/address/getAddressesByUserId.html", params);
					if (!TextUtils.isEmpty(json)) {
						JSONObject root_jo = new JSONObject(json);
						String status = root_jo.getString("status");
						if (status.equals("SUCCESS")) {
							
							entity = new Gson().fromJson(json, AddressEntity.class);
							msg.what = SUCCESS;
							msg.obj = entity;
						} else if (status.equals("EMPTY")) {
							// handler has no EMPTY case, so an empty address result changes
							// nothing on screen.
							msg.what = EMPTY;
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
public void onResume() {
    super.onResume();
  	// Umeng analytics session tracking, paired with the call in onPause.
  	MobclickAgent.onResume(this);
}
@Override
public void onPause() {
    super.onPause();
  	MobclickAgent.onPause(this);
}
}
