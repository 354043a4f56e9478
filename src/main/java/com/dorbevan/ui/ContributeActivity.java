/*
 * Feedback screen with a text field capped at 500 characters and a live character counter. The
 * submit view first checks the login state stored in SPUtil. With no user id it offers a dialog
 * that can open LoginActivity and stops there. With a user id and a non-empty message it makes the
 * submit view unclickable, and with an empty message it shows a toast.
 */
package com.dorbevan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.utils.DialogUtils;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

/**
 * 贡献提建议
 */
public class ContributeActivity extends BaseActivity implements View.OnClickListener {

	private MyEditText mEdtTxt_Message;// 意见内容

	private MyTextView mTxt_FeedbackText;// 已输入的字数
	private MyTextView mTxt_MyButton;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = ContributeActivity.this;
		setContentView(R.layout.activity_contribute);

		initView();
	}

	private void initView() {
		mEdtTxt_Message = (MyEditText) findViewById(R.id.opinion_feedback);
		mTxt_FeedbackText = (MyTextView) findViewById(R.id.feedback_text);
		findViewById(R.id.back_).setOnClickListener(this);
		mTxt_MyButton = (MyTextView) findViewById(R.id.feedback_next);
		mTxt_MyButton.setOnClickListener(this);

		mEdtTxt_Message.addTextChangedListener(mTextWatcher);
	}

	// TextWatcher是一个接口
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;// 当前输入的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Holds the full current text, which afterTextChanged uses for the count and the limit
			// check.
			temp = s;// temp和text一样
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			/*
			 * 光标开始的位置和结束位置开始和结束一样光标一样也就是光标在最后的位置
			 */
			editStart = mEdtTxt_Message.getSelectionStart();
			editEnd = mEdtTxt_Message.getSelectionEnd();
			// The counter shows the length before any trimming. For example, at 501 characters it
			// first shows "501/500 字".
			mTxt_FeedbackText.setText(temp.length() + "/500 字");
			// Over the limit, the character just before the cursor is removed. For example, typing
			// a 501st character at the end gives start = end = 501, and delete(500, 501) leaves
			// 500 characters.
			if (temp.length() > 500) {
				ToastUtil.TextToast(mContext, "您输入的字数已经超过了限制！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText fires this watcher again, which runs the count a second time with the
				// shortened text.
				mEdtTxt_Message.setText(s);
				mEdtTxt_Message.setSelection(tempSelection);
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_:
			finish();
			break;
		case R.id.feedback_next:

			// An empty stored user id is treated as logged out. The return keeps submission from
			// going further.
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
				return;
			}

			// Submission needs a non-empty message. Here that only disables further clicks on the
			// submit view.
			if (!ViewUtils.justEditEmpty(mEdtTxt_Message)) {

				mTxt_MyButton.setClickable(false);
			} else {

				ToastUtil.TextToast(mContext, "请输入意见内容再提交，谢谢^_^");
			}

			break;

		default:
			break;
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
}
