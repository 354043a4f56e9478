/*
 * Logs a user in by phone number and password. A tap on the login button checks connectivity; then
 * loginOpear validates the inputs and disables the button. sendLoginRequest posts the JSON on a
 * background thread and turns the reply into a message code. handler receives that code on the
 * main thread, re-enables the button and shows a toast, and closes the screen on success. A
 * successful login also saves the user id and photo through SPUtil.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.BaseApplication;
import com.dorbevan.R;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
import com.dorbevan.view.MyButton;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	/** 用户不存在 */
	public static final int USER_NOT_EXIST = 1111;
	/** 用户名或密码错误 */
	public static final int LOGIN_ERROR = 1112;

	private RelativeLayout mBack;
	private MyEditText mEtTxt_User, mEtTxt_Pwd;
	private MyButton mBtn_Login;
	private MyTextView mTxt_Register, mTxt_FindPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initView();
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mEtTxt_User = (MyEditText) findViewById(R.id.login_name_input);
		mEtTxt_Pwd = (MyEditText) findViewById(R.id.login_pwd_input);
		mBtn_Login = (MyButton) findViewById(R.id.Butlogin);
		mTxt_Register = (MyTextView) findViewById(R.id.login_r);
		mTxt_FindPass = (MyTextView) findViewById(R.id.pass);
		mBack.setOnClickListener(clickListener);
		mBtn_Login.setOnClickListener(clickListener);
		mTxt_Register.setOnClickListener(clickListener);
		mTxt_FindPass.setOnClickListener(clickListener);
	}

	/**
	 * Created with the instance, before onCreate runs, so initView can attach it; this one
	 * listener dispatches by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				finish();
				break;
			case R.id.Butlogin:
				if (ApiClient.isNetworkConnected(LoginActivity.this)) {
					loginOpear();
				} else {
					ToastUtil.TextToast(LoginActivity.this, "程序需要连网使用，请检查您的网络");
				}
				break;
			case R.id.login_r:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				break;
			case R.id.pass:
				startActivity(new Intent(LoginActivity.this, RestePassActivity.class));
				break;
			}
		}
	};

	private void loginOpear() {
		// The checks run in order: phone not empty, phone format, then password not empty. The
		// first failure shows its toast, and nothing is sent.
		if (!ViewUtils.justEditEmpty(mEtTxt_User)) {
			if (ViewUtils.isMobileNO(mEtTxt_User.getText().toString().trim())) {
				if (!ViewUtils.justEditEmpty(mEtTxt_Pwd)) {
					// Disabled before the request starts so repeated taps cannot start a second
					// thread; handler turns it back on for every outcome.
					mBtn_Login.setEnabled(false);
					// The phone number is trimmed, but the password is sent exactly as typed, so
					// any spaces around it count as part of it.
					sendLoginRequest(
							"https://user.portal.example/portal/user/login.html",
							mEtTxt_User.getText().toString().trim(), mEtTxt_Pwd
									.getText().toString());
				} else {
					ToastUtil.TextToast(this, "请输入密码");
				}
			} else {
				ToastUtil.TextToast(this, "请输入正确的手机号");
			}
		} else {
			ToastUtil.TextToast(this, "请输入手机号");
		}
	}

	private void sendLoginRequest(final String url, final String user,
			final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					JSONObject req = new JSONObject();
					req.put("type", 2);
					req.put("channelId", 11);
					req.put("username", user);
					req.put("password", pwd);
					// The stored cid goes along as pushId. The request body is the loginData JSON
					// plus the app's baseInfo string, both sent as form fields.
					req.put("pushId", SPUtil.get(LoginActivity.this, "cid"));
					params.add(new BasicNameValuePair("loginData", req
							.toString()));
					params.add(new BasicNameValuePair("baseInfo",
							BaseApplication.getApplication().getBaseInfo()));
					String json = ApiClient.Post(url, params);
					// An empty reply maps to ERROR. A null reply would throw at equals and also
					// end in ERROR through the catch.
					if (!json.equals("")) {
						JSONObject obj = new JSONObject(json);
						String status = obj.getString("status");
						// Any status other than SUCCESS and USER_NOT_EXIST, including unknown
						// ones, is reported as LOGIN_ERROR.
						if ("SUCCESS".equals(status)) {
							JSONObject data = obj.getJSONObject("data");
							// getString throws when userId is missing, and the catch turns that
							// into ERROR; optString instead stores an empty photo when the photo
							// is absent.
							SPUtil.set(LoginActivity.this, "userId",
									data.getString("userId"));
							SPUtil.set(LoginActivity.this, "userImage",
									data.optString("photo"));
							msg.what = SUCCESS;
						} else if ("USER_NOT_EXIST".equals(status)) {
							msg.what = USER_NOT_EXIST;
						} else {
							msg.what = LOGIN_ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// Sent from the worker thread; views are touched only in handleMessage.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * update views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enabled before the switch so every result, including ERROR, allows another try.
			mBtn_Login.setEnabled(true);
			switch (msg.what) {
			case SUCCESS:
				ToastUtil.TextToast(LoginActivity.this, "登录成功！");
				finish();
				break;
			case USER_NOT_EXIST:
				ToastUtil.TextToast(LoginActivity.this, "手机号不存在！");
				break;
			case LOGIN_ERROR:
				ToastUtil.TextToast(LoginActivity.this, "用户名或密码错误！");
				break;
			case ERROR:
				ToastUtil.TextToast(LoginActivity.this, "登录失败，请重试!");
				break;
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
}
