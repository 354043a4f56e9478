/*
 * Registers a new account by phone number: the user asks for an SMS code, then submits phone,
 * password and code. Clicks are checked on the main thread, and each network call runs on its own
 * new worker thread. The worker reports its outcome as a message code to the main-thread handler,
 * which shows a toast and updates the views. A confirmed code send starts a one-second timer that
 * counts the shared currentTime field down, and code requests are ignored until that countdown
 * ends. The register button is disabled while a registration request is pending and re-enabled
 * when its outcome arrives.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.entity.UserEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
import com.dorbevan.view.MyButton;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity{
	/** 用户存在 */
	public static final int USER_EXIST = 1111;
	/** 获取验证码失败 */
	public static final int CODE_ERROR = 1112;
	/** 验证码发送成功 */
	public static final int CODE_SUCCESS = 1113;
	/** 注册验证码出错 */
	public static final int REG_CODE_ERROR = 1114;
	/** USER_EXIST */
	public static final int REG_USER_EXIST = 1115;
	
	/** 验证码发送间隔时间 */
	private static final int SEND_AGIN_TIME = 60;
	
	private RelativeLayout mBack;
	private MyButton mBtn_OK;
	private MyTextView mBtn_Sendcode, mTxtReg;
	private MyEditText mEtTxt_User, mEtTxt_Pwd, mEtTxt_Recode;
	
	/** 倒计时业务 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Seconds left before another code may be requested. It equals SEND_AGIN_TIME only when no
	 * countdown is running, and sendCode checks for exactly that state. It is read and changed
	 * only on the main thread, by click handling and by timeHandler.
	 */
	private int currentTime = SEND_AGIN_TIME;
	/**
	 * Holds the parsed registration response; the registration worker thread writes it.
	 */
	private UserEntity mEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		initView();
	}
	
	private void initView(){
		mBtn_OK = (MyButton)findViewById(R.id.butreg);
		mEtTxt_User = (MyEditText)findViewById(R.id.login_name_input);
		mEtTxt_Pwd = (MyEditText)findViewById(R.id.login_pwd_input);
		mEtTxt_Recode = (MyEditText)findViewById(R.id.reg_code);
		mBtn_Sendcode = (MyTextView)findViewById(R.id.send_code);
		mTxtReg = (MyTextView)findViewById(R.id.reg_text);
		
		// clickListener serves the send-code and register buttons. clickLis serves the back area
		// and the reg_text label, and that label also asks for a code.
		mBtn_OK.setOnClickListener(clickListener);
		mBtn_Sendcode.setOnClickListener(clickListener);
		mEtTxt_User.setOnFocusChangeListener(mOnFocusChangeListener);
		mEtTxt_Pwd.setOnFocusChangeListener(mOnFocusChangeListener);
		mEtTxt_Recode.setOnFocusChangeListener(mOnFocusChangeListener);
		mBack = (RelativeLayout)findViewById(R.id.back_);
		mBack.setOnClickListener(clickLis);
		mTxtReg.setOnClickListener(clickLis);
	}
	
	private View.OnClickListener clickLis = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_:
				finish();
				break;
			
			case R.id.reg_text:
				if(ApiClient.isNetworkConnected(RegisterActivity.this)){
					sendCode();
				}else{
					ToastUtil.TextToast(RegisterActivity.this, "程序需要连网使用，请检查您的网络");
				}
				
				break;
			}
			
		}
	};
	
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Swaps the hint: on focus the hint text is saved in the view's tag and cleared, and
			// on blur it is read back from the tag. The blur branch needs an earlier focus to have
			// set the tag. Every view given this listener must be a MyEditText.
			MyEditText editText = (MyEditText) v;
			if(hasFocus){
				String hint = editText.getHint().toString();
				editText.setTag(hint);
				editText.setHint("");
			}else{
				String hint = editText.getTag().toString();
				editText.setHint(hint);
			}
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_code:{
				if(ApiClient.isNetworkConnected(RegisterActivity.this))
					sendCode();
				else{
					ToastUtil.TextToast(RegisterActivity.this, "程序需要连网使用，请检查您的网络");
				}
			}
				break;
			case R.id.butreg:{
				if(ApiClient.isNetworkConnected(RegisterActivity.this))
					RegOpear();
				else{
					ToastUtil.TextToast(RegisterActivity.this, "程序需要连网使用，请检查您的网络");
				}
			}
				break;

			default:
				break;
			}
		}
	};
	
	// 发送验证码
	private void sendCode() {
		// Checks run in this order: empty phone, then phone format, then the countdown gate. The
		// first two failures show a toast, but an active countdown does nothing at all. Example: 5
		// seconds after a confirmed send, currentTime is 55, so 55 >= 60 fails and no request goes
		// out.
		if (!ViewUtils.justEditEmpty(mEtTxt_User)) {
			if (ViewUtils.isMobileNO(mEtTxt_User.getText().toString())) {
				if (currentTime >= SEND_AGIN_TIME) {
					sendCodeRequest(
							"https://user.portal.example/portal/sms/sendCode.html",
							mEtTxt_User.getText().toString().trim());
				}
			} else {
				ToastUtil.TextToast(this, "请输入正确的手机号");
			}
		} else {
			ToastUtil.TextToast(this, "请输入手机号");
		}
	}
	
	private void sendCodeRequest(final String url, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A new Message starts with what at 0, and the branches below overwrite it. The
				// form sends mobileData as a JSON string holding mobile and use, together with
				// appType and baseInfo.
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					JSONObject req = new JSONObject();
					req.put("mobile", phone);
					req.put("use", 1);
					params.add(new BasicNameValuePair("mobileData", req
							.toString()));
					params.add(new BasicNameValuePair("appType", "2"));
					params.add(new BasicNameValuePair("baseInfo",
							BaseApplication.getApplication().getBaseInfo()));
					String json = ApiClient.Post(url, params);
					// An empty response counts as a failed send. The status strings map to
					// USER_EXIST, CODE_ERROR or CODE_SUCCESS, and any other status leaves what at
					// 0.
					if (!json.equals("")) {
						JSONObject obj = new JSONObject(json);
						String status = obj.getString("status");
						if ("USER_EXIST".equals(status)) {
							msg.what = USER_EXIST;
						} else if ("FAIL".equals(status)) {
							msg.what = CODE_ERROR;
						} else if ("SUCCESS".equals(status)) {
							msg.what = CODE_SUCCESS;
						}
					} else {
						msg.what = CODE_ERROR;
					}
				} catch (Exception e) {
					// Any exception, such as a JSON parse error or a missing status key, is
					// reported as CODE_ERROR.
					e.printStackTrace();
					msg.what = CODE_ERROR;
				}
				// The handler was created on the main thread, so the result is handled there,
				// where views may be touched.
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	// 注册操作
	private void RegOpear() {
		// Only checks that phone, password and code are not empty. The button is disabled before
		// the request, so more taps cannot start a second registration while one is pending.
		if (!ViewUtils.justEditEmpty(mEtTxt_User)) {
			if (!ViewUtils.justEditEmpty(mEtTxt_Pwd)) {
				if (!ViewUtils.justEditEmpty(mEtTxt_Recode)) {
					mBtn_OK.setEnabled(false);
					sendLoginRequest(
							"https://user.portal.example/portal/user/register.html",
							mEtTxt_User.getText().toString(), mEtTxt_Pwd
									.getText().toString(), mEtTxt_Recode
									.getText().toString());
				} else {
					ToastUtil.TextToast(this, "请输入验证码");
				}
			} else {
				ToastUtil.TextToast(this, "请输入密码");
			}
		} else {
			ToastUtil.TextToast(this, "请输入手机号");
		}
	}
	
	private void sendLoginRequest(final String url, final String user,
			final String pwd, final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					// The registration body is a JSON string under registerData, sent with
					// baseInfo and a fixed daoYaotuRegister field.
					JSONObject req = new JSONObject();
					req.put("checkCode", code);
					req.put("type", 2);
					req.put("channelId", 11);
					req.put("username", user);
					req.put("password", pwd);
					req.put("pushId", "");
					params.add(new BasicNameValuePair("registerData", req
							.toString()));
					params.add(new BasicNameValuePair("baseInfo",
							BaseApplication.getApplication().getBaseInfo()));
					params.add(new BasicNameValuePair("daoYaotuRegister",
							"daoYaotuRegister"));
					String json = ApiClient.Post(url, params);
					if (!json.equals("")) {
						Gson gson = new Gson();
						// The response is parsed into UserEntity. A SUCCESS, CODE_ERROR or
						// USER_EXIST status maps to its own message, and a null entity or any
						// other status becomes ERROR. SUCCESS and ERROR are not declared in this
						// class, so they are inherited.
						mEntity = gson.fromJson(json, UserEntity.class);
						if (mEntity != null
								&& mEntity.status.equals("SUCCESS")) {
							msg.what = SUCCESS;
						} else if (mEntity != null
								&& mEntity.status.equals("CODE_ERROR")) {
							msg.what = REG_CODE_ERROR;
						} else if (mEntity != null
								&& mEntity.status.equals("USER_EXIST")) {
							msg.what = REG_USER_EXIST;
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
	 * Runs on the main thread and turns worker results into UI changes. The four registration
	 * outcomes re-enable the register button, while the code-request outcomes leave it as it is.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case USER_EXIST:
				ToastUtil.TextToast(RegisterActivity.this, "手机号已存在！");
				break;

			case SUCCESS: {
				mBtn_OK.setEnabled(true);
				ToastUtil.TextToast(RegisterActivity.this, "注册成功！");
				finish();
			}
				break;

			// 注册请求失败，恢复注册按钮
			case ERROR:
				mBtn_OK.setEnabled(true);
				ToastUtil.TextToast(RegisterActivity.this, "注册失败，请重试！");
				break;

			case CODE_ERROR:
				ToastUtil.TextToast(RegisterActivity.this, "验证码发送失败！");
				break;

			case CODE_SUCCESS: {
				// The countdown starts only after the server confirms that the code was sent.
				startCutDown();
				ToastUtil.TextToast(RegisterActivity.this, "验证码发送成功！");
			}
				break;

			case REG_CODE_ERROR: {
				mBtn_OK.setEnabled(true);
				ToastUtil.TextToast(RegisterActivity.this, "验证码不正确！");
			}
				break;
			case REG_USER_EXIST:{
				mBtn_OK.setEnabled(true);
				ToastUtil.TextToast(RegisterActivity.this, "用户名已经存在！");
			}break;
			}
		}
	};
	
	/** 倒计时发送验证码 */
	private void startCutDown() {
		// Each countdown gets a new Timer. The task fires at once and then every 1000 ms, and it
		// only posts to timeHandler, because the timer thread must not touch views.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				timeHandler.sendEmptyMessage(0);
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: the first tick, which fires at once, moves 60 to 59 and shows "59秒". The
			// 60th tick, about 59 s later, reaches 0, resets to 60, cancels the timer and restores
			// the button text, which reopens the gate in sendCode.
			currentTime--;
			if (currentTime == 0) {
				currentTime = SEND_AGIN_TIME;
				mTimer.cancel();
				mBtn_Sendcode.setText("发送验证码");
			} else {
				mBtn_Sendcode.setText(currentTime + "秒");
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics calls are paired to mark where this page's session starts and ends.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
