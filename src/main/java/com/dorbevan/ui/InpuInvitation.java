/*
 * Submits an invitation code for the stored user and reports the server's answer. The OK button
 * checks that the field is not empty, then a worker thread posts the code with the user id and
 * parses the JSON reply into an InvitationHEntity. The result reaches a main-thread Handler as one
 * of three message kinds. Success shows a points toast and closes the page, a status-"1" rejection
 * shows the server's description, and any other case shows a generic failure.
 */
package com.dorbevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.dorbevan.R;
import com.dorbevan.entity.InvitationHEntity;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.ToastUtil;
import com.dorbevan.utils.ViewUtils;
import com.dorbevan.view.MyEditText;
import com.dorbevan.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 *
 * 输入邀请码
 * */
public class InpuInvitation extends BaseActivity {

	private RelativeLayout mBack;
	private MyEditText mInput;
	private MyTextView mOk;
	private Context mContext;
	private String mStr;
	private InvitationHEntity entity;
	/**
	 * Message kind for a status-"1" reply; its msg.obj carries the parsed entity so the handler
	 * can show the server's description.
	 */
	private final int S_ERROR=1203;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_invitation);
		mContext = this;
		initView();
	}

	private void initView() {
		mBack = (RelativeLayout) findViewById(R.id.back_);
		mInput = (MyEditText) findViewById(R.id.input_invation);
		mOk = (MyTextView) findViewById(R.id.app_ok);
		mOk.setOnClickListener(clickLis);
		mBack.setOnClickListener(clickLis);
	}

	private View.OnClickListener clickLis = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				finish();
				break;
			case R.id.app_ok:
				if (!ViewUtils.justEditEmpty(mInput)) {
					InputinvitationRequest();
				} else {
					ToastUtil.TextToast(mContext, "请填写邀请码");
				}
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:

				// The 30 in this toast is fixed here, not read from the reply.
				ToastUtil.TextToast(mContext, "恭喜获得"+30+"积分");
				finish();
				break;
			case ERROR:
				ToastUtil.TextToast(mContext, "失败");
				break;
			case S_ERROR:
				// This local shadows the entity field; both refer to the object the worker put in
				// msg.obj.
				InvitationHEntity entity=(InvitationHEntity)msg.obj;
				ToastUtil.TextToast(mContext, entity.getDescription());
				break;
			
			

			}

		}
	};

	private void InputinvitationRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message msg = new Message();
				String json = null;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					params.add(new BasicNameValuePair("userId", SPUtil.get(
							mContext, "userId")));
					params.add(new BasicNameValuePair("invitationCode",
							mInput.getText().toString().trim()));
					params.add(new BasicNameValuePair("type", "1"));
					params.add(new BasicNameValuePair("appType", "2"));
					json = ApiClient.Post("http://member.example/portal/user/inVitationGiveScore.html", params);
					if (!json.equals("")) {
						entity = new Gson().fromJson(json, InvitationHEntity.class);
						// Status "0" is success and "1" is a rejection with a description; a null
						// parse, any other status, an empty reply or an exception all become
						// ERROR.
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj=entity;
						
						} else if (entity!=null && entity.getStatus().equals("1")) {
							msg.what=S_ERROR;
							msg.obj=entity;
						}else {
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// The handler was built on the main thread, so the toast and finish() run on the
				// UI thread.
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
}
