/*
 * Handles broadcasts from the push SDK. For a message action it acknowledges receipt, parses the
 * byte payload as JSON into a PushEntity and, when the target is non-empty, opens the screen that
 * matches the type field, passing the target and title as extras. For a client-id action it stores
 * the id under "cid" in shared preferences, where later requests read it. Every screen it opens
 * gets EXTRA_PUSH set to true and FLAG_ACTIVITY_NEW_TASK, because a receiver context has no
 * activity task to start into.
 */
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
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		
		
		// The int "action" extra picks the event; any code other than the two handled ones falls
		// to default and is ignored.
		switch (bundle.getInt("action")) {
		case 10001: //收到个推消息的时候
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");String messageid = bundle.getString("messageid");
			// The message is reported back with its task and message ids before the payload is
			// examined, so the report is sent even when the payload is null.
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			if (payload != null) {
				// Decodes with the platform default charset.
				String data = new String(payload);
				Gson gson = new Gson();
				PushEntity entity = gson.fromJson(data, PushEntity.class);
				// Only a non-empty target opens anything, and an unknown type falls through every
				// branch so nothing opens. For example, type "myshop_product" with target "42"
				// starts DrugDetailActivity with id "42".
				if(!StringUtils.isEmpty(entity.getTarget())){
					if(entity.getTarget()!=null&&"myshop_artcile".equals(entity.getType())){
					Intent articleIntent = new Intent(context, ArticleInfoActivity.class);
					articleIntent.putExtra("articleId", entity.getTarget());
					articleIntent.putExtra("name", entity.getTitle());
					articleIntent.putExtra("EXTRA_PUSH", true);
					articleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(articleIntent);
					}else if(entity.getTarget()!=null&&"myshop_product".equals(entity.getType())){
						Intent productIntent = new Intent(context, DrugDetailActivity.class);
						productIntent.putExtra("id", entity.getTarget());
						productIntent.putExtra("EXTRA_PUSH", true);
						productIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(productIntent);
					}else if(entity.getTarget()!=null&&"myshop_subject".equals(entity.getType())){
						Intent subjectIntent = new Intent(context, SingleSelectionActivity.class);
						subjectIntent.putExtra("target", entity.getTarget());
						subjectIntent.putExtra("name", entity.getTitle());
						subjectIntent.putExtra("EXTRA_PUSH", true);
						subjectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(subjectIntent);
					}else if(entity.getTarget()!=null&&"myshop_view".equals(entity.getType())){
						Intent webIntent = new Intent(context, WebViewActiviy.class);
						// For myshop_view the target is the page URL rather than an id.
						webIntent.putExtra("url", entity.getTarget());
						webIntent.putExtra("title", entity.getTitle());
						webIntent.putExtra("EXTRA_PUSH", true);
						webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(webIntent);
					}
				}
			}
			break;
		case 10002: //获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// MyInstalledReceiver reads this value back as "cid" and sends it as its clientId
			// parameter.
			SPUtil.set(context, "cid", cid);
			break;

		default:
			break;
		}	
	}
}
