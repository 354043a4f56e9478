/*
 * Collects a feedback message and a contact entry, checks login and non-empty fields, then posts
 * the feedback on a background thread. The worker parses the JSON reply with Gson and sends
 * SUCCESS or ERROR to a main-thread Handler. The Handler re-enables the submit button and shows a
 * toast, and it finishes the page on success. A TextWatcher shows a live character count and trims
 * input beyond 500 characters. Submission needs a stored userId; without one the user is offered
 * the login screen.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.entity.Feedback;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DialogUtils;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户反馈页面
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private MyEditText mEdtTxt_Message;
	private MyEditText mPhone;
	private MyTextView mTxt_MyButton;

	private Feedback feedback;

	private MyTextView mTxt_FeedbackText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		mEdtTxt_Message = (MyEditText) findViewById(R.id.opinion_feedback);
		mPhone = (MyEditText) findViewById(R.id.phone_qq);
		mTxt_FeedbackText = (MyTextView) findViewById(R.id.feedback_text);

		findViewById(R.id.back_).setOnClickListener(this);
		mTxt_MyButton = (MyTextView) findViewById(R.id.feedback_next);
		mTxt_MyButton.setOnClickListener(this);
		mEdtTxt_Message.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_:
			FeedbackActivity.this.finish();

			break;
		case R.id.feedback_next:

			// An empty stored userId means not logged in; choosing yes opens LoginActivity and
			// leaves this page open, while choosing no does nothing.
			if (SPUtil.get(mContext, "userId").equals("")) {
				DialogUtils.showQuestionDialog(mContext, "亲，需要登录哦~",
						new DialogUtils.OnClickYesListener() {
							@Override
							public void onClickYes() {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								mContext.startActivity(intent);
							}
						}, new DialogUtils.OnClickNoListener() {
							@Override
							public void onClickNo() {

							}
						});
			} else {

				if (ViewUtils.justEditEmpty(mEdtTxt_Message)) {
					ToastUtil.TextToast(mContext, "请输入意见内容再提交，谢谢^_^");
				} else {

					if (ViewUtils.justEditEmpty(mPhone)) {
						ToastUtil.TextToast(mContext, "请输入联系方式^_^");
					} else {
						// Blocks repeat taps while the request runs; both handler outcomes make
						// the button clickable again.
						mTxt_MyButton.setClickable(false);
						sendFeedback();
					}
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created during field initialization on the main thread, so messages from the worker are
	 * handled on the UI thread, where views and toasts may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success closes the page, while an error keeps it open so the user can submit again.
			case SUCCESS:
				mTxt_MyButton.setClickable(true);
				ToastUtil.TextToast(mContext, "提交成功");
				finish();
				break;
			case ERROR:

				mTxt_MyButton.setClickable(true);
				ToastUtil.TextToast(mContext, "提交失败");
				break;
			default:
				break;
			}
		}

	};

	private void sendFeedback() {
		new Thread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				String json = null;
				Message msg = new Message();
				try {
					String message = mEdtTxt_Message.getText().toString();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("version", PhoneUtils
							.getVersion(mContext)));
					params.add(new BasicNameValuePair("osType", "Android"));
					params.add(new BasicNameValuePair("deviceType",
							"Android_mobile"));
					params.add(new BasicNameValuePair("userId", SPUtil.get(
							mContext, "userId")));
					params.add(new BasicNameValuePair("content", message));
					params.add(new BasicNameValuePair("definedType", "test"));
					// Build.VERSION.SDK is the API level as a string, for example "19".
					params.add(new BasicNameValuePair("osVersion", Build.VERSION.SDK));
					json = ApiClient.Post("http://service.example/j/app/userfeedback", params);
					// An empty reply, a null parse result, any status other than "0" or any
					// exception in this block all become ERROR; only status "0" counts as success.
					if (!json.equals("")) {
						feedback = new Gson().fromJson(json, Feedback.class);
						if (feedback != null
								&& feedback.getStatus().equals("0")) {
							msg.what = SUCCESS;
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
				// Sent once per run, whatever the outcome.
				handler.sendMessage(msg);
			}
		}).start();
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

	/**
	 * Keeps the message within 500 characters: onTextChanged records the current text, and
	 * afterTextChanged updates the counter and removes overflow.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			editStart = mEdtTxt_Message.getSelectionStart();
			editEnd = mEdtTxt_Message.getSelectionEnd();

			// The counter uses the length before any trimming.
			mTxt_FeedbackText.setText(temp.length() + "/" + 500 + " 字");
			// Over the limit, the range from one before the cursor to the selection end is
			// deleted; for example, typing a 501st character at the end leaves the cursor at 501,
			// so range 500 to 501 is removed and 500 characters remain.
			if (temp.length() > 500) {
				ToastUtil.TextToast(mContext, "您输入的字数已经超过了限制！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				mEdtTxt_Message.setText(s);
				mEdtTxt_Message.setSelection(tempSelection);
			}
		}
	};
}
