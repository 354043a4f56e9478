/*
 * Lets the user enter a consignee name, phone, detailed address and a province/city picked on two
 * wheels, then posts the new address to the server. Provinces are fetched on a worker thread when
 * the screen opens, and the first province's cities are then fetched the same way. Worker threads
 * report through the main-thread handler, which fills the wheels and shows the save result.
 * Turning the province wheel fetches that province's cities. The confirm button copies the wheel
 * choices into the region text and the picked ids, which are the ids the save request sends.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.entity.AddressAllAreaEntity;
import com.dorbevan.entity.AddressAllEntity;
import com.dorbevan.entity.AddressEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
import com.dorbevan.view.MyButton;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;
import com.dorbevan.view.UISwitchButton;
import com.dorbevan.wheel.widget.OnWheelChangedListener;
import com.dorbevan.wheel.widget.WheelView;
import com.dorbevan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加收货地址
 */
public class AddessesAddActivity extends BaseActivity implements OnWheelChangedListener {

	/**
	 * Message codes for the province fetch; P_ERROR reaches the default branch of the handler and
	 * changes nothing on screen.
	 */
	public static final int P_SUCCESS = 1122;// 获取省数据成功
	public static final int P_ERROR = 1133;// 获取省数据失败

	/**
	 * C_ERROR and C_EMPTY are also ignored by the handler, so the city wheel keeps whatever it
	 * showed before.
	 */
	public static final int C_SUCCESS = 1144;// 获取城市数据成功
	public static final int C_ERROR = 1155;// 获取城市数据失败
	public static final int C_EMPTY = 1166;// 城市无数据

	private static final int FAIL = 1111;


	private RelativeLayout mBack;// 返回

	private MyEditText mName;

	private MyEditText mPhone;

	private MyTextView mRegion;

	private MyEditText mAddresses;

	private MyButton mAddOk;

	private UISwitchButton mSwitchBut;

	private WheelView mViewProvince;

	private WheelView mViewCity;

	private boolean mIsChecked = false;

	private MyTextView mBtnConfirm;

	private PopupWindow popupWindow;

	private View popView;

	private Context mContext;

	/**
	 * Province list; it is assigned on the worker thread in loadProvinces before P_SUCCESS is
	 * posted, so the handler can read it.
	 */
	protected AddressEntity entity = null;

	protected AddressAllEntity enty = null;

	/**
	 * City list of the province last accepted by the handler; it is replaced on every C_SUCCESS
	 * that matches provinceId.
	 */
	protected AddressAllAreaEntity entyarea = null;

	/**
	 * 2 when the switch is on and 1 when it is off; it stays 0 if the switch never fires its
	 * listener before saving.
	 */
	private int defaultAddress;
	
	/**
	 * Tracks the city wheel, but the save request sends pickedCityId instead.
	 */
	private int cityId;
	
	/**
	 * Province the wheel currently shows; C_SUCCESS uses it to reject city lists that arrive for
	 * an earlier province.
	 */
	private int provinceId;

	private int pickedProvinceId, pickedCityId;// 点确定时选中的省、市, 保存时发送

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case SUCCESS:

					Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case FAIL:
					Toast.makeText(mContext, "json格式不正确", Toast.LENGTH_SHORT).show();
					break;
				case ERROR:
					Toast.makeText(mContext, "保存失败,请重试", Toast.LENGTH_SHORT).show();
					break;
				case P_SUCCESS:
					
					mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(
							AddessesAddActivity.this, enty.getProviderNamesArray()));

					// 关联区域
					loadCitiesByProvince(enty.getProviderIds().get(0));
					
					// Setting this after starting the city fetch is still in time, because the
					// C_SUCCESS reply is queued on this same thread and handled only after this
					// case returns.
					provinceId = enty.getProviderIds().get(0);
					
					break;
				case C_SUCCESS:
					if (msg.arg1 != provinceId) {// 滚轮已离开该省份, 丢弃其城市
						break;
					}
					// msg.obj holds the parsed city list and arg1 holds the province it was
					// fetched for, both set in loadCitiesByProvince.
					entyarea = (AddressAllAreaEntity) msg.obj;
					mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(
							AddessesAddActivity.this, entyarea.getCityNamesArray()));
					mViewCity.setCurrentItem(0);
					
					// Resets cityId to the first city to match the wheel, which was just moved to
					// item 0.
					cityId = entyarea.getCityIds().get(0);
					break;
				default:
					break;

			}
		}
	};

	private OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				finish();
				break;
			case R.id.address:
				// The popup is created in initPop, which onCreate runs before any click can
				// arrive.
				popupWindow.showAtLocation((View) findViewById(R.id.root),
						Gravity.BOTTOM, 0, 0);
				break;
			case R.id.addok: // 保存

				saveNotify();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_addesses);
		mContext = this;

		// initPop must run before loadProvinces, since the province reply fills the wheels that
		// initPop inflates.
		initView();
		initData();
		initPop();

		if (ApiClient.isNetworkConnected(mContext)) {

			loadProvinces();

		} else {
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}

	}

	private void initData() {
		mSwitchBut
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mIsChecked = isChecked;

						if (isChecked) {
							// 设为默认地址
							defaultAddress = 2;

						} else {
							// 不设为默认地址
							defaultAddress = 1;

						}
					}

				});
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);// 返回
		mName = (MyEditText) findViewById(R.id.add_name);
		mPhone = (MyEditText) findViewById(R.id.phone);
		mRegion = (MyTextView) findViewById(R.id.address);
		mAddresses = (MyEditText) findViewById(R.id.minute_address);

		mSwitchBut = (UISwitchButton) findViewById(R.id.switch1);
		mAddOk = (MyButton) findViewById(R.id.addok);

		mBack.setOnClickListener(onClick);
		mAddOk.setOnClickListener(onClick);
		mRegion.setOnClickListener(onClick);

	}

	// 检测输入的信息
	private boolean checkInfo() {
		// Returns true when any check fails and shows the first failing field's message; false
		// means all fields passed.
		boolean result = true;
		if (TextUtils.isEmpty(mName.getText().toString().trim())) {
			Toast.makeText(mContext, "请填写名字", Toast.LENGTH_SHORT).show();
		} else if (ViewUtils.justEditEmpty(mPhone)) {
			ToastUtil.TextToast(AddessesAddActivity.this, "请输入手机号");
		} else if (!ViewUtils.isMobileNO(mPhone.getText().toString())) {
			ToastUtil.TextToast(AddessesAddActivity.this, "请输入正确的手机号");
		}else if(TextUtils.isEmpty(mRegion.getText())){
			ToastUtil.TextToast(AddessesAddActivity.this, "请选择一座城市");
		} else if (TextUtils.isEmpty(mAddresses.getText().toString().trim())){
			Toast.makeText(mContext, "请填写详细地址", Toast.LENGTH_SHORT).show();
		} else {
			result = false;
		}
		return result;
	}

	private void saveNotify() {

		// The request is built only when checkInfo returns false, that is, when every field
		// passed.
		if (!checkInfo()) {

			new Thread(new Runnable() {// 后台请求方法

						@Override
						public void run() {
							Message msg = new Message();

							try {
								JSONObject req = new JSONObject();
								req.put("userId",
										SPUtil.get(AddessesAddActivity.this,
												"userId"));
								// An id of 0 is sent for a new address to the saveOrUpdate
								// endpoint.
								req.put("addressId", 0);
								req.put("defaultAddress", defaultAddress);
								req.put("consigneeName", mName.getText().toString().trim());
								req.put("consigneeMobile", mPhone.getText()
										.toString().trim());
								req.put("consigneeAdress", mAddresses.getText().toString().trim());
								// These are the ids stored by the confirm button, not the
								// wheel-tracking provinceId and cityId.
								req.put("provinceId", pickedProvinceId);
								req.put("cityId", pickedCityId);

								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("addressData",
										req.toString()));

								String json = ApiClient
										.Post("http://shop.example/mall/jfsc/address/saveOrUpdate.html",
												params);
								// An empty response leaves msg.what at 0, which no case in the
								// handler matches.
								if (!TextUtils.isEmpty(json)) {
									JSONObject resp = new JSONObject(json);
									String status = resp.getString("status");
									if (status.equals("SUCCESS")) {
										msg.what = SUCCESS;

									} else if (status.equals("FAIL")) {
										msg.what = FAIL;

									} else {
										msg.what = ERROR;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = ERROR;
							}
							// Sent on every path, so exactly one result message reaches the
							// handler per save.
							handler.sendMessage(msg);
						}
					}).start();
		}

	}

	private void initPop() {
		popView = View.inflate(this, R.layout.selection_region_layout, null);
		mViewProvince = (WheelView) popView.findViewById(R.id.id_province);
		mViewCity = (WheelView) popView.findViewById(R.id.id_city);
		mBtnConfirm = (MyTextView) popView.findViewById(R.id.btn_confirm);
		popupWindow = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 添加change事件
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);

		// This activity is the listener for both wheels; onChanged tells them apart by reference.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);

		// 添加onclick事件
		mBtnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without both lists loaded, the region text stays empty, so checkInfo blocks
				// saving. Example: province item 2 and city item 0 give the text "P2,C0", where P2
				// and C0 are the names at those indexes, and their ids become the picked ids.
				if (enty != null && entyarea != null) {
					mRegion.setText(new StringBuilder(String.valueOf(enty
							.getProviderNamesArray()[mViewProvince
							.getCurrentItem()])).append(",").append(entyarea.getCityNamesArray()[mViewCity.getCurrentItem()]).toString());
					pickedProvinceId = enty.getProviderIds().get(mViewProvince.getCurrentItem());
					pickedCityId = entyarea.getCityIds().get(mViewCity.getCurrentItem());
				}
				hidePop();

			}
		});

		// 允许popupwindow能够响应touch事件
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popupwindow可获取焦点
		popupWindow.setFocusable(true);
		// 设置点击popupwindow外部区域可关闭
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * A change on the province wheel reloads cities, and a change on the city wheel updates cityId
	 * only.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {

			// provinceId is updated before the fetch starts, so any reply still pending for the
			// previous province fails the arg1 check in the handler.
			provinceId = enty.getProviderIds().get(mViewProvince.getCurrentItem());
			loadCitiesByProvince(enty.getProviderIds().get(
					mViewProvince.getCurrentItem()));

		} else if (wheel == mViewCity) {
			
			cityId = entyarea.getCityIds().get(mViewCity.getCurrentItem());
			
		}
	}

	/**
	 * Safe to call when the popup is already closed; it only dismisses a showing window.
	 */
	public void hidePop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * 根据省份获取城市
	 * 
	 * @param nProvinceId 省份id
	 */
	protected void loadCitiesByProvince(final int nProvinceId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					JSONObject req = new JSONObject();
					req.put("provinceId", nProvinceId);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("provinceData", req
							.toString()));

					String json = ApiClient
							.Post("http://shop.example/mall/jfsc/area/getCitiesByProvinceId.html",
									params);
					if (!TextUtils.isEmpty(json)) {
						JSONObject resp = new JSONObject(json);
						String status = resp.getString("status");
						if (status.equals("SUCCESS")) {
							msg.what = C_SUCCESS;
							Gson gson = new Gson();
							msg.obj = gson.fromJson(json,
									AddressAllAreaEntity.class);
							// Tags the reply with its province so the handler can drop it if the
							// wheel has moved on.
							msg.arg1 = nProvinceId;
						} else if (status.equals("EMPTY")) {
							msg.what = C_EMPTY;
						} else {
							msg.what = C_ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = C_ERROR;
				}
				// Posted even when the response is empty, in which case msg.what stays 0 and the
				// handler ignores it.
				handler.sendMessage(msg);
			}
		}).start();
	}

	protected void loadProvinces() {// 获取省份
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {

					List<NameValuePair> params = new ArrayList<NameValuePair>();

					String json = ApiClient
							.Post("http://shop.example/mall/jfsc/area/getProvinces.html",
									params);

					if (!TextUtils.isEmpty(json)) {
						JSONObject resp = new JSONObject(json);
						String status = resp.getString("status");
						if (status.equals("SUCCESS")) {
							msg.what = P_SUCCESS;

							Gson gson = new Gson();
							// Stored in the field here, on the worker thread, because the
							// P_SUCCESS case reads enty instead of msg.obj.
							enty = gson.fromJson(json, AddressAllEntity.class);

							msg.obj = enty;
						} else {
							msg.what = P_ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = P_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * On each touch-down, closes the soft keyboard when the touch falls outside the focused
	 * MyEditText; the event is then dispatched as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 隐藏手机键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused MyEditText counts. The test uses strict bounds, so a touch exactly on an
		// edge is treated as outside. Example: a field at (40, 300) that is 200x60 spans x 40 to
		// 240 and y 300 to 360. A touch at (100, 330) keeps the keyboard open, and a touch at
		// (100, 400) hides it.
		if (v != null && (v instanceof MyEditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(IBinder token) {
		// A null token, from a view with no window, skips the call. HIDE_NOT_ALWAYS leaves a
		// keyboard that the user opened explicitly.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Pairs with onPause so the analytics session covers only the time this screen is in the
	 * foreground.
	 */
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
}
