/*
 * Resets a forgotten password: the user asks for an SMS code for a registered phone, then submits
 * the phone, the code and a new password. Input checks run on the main thread and each request
 * runs on a new worker thread. The worker passes a message code to the main-thread handler, which
 * shows a toast and may close the screen. After a confirmed send, a one-second timer counts
 * mIntcurrentTime down from SEND_AGIN_TIME, and sendCode ignores taps until it is back at that
 * value. The message codes mix constants declared here with the inherited ERROR, and this class's
 * SUCCESS hides the inherited one.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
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

/**
 * 找回密码
 */
public class RestePassActivity extends BaseActivity {
	/** 用户不存在 */
	public static final int USER_NOT_EXIST = 1113;
	/** 验证码发送成功 */
	public static final int CODE_SUCCESS = 1112;
	/** 验证码输入错误 */
	public static final int FIND_CODE_ERROR = 1114;
	/** 成功的找回密码，请登录 */
	public static final int SUCCESS = 1115;
	/** 验证码发送间隔时间 */
	private static final int SEND_AGIN_TIME = 60;
	
	private RelativeLayout mBack;
	/** 验证码发送倒计时  */
	private int mIntcurrentTime = SEND_AGIN_TIME;
	private MyTextView mTxtReg, mBtn_Code;
	private MyEditText mEdtTxt_resetphone, mEdtTxt_resetpass, mEdtTxt_resetCode;
	private MyButton mBtn_resetBut;
	
	/** 倒计时业务 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_passwork);
		initViewData();
	}
	
	private void initViewData(){
		mEdtTxt_resetphone = (MyEditText)findViewById(R.id.login_name_input);
		mEdtTxt_resetpass = (MyEditText)findViewById(R.id.login_pwd_input);
		mEdtTxt_resetCode = (MyEditText)findViewById(R.id.reg_code);
		mBtn_Code = (MyTextView)findViewById(R.id.send_code);
		
		mBtn_resetBut = (MyButton)findViewById(R.id.reset_ok);
		// reset_ok and reg_text both run ResteOpear, send_code asks for a code, and back_ closes
		// the screen. All four go through the one clickListener.
		mBtn_resetBut.setOnClickListener(clickListener);
		mBtn_Code.setOnClickListener(clickListener);
		
		mTxtReg = (MyTextView)findViewById(R.id.reg_text);
		mTxtReg.setOnClickListener(clickListener);
		
		mEdtTxt_resetphone.setOnFocusChangeListener(mOnFocusChangeListener);
		mEdtTxt_resetpass.setOnFocusChangeListener(mOnFocusChangeListener);
		mEdtTxt_resetCode.setOnFocusChangeListener(mOnFocusChangeListener);
		mBack = (RelativeLayout)findViewById(R.id.back_);
		mBack.setOnClickListener(clickListener);
	}
	
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On focus the current hint moves into the view's tag and is blanked, and on blur it
			// comes back from the tag. This needs a MyEditText that gained focus before it loses
			// it.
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
			// 返回
			case R.id.back_: {
				finish();
			}
				break;
			//验证码获取
			case R.id.send_code:{
				if(ApiClient.isNetworkConnected(RestePassActivity.this)){
					sendCode();
				}else{
					ToastUtil.TextToast(RestePassActivity.this, "程序需要连网使用，请检查您的网络");
				}
			}
				break;
			case R.id.reg_text:{
				if(ApiClient.isNetworkConnected(RestePassActivity.this)){
					ResteOpear();
				}else{
					ToastUtil.TextToast(RestePassActivity.this, "程序需要连网使用，请检查您的网络");
				}
			}
				break;
			//重置密码按钮
			case R.id.reset_ok:{
				if(ApiClient.isNetworkConnected(RestePassActivity.this)){
					ResteOpear();
				}else{
					ToastUtil.TextToast(RestePassActivity.this, "程序需要连网使用，请检查您的网络");
				}
			}
				break;
			
			}
		}
	};
	 
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both workers report ERROR, for a failed code request and for a failed reset, and
			// this case shows the code-send failure text for either.
			case ERROR:
				ToastUtil.TextToast(RestePassActivity.this, "验证码发送失败！");
				break;
			case CODE_SUCCESS:
				// The countdown starts only once the server confirms the send.
				startCutDown();
				ToastUtil.TextToast(RestePassActivity.this, "验证码发送成功！");
				break;
			case USER_NOT_EXIST:
				ToastUtil.TextToast(RestePassActivity.this, "手机号不存在！");
				break;
			// A successful reset closes this screen.
			case SUCCESS:
				ToastUtil.TextToast(RestePassActivity.this, "成功的找回密码,请登录");
				finish();
				
				break;
			// A wrong code leaves all fields as they are, so the user can type it again.
			case FIND_CODE_ERROR:
				ToastUtil.TextToast(RestePassActivity.this, "验证码不正确！");
				break;
			}
		}
	};
	
	/** 发送验证码按钮 */
	private void sendCode() {
		// Same order as registration: empty phone, then format, then the countdown gate. The gate
		// blocks without any toast while mIntcurrentTime is below SEND_AGIN_TIME.
		if (!ViewUtils.justEditEmpty(mEdtTxt_resetphone)) {
			if (ViewUtils.isMobileNO(mEdtTxt_resetphone.getText().toString())) {
				if (mIntcurrentTime >= SEND_AGIN_TIME) {
					sendCodeRequest(
							"https://user.portal.example/portal/sms/sendCode.html",
							mEdtTxt_resetphone.getText().toString().trim());
				}
			} else {
				ToastUtil.TextToast(RestePassActivity.this, "请输入正确的手机号");
			}
		} else {
			ToastUtil.TextToast(RestePassActivity.this, "请输入手机号");
		}
	}
	//发送验证吗请求
	private void sendCodeRequest(final String url, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					// The body matches the registration screen's code request except for the use
					// value.
					JSONObject req = new JSONObject();
					req.put("mobile", phone);
					req.put("use", 2);
					params.add(new BasicNameValuePair("mobileData", req
							.toString()));
					params.add(new BasicNameValuePair("appType", "2"));
					params.add(new BasicNameValuePair("baseInfo",
							BaseApplication.getApplication().getBaseInfo()));
					String json = ApiClient.Post(url, params);
					// USER_NOT_EXIST, FAIL and SUCCESS map to USER_NOT_EXIST, ERROR and
					// CODE_SUCCESS. An empty response or an exception gives ERROR, and any other
					// status leaves what at 0.
					if (!json.equals("")) {
						JSONObject obj = new JSONObject(json);
						String status = obj.getString("status");
						if ("USER_NOT_EXIST".equals(status)) {
							msg.what = USER_NOT_EXIST;
						} else if ("FAIL".equals(status)) {
							msg.what = ERROR;
						} else if ("SUCCESS".equals(status)) {
							msg.what = CODE_SUCCESS;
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
	
	/** 重置密码 */
	private void ResteOpear(){
		// Checks in order: phone not empty, password not empty, password length 6 to 14 inclusive,
		// code not empty. Example: a 5-character password gets the too-short toast, 14 characters
		// pass, and 15 get the too-long toast. The length messages use Toast directly rather than
		// ToastUtil.
		if (!ViewUtils.justEditEmpty(mEdtTxt_resetphone)) {
			if (!ViewUtils.justEditEmpty(mEdtTxt_resetpass)) {
				if(mEdtTxt_resetpass.length() < 6){
					Toast.makeText(RestePassActivity.this, "密码不能少于6位！", Toast.LENGTH_SHORT).show();
				}else if(mEdtTxt_resetpass.length() > 14){
					Toast.makeText(RestePassActivity.this, "密码不能大于14位！", Toast.LENGTH_SHORT).show();
				}else{
					if (!ViewUtils.justEditEmpty(mEdtTxt_resetCode)) {
						// Arguments go as phone, code, password, matching the (username,
						// checkCode, password) order of sendLoginRequest; swapping the last two
						// would send the code as the password.
						sendLoginRequest(
								"https://user.portal.example/portal/user/findPassword.html",
								mEdtTxt_resetphone.getText().toString(),
								mEdtTxt_resetCode.getText().toString(),
								mEdtTxt_resetpass.getText().toString());
					} else {
						ToastUtil.TextToast(RestePassActivity.this, "请输入验证码");
					}
				}
			} else {
				ToastUtil.TextToast(RestePassActivity.this, "请输入密码");
			}
		} else {
			ToastUtil.TextToast(RestePassActivity.this, "请输入用户名");
		}
	}
	
	//找回密码验证码网络请求
	private void sendLoginRequest(final String url, final String username,
			final String checkCode, final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					// The body is a JSON string under findData with username, checkCode and
					// password, sent with baseInfo.
					JSONObject req = new JSONObject();
					req.put("username", username);
					req.put("checkCode", checkCode);
					req.put("password", password);
					params.add(new BasicNameValuePair("findData", req
							.toString()));
					params.add(new BasicNameValuePair("baseInfo",
							BaseApplication.getApplication().getBaseInfo()));
					String json = ApiClient.Post(url, params);
					if (!json.equals("")) {
						JSONObject obj = new JSONObject(json);
						String status = obj.getString("status");
						// Only CODE_ERROR and SUCCESS are recognised, and any other status leaves
						// what at 0. An empty response or any exception is reported as ERROR.
						if (status.equals("CODE_ERROR")) {
							msg.what = FIND_CODE_ERROR;
						} else if (status.equals("SUCCESS")) {
							msg.what = SUCCESS;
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
	
	/** 倒计时发送验证码 */
	private void startCutDown() {
		// A new Timer is made for each countdown; it fires at once, then every 1000 ms, and only
		// posts to timeHandler so that views are changed on the main thread.
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				timeHandler.sendEmptyMessage(0);
			}
		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: the first tick shows "59秒". After 60 ticks the value hits 0, resets to 60,
			// the timer is cancelled and the label returns to "发送验证码", so sendCode accepts taps
			// again.
			mIntcurrentTime--;
			if (mIntcurrentTime == 0) {
				mIntcurrentTime = SEND_AGIN_TIME;
				mTimer.cancel();
				mBtn_Code.setText("发送验证码");
			} else {
				mBtn_Code.setText(mIntcurrentTime + "秒");
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// The paired analytics calls bracket this page's visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
