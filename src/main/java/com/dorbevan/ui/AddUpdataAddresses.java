/*
 * Lets the user edit or delete one saved consignee address. The screen fetches the address by the
 * id passed in the intent and fills the name, phone, region and detail fields. It then posts
 * changes or a delete request back to the server. Each network call runs on its own new thread and
 * ends by sending one message to the handler, which updates the views and decides whether the
 * screen closes. Tapping the region opens a bottom popup whose province wheel is filled from a
 * fresh province list; each province turn fetches that province's cities, and confirm copies the
 * wheel picks into the ids that save sends.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.entity.AddUpdataEntity;
import com.dorbevan.entity.AddressAllAreaEntity;
import com.dorbevan.entity.AddressAllEntity;
import com.dorbevan.entity.AddressData;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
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

public class AddUpdataAddresses extends BaseActivity implements OnWheelChangedListener{
	private MyEditText mAddresses;
	private MyTextView mBtnConfirm;
	private WheelView mViewProvince, mViewCity;
	protected AddressAllEntity enty = null;
	protected AddressAllAreaEntity entyarea = null;
	protected AddUpdataEntity entity = null;
	private MyTextView mRegion;
	private RelativeLayout mBack;
	private LinearLayout mDelete;
	private View popView;
	private PopupWindow popupWindow;
	public static final int P_SUCCESS = 1122;
	public static final int P_ERROR = 1133;
	public static final int C_SUCCESS = 1144;
	public static final int C_ERROR = 1155;
	public static final int C_EMPTY = 1166;
	public static final int SA_SUCCESS = 1177;
	public static final int SA_ERROR = 1188;
	/**
	 * Ids the wheels currently point at. They change with every wheel turn, before any confirm,
	 * and provinceId is what a late city list is checked against.
	 */
	private int provinceId;
	private int cityId;
	// The province and city of the loaded address or of the last confirm: what the field shows and save sends.
	private int pickedProvinceId, pickedCityId;
	private MyEditText mName;
	private MyEditText mPhone;
	private MyTextView mAddOk;
	private String AddressId;
	private UISwitchButton mSwitchBut;
	private View mVi_dialogContentView;
	private Dialog mDig_deleteDialog;
	private Window mWindow;
	private WindowManager.LayoutParams mWl;
	/**
	 * 2 means this is the default address and 1 that it is not; it starts from the intent extra,
	 * follows the switch, and save sends it as is.
	 */
	private int defaultAddress;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_addesses);
		mContext = this;
		initView();
		initData();
		initPop();
		// Without a connection the fields stay empty and the fetch is not retried, though the
		// popup, buttons and delete dialog are still set up.
		if (ApiClient.isNetworkConnected(mContext)) {
			loadAddress();
		}else{
			Toast.makeText(mContext, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
		popupDeleteDialog();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	private void initData() {
		AddressId = getIntent().getStringExtra("AddressId");
		// The int is read through getExtras(), so the intent must carry extras; a missing
		// defaultAddress key reads as 0 and leaves the switch off.
		defaultAddress = getIntent().getExtras().getInt("defaultAddress");
		if (defaultAddress == 2) {
			mSwitchBut.setChecked(true);
		}else{
			mSwitchBut.setChecked(false);
		}
		mSwitchBut.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsChecked = isChecked;
				if(isChecked){
					// defaultAddress follows the switch at once but reaches the server only when
					// save is pressed.
					defaultAddress =2 ;
				}else{
					defaultAddress = 1;
				}
			}
		});
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mDelete = (LinearLayout) findViewById(R.id.delete_add);
		mName = (MyEditText) findViewById(R.id.add_name);
		mPhone = (MyEditText) findViewById(R.id.phone);
		mRegion = (MyTextView) findViewById(R.id.address);
		mAddresses = (MyEditText) findViewById(R.id.minute_address);
		mSwitchBut = (UISwitchButton)findViewById(R.id.switch1);
		mAddOk = (MyTextView) findViewById(R.id.addok);
		mBack.setOnClickListener(onClick);
		mAddOk.setOnClickListener(onClick);
		mRegion.setOnClickListener(onClick);
		mDelete.setOnClickListener(onClick);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Save accepted by the server; the screen closes.
				case SUCCESS:
					Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case ERROR:
					Toast.makeText(mContext, "保存失败,请重试", Toast.LENGTH_SHORT).show();
					break;
				// The province names come from the enty field, which loadProvinces stored before
				// posting this message.
				case P_SUCCESS:
					mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, enty.getProviderNamesArray()));
					// Loads the cities of the province the wheel shows (the one picked before when
					// the popup is opened again) so the city wheel is never left showing another
					// province's list; provinceId is then set to that same id.
					loadCitiesByProvince(enty.getProviderIds().get(mViewProvince.getCurrentItem()));
					// Set after the fetch starts, yet that fetch's reply is handled later on this
					// same thread, so the arg1 check in C_SUCCESS already sees this id.
					provinceId = enty.getProviderIds().get(mViewProvince.getCurrentItem());
					break;

				case C_SUCCESS:
					// The list comes in the message, with the province it was asked for in arg1; a
					// list of a province the wheel has since left is dropped.
					if (msg.arg1 != provinceId) {
						break;
					}
					// The parsed list replaces entyarea only here, right before the wheel adapter,
					// so city turns and confirm index the same list the wheel shows.
					entyarea = (AddressAllAreaEntity) msg.obj;
					mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, entyarea.getCityNamesArray()));
					// Each new city list resets the city wheel to its first entry and cityId to
					// that entry's id; an earlier city pick is not kept.
					mViewCity.setCurrentItem(0);
					cityId = entyarea.getCityIds().get(0);
					break;

				case SA_SUCCESS:
					AddUpdataEntity address = (AddUpdataEntity) msg.obj;
					mName.setText(address.getData().getConsigneeName());
					mPhone.setText(address.getData().getConsigneeMobile());
					mAddresses.setText(address.getData().getConsigneeAdress());
					// The province name comes from the message object but the city name from the
					// field entity; both refer to the same object that loadAddress stored before
					// posting, so they agree.
					mRegion.setText(new StringBuilder().append(address.getData().getProvinceName()).append(entity.getData().getCityName()).toString());
					// Both the wheel ids and the picked ids start from the saved address, so
					// saving without opening the popup sends the region it already had.
					pickedProvinceId = provinceId = address.getData().getProvinceId();
					pickedCityId = cityId = address.getData().getCityId();
					break;
				case SA_ERROR:
					Toast.makeText(mContext, "保存失败,请重试", Toast.LENGTH_SHORT).show();
					break;

				case FAIL:
					Toast.makeText(mContext, "json格式不正确", Toast.LENGTH_SHORT).show();
					break;
				case REMOVE_SUCCESS:
					ToastUtil.TextToast(mContext, "删除成功");
					finish();
					break;
				case REMOVE_EMPTY:
					ToastUtil.TextToast(mContext, "列表为空");
					finish();
					break;
				case REMOVE_ERROR:
					ToastUtil.TextToast(mContext, "删除失败");
					break;
			}
		}
	};
	private boolean mIsChecked = false;
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_:
					finish();
					break;
				case R.id.address:
					// The popup opens at once over the root view, before the province list
					// arrives; the wheels keep their previous lists until P_SUCCESS refreshes
					// them, and each opening fetches the provinces again.
					popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
					loadProvinces();
					break;
				case R.id.addok:
					if (addentity == null) {
						addentity = new AddressData();
					}
					// Save goes through checkInfo first; nothing is sent while a field fails.
					saveNotify();
					break;
				case R.id.delete_add:
					mDig_deleteDialog.show();
					break;
			}
		}
	};
	private AddressData addentity;
	private static final int FAIL = 1111;
	private static final int REMOVE_SUCCESS = 1112;
	private static final int REMOVE_EMPTY = 1113;
	private static final int REMOVE_ERROR = 1114;

	/**
	 * Returns true when some field fails and false when all pass. Checks run in the order name,
	 * phone present, phone format, region, detail, and only the first failure is toasted. Example:
	 * an empty name together with a bad phone shows only the name message.
	 */
	private boolean checkInfo() {
		boolean result = true;
		if (TextUtils.isEmpty(mName.getText().toString().trim())) {
			Toast.makeText(mContext, "请填写名字", Toast.LENGTH_SHORT).show();
		}else if(ViewUtils.justEditEmpty(mPhone)){
			ToastUtil.TextToast(this, "请输入手机号");
		}else if (!(ViewUtils.isMobileNO(mPhone.getText().toString()))) {
			ToastUtil.TextToast(this, "请输入正确的手机号");
		}else if (TextUtils.isEmpty(mRegion.getText())) {
			ToastUtil.TextToast(this, "请选择一座城市");
		}else if (TextUtils.isEmpty(mAddresses.getText().toString().trim())) {
			Toast.makeText(mContext, "请填写详细地址", Toast.LENGTH_SHORT).show();
		}else{
			result = false;
		}
		return result;
	}

	/**
	 * Runs only when checkInfo returns false. The worker builds one JSON object, sends it as the
	 * single addressData form field, and maps the reply status: SUCCESS and FAIL to their own
	 * codes, any other status or any exception to ERROR.
	 */
	private void saveNotify() {
		if(!checkInfo()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						JSONObject req  = new JSONObject();
						req.put("userId", SPUtil.get(AddUpdataAddresses.this, "userId"));
						req.put("addressId",AddressId);
						req.put("defaultAddress",defaultAddress);
						req.put("consigneeName", mName.getText().toString().trim());
						req.put("consigneeMobile", mPhone.getText().toString().trim());
						req.put("consigneeAdress", mAddresses.getText().toString().trim());
						// The confirmed ids are sent, not provinceId and cityId, so turning the
						// wheels and closing the popup without confirm leaves the saved region
						// unchanged.
						req.put("provinceId", pickedProvinceId);
						req.put("cityId", pickedCityId);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("addressData",
								req.toString()));
						String json = ApiClient.Post("https://mall.example/jfsc/address/saveOrUpdate.html", params);
						// An empty reply sets no code, and the message is still sent with its
						// default what value.
						if (!TextUtils.isEmpty(json)) {
							JSONObject jsons = new JSONObject(json);
							String status = jsons.getString("status");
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
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Fetches the address named by AddressId and stores the parsed reply in the entity field
	 * before posting, since SA_SUCCESS reads the city name from that field. A null entity, or any
	 * status other than SUCCESS, gives SA_ERROR.
	 */
	public void loadAddress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("addressId", AddressId));
					String json = ApiClient.Post("https://mall.example/jfsc/address/getAddressByAddressId.html", params);
					if (!TextUtils.isEmpty(json)) {
						Gson gson = new Gson();
						entity = gson.fromJson(json, AddUpdataEntity.class);
						if (entity != null && entity.getStatus().equals("SUCCESS")) {
							msg.what = SA_SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = SA_ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SA_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Deletes the address for this user. SUCCESS and EMPTY both close the screen in the handler,
	 * differing only in the toast; any other status, or an exception, gives REMOVE_ERROR and the
	 * screen stays.
	 */
	public void remove() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject req  = new JSONObject();
					req.put("addressId", AddressId);
					req.put("userId", SPUtil.get(AddUpdataAddresses.this, "userId"));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("addressData",
							req.toString()));
					String json = ApiClient.Post("https://mall.example/jfsc/address/delete.html", params);
					if (!TextUtils.isEmpty(json)) {
						JSONObject jsons = new JSONObject(json);
						String status = jsons.getString("status");
						if(status.equals("SUCCESS")){
							msg.what = REMOVE_SUCCESS;
						}else if(status.equals("EMPTY")){
							msg.what = REMOVE_EMPTY;
						}else{
							msg.what = REMOVE_ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = REMOVE_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Builds the region popup once; later showings reuse these wheels, so a reopened popup starts
	 * from the items picked before.
	 */
	private void initPop() {
		popView = View.inflate(this,R.layout.selection_region_layout, null);
		mViewProvince = (WheelView) popView.findViewById(R.id.id_province);
		mViewCity = (WheelView) popView.findViewById(R.id.id_city);
		mBtnConfirm = (MyTextView) popView.findViewById(R.id.btn_confirm);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		
		// Both wheels report turns to onChanged, which tells them apart by identity.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		
		
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The shown text joins province and city with a comma, while the text filled from
				// a saved address joins them without one. The ids sent on save are the ones picked
				// here, not the wheels' later turns.
				if (enty != null && entyarea != null) {
					mRegion.setText(new StringBuilder().append(enty.getProviderNamesArray()[mViewProvince.getCurrentItem()])
							.append(",")
							.append(entyarea.getCityNamesArray()[mViewCity.getCurrentItem()]).toString());
					pickedProvinceId = enty.getProviderIds().get(mViewProvince.getCurrentItem());
					pickedCityId = entyarea.getCityIds().get(mViewCity.getCurrentItem());
				}
				hidePop();
			}
		});
		// Being focusable and outside-touchable with a background set lets a tap outside the
		// popup, or the back key, close it without confirm.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province turn updates provinceId first and then fetches that province's cities. When
		// turns come faster than replies, only the reply whose arg1 matches the latest provinceId
		// is applied. Example: turning from id 3 to 5 to 7 starts three fetches, and only the
		// reply for 7 fills the city wheel.
		if(wheel == mViewProvince){
			provinceId = enty.getProviderIds().get(mViewProvince.getCurrentItem());
			loadCitiesByProvince(enty.getProviderIds().get(mViewProvince.getCurrentItem()));
		}else if(wheel == mViewCity){
			// cityId follows the city wheel; it becomes the saved city only on confirm.
			cityId = entyarea.getCityIds().get(mViewCity.getCurrentItem());
		}
	}
	public void hidePop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}


	/**
	 * Builds the delete confirmation once, as a full-width dialog with its own enter and exit
	 * animation, shown later by the delete button.
	 */
	private void popupDeleteDialog() {
		mVi_dialogContentView = View.inflate(this, R.layout.deleta_addesses, null);
		mDig_deleteDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		mDig_deleteDialog.setContentView(mVi_dialogContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mWindow = mDig_deleteDialog.getWindow();
		mWindow.setWindowAnimations(R.style.photo_dialog_animstyle);
		mWl = mWindow.getAttributes();
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mWl.x = 0;
		mWl.y = outMetrics.heightPixels;
		mWl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mWl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mDig_deleteDialog.onWindowAttributesChanged(mWl);
		// 设置点击外围解散
		mDig_deleteDialog.setCanceledOnTouchOutside(true);
		mVi_dialogContentView.findViewById(R.id.ll_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes right away; the outcome arrives later as a toast, and on
				// SUCCESS or EMPTY the screen closes too.
				remove();
				mDig_deleteDialog.dismiss();
			}
		});
		// 取消
		mVi_dialogContentView.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDig_deleteDialog.dismiss();
			}
		});
	}

	/**
	 * Fetches the cities of one province, sending its id inside a JSON provinceData form field.
	 * The id is echoed in arg1 only on success, the one case where the handler checks it; EMPTY
	 * gives C_EMPTY, and any other status or an exception gives C_ERROR.
	 */
	protected void loadCitiesByProvince(final int nProvinceId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				JSONObject req;
				try {
					req = new JSONObject();
					req.put("provinceId", nProvinceId);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("provinceData",
							req.toString()));
					String json = ApiClient.Post("https://mall.example/jfsc/area/getCitiesByProvinceId.html", params);
					if (!TextUtils.isEmpty(json)) {
						JSONObject jsons = new JSONObject(json);
						String status = jsons.getString("status");
						if(status.equals("SUCCESS")){
							msg.what = C_SUCCESS;
							Gson gson = new Gson();
							msg.obj = gson.fromJson(json, AddressAllAreaEntity.class);
							msg.arg1 = nProvinceId;
						}else if(status.equals("EMPTY")){
							msg.what = C_EMPTY;
						}else{
							msg.what = C_ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = C_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the full province list with no parameters and stores it in enty on the worker thread
	 * before posting, so P_SUCCESS and later wheel turns read the new list.
	 */
	protected void loadProvinces() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					String json = ApiClient.Post("https://mall.example/jfsc/area/getProvinces.html", params);
					if (!TextUtils.isEmpty(json)) {
						JSONObject jsons = new JSONObject(json);
						String status = jsons.getString("status");
						if (status.equals("SUCCESS")) {
							msg.what = P_SUCCESS;
							Gson gson = new Gson();
							enty = gson.fromJson(json,
									AddressAllEntity.class);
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
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, a tap outside the focused text field hides the keyboard; the event
		// is then passed on unchanged, so the tap still reaches its target.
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
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Only a focused MyEditText is checked; any other focused view, or none, keeps the
		// keyboard as it is.
		if (v != null && (v instanceof MyEditText)) {
			int[] leftTop = {0, 0};
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on an edge counts as outside. Example: a
			// field at left 40, top 300, 600 wide and 100 high spans x 40 to 640 and y 300 to 400;
			// a touch at (100, 350) keeps the keyboard, and one at (100, 450) hides it.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A view without a window token is skipped, since the keyboard is hidden by token.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was forced open.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Must stay paired with the onPause call below; the session timing needs both ends.
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
