/*
 * A logged-in user types a coupon number here to claim it. The OK button checks that the field is
 * not empty, then starts a background post with the stored userId and the trimmed coupon number.
 * The worker thread maps the JSON status to a message code, and the handler shows the result on
 * the UI thread. Status "0" shows the server's description and closes the screen; status "1" shows
 * the description and keeps the screen open. Any other status, an empty reply or an exception
 * shows a fixed failure text. Resume and pause are reported to the analytics agent.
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

public class AddCouponsActivity extends BaseActivity {
	/**
	 * The worker thread writes the last parsed reply here, while the handler reads the copy
	 * carried in msg.obj.
	 */
	private InvitationHEntity entity;
	private RelativeLayout mBack;
	private Context mContext;
	private MyEditText mInput;
	private MyTextView mOk;
	private String mStr;
	/**
	 * Code for a reply with status "1", handled alongside the SUCCESS and ERROR cases.
	 */
	private final int  S_ERROR = 1203;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_liquan);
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
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				InvitationHEntity added = (InvitationHEntity) msg.obj;
				ToastUtil.TextToast(mContext, added.getDescription());
				// Only a successful claim closes the screen.
				AddCouponsActivity.this.finish();
				break;
			case ERROR:
				ToastUtil.TextToast(mContext, "失败");
				break;
			case S_ERROR:
				InvitationHEntity rejected = (InvitationHEntity) msg.obj;
				ToastUtil.TextToast(mContext, rejected.getDescription());
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener clickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_:
				AddCouponsActivity.this.finish();
				break;
			case R.id.app_ok:
		        // Blank input never reaches the server.
		        if(!ViewUtils.justEditEmpty(mInput)){
		        	InputinvitationRequest();
				}else{
					ToastUtil.TextToast(mContext, "请填写优惠券");
				}	
				break;
			default:
				break;
			}
		}
	};
	
	private void InputinvitationRequest() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				try{
					params.add(new BasicNameValuePair("optUserId", SPUtil.get(mContext, "userId")));
					// Trimmed so that surrounding spaces are not sent as part of the coupon
					// number.
					params.add(new BasicNameValuePair("couponNo", mInput.getText().toString().trim()));

				  String json = ApiClient.Post("http://shop.app.example/j/myshop/myCoupons/distributionCoupon", params);
				  if(!json.equals("")){
					    Gson gson=new Gson();
					    entity = gson.fromJson(json,InvitationHEntity.class);
					    // For example, {"status":"1",...} becomes S_ERROR and keeps the entity so
					    // its description can be shown. The entity!=null check guards both status
					    // comparisons.
					    if(entity!=null && entity.getStatus().equals("0")){
					    	msg.what = SUCCESS;
					        msg.obj = entity;
		                    
					    }else if(entity!=null && entity.getStatus().equals("1")){
					    	msg.what = S_ERROR;
					        msg.obj = entity;
					    }else{
					        msg.what =ERROR;
					    }
					}else{
						msg.what = ERROR;
					}
				}catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// Sent after the try, so every outcome, exceptions included, produces exactly one
				// message.
				handler.sendMessage(msg);
			}
		}).start();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to the analytics agent on each resume; onPause reports the matching
		// pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
