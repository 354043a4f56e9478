/* Stand-in for the GeTui push SDK, which no registry serves: there is no push server. Everything reaches the
 * app as a broadcast to its own package with action ACTION ("com.igexin.sdk.action.dorbevan", the action the
 * manifest gives GeTuiPushReceiver) and an int extra "action":
 *   GET_CLIENTID (10002): String "clientid", sent by initialize() with the client id made for this process;
 *   GET_MSG_DATA (10001): byte[] "payload", String "taskid", String "messageid", sent by deliverPayload(),
 *   which stands for the push server and is meant for tests.
 * sendFeedbackMessage() records what it is sent (getFeedbackMessages). */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

	public static final String ACTION = "com.igexin.sdk.action.dorbevan";
	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;

	private static PushManager sInstance;

	private String mClientId;
	private final List<String> mFeedback = new ArrayList<String>();

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public synchronized void initialize(Context context) {
		if (mClientId == null) {
			// A fresh id each process, unlike GeTui's, which its service assigns and keeps across
			// launches.
			mClientId = UUID.randomUUID().toString().replace("-", "");
		}
		Intent intent = newBroadcast(context, GET_CLIENTID);
		intent.putExtra("clientid", mClientId);
		context.sendBroadcast(intent);
	}

	public void deliverPayload(Context context, byte[] payload, String taskId, String messageId) {
		Intent intent = newBroadcast(context, GET_MSG_DATA);
		intent.putExtra("payload", payload);
		intent.putExtra("taskid", taskId);
		intent.putExtra("messageid", messageId);
		context.sendBroadcast(intent);
	}

	public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		mFeedback.add(taskId + "/" + messageId + "/" + actionId);
		return true;
	}

	/** Each feedback as "taskid/messageid/actionid". */
	public synchronized List<String> getFeedbackMessages() {
		return new ArrayList<String>(mFeedback);
	}

	private static Intent newBroadcast(Context context, int action) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", action);
		return intent;
	}
}
