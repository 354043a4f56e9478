package com.dorbevan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.dorbevan.entity.PushEntity;
import com.dorbevan.ui.ArticleInfoActivity;
import com.dorbevan.ui.DrugDetailActivity;
import com.dorbevan.ui.SingleSelectionActivity;
import com.dorbevan.ui.WebViewActiviy;
import com.dorbevan.utils.SPUtil;
import com.dorbevan.utils.StringUtils;

public class GeTuiPushReceiver extends BroadcastReceiver{

	public static StringBuilder payloadData = new StringBuilder();
	@Override
	public void onReceive(Context mContext, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		
		
		switch (bundle.getInt("action")) {
		case 10001: //收到个推消息的时候
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");String messageid = bundle.getString("messageid");
			PushManager.getInstance().sendFeedbackMessage(mContext, taskid, messageid, 90001);
			if (payload != null) {
				String data = new String(payload);
				Gson gson = new Gson();
				PushEntity entity = gson.fromJson(data, PushEntity.class);
				if(!StringUtils.isEmpty(entity.getTarget())){
					if(entity.getTarget()!=null&&"myshop_artcile".equals(entity.getType())){
					Intent _intent = new Intent(mContext, ArticleInfoActivity.class);
					_intent.putExtra("articleId", entity.getTarget());
					_intent.putExtra("name", entity.getTitle());
					_intent.putExtra("EXTRA_PUSH", true);
					_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(_intent);
					}else if(entity.getTarget()!=null&&"myshop_product".equals(entity.getType())){
						Intent intent01 = new Intent(mContext, DrugDetailActivity.class);
						intent01.putExtra("id", entity.getTarget());
						intent01.putExtra("EXTRA_PUSH", true);
						intent01.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent01);
					}else if(entity.getTarget()!=null&&"myshop_subject".equals(entity.getType())){
						Intent intent02 = new Intent(mContext, SingleSelectionActivity.class);
						intent02.putExtra("target", entity.getTarget());
						intent02.putExtra("name", entity.getTitle());
						intent02.putExtra("EXTRA_PUSH", true);
						intent02.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent02);
					}else if(entity.getTarget()!=null&&"myshop_view".equals(entity.getType())){
						Intent intentt = new Intent(mContext, WebViewActiviy.class);
						intentt.putExtra("url", entity.getTarget());
						intentt.putExtra("title", entity.getTitle());
						intentt.putExtra("EXTRA_PUSH", true);
						intentt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intentt);
					}
				}
			}
			break;
		case 10002: //获取ClientID(CID)
			String cid = bundle.getString("clientid");
			SPUtil.set(mContext, "cid", cid);
			break;

		default:
			break;
		}	
	}
}
