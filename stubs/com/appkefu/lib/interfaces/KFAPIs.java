/* Stand-in for the AppKeFu chat SDK, which no registry serves; it plays the chat server too. Answers come as
 * broadcasts to the app's package, posted on the main thread like a server's reply:
 *   visitorLogin: CONNECTION_CHANGED with int "new_state" = CONNECTED (3);
 *   checkKeFuIsOnlineAsync: WORKGROUP_ONLINESTATUS with "from" = workgroup and "onlinestatus" = "online" or
 *   "offline", as told by setWorkgroupOnline (tests); a workgroup is offline until told otherwise.
 * The SDK's chat and FAQ windows do not exist: starting them, and clearing messages, is only recorded
 * (getCalls), and the last callback given is kept (getLastCallBack), as is the last goods chat's first message
 * (getLastGoodsMessage). */
package com.appkefu.lib.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KFAPIs {

	public static final String ACTION_CONNECTION_CHANGED = "com.appkefu.lib.action.XMPP.CONNECTION_CHANGED";
	public static final String ACTION_WORKGROUP_ONLINESTATUS = "com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS";
	public static final int CONNECTED = 3;

	private static final Set<String> sOnline = new HashSet<String>();
	private static final List<String> sCalls = new ArrayList<String>();
	private static KFCallBack sLastCallBack;
	private static String sLastGoodsMessage;

	public static void visitorLogin(Context context) {
		Intent intent = new Intent(ACTION_CONNECTION_CHANGED);
		intent.putExtra("new_state", CONNECTED);
		send(context, intent);
	}

	public static void checkKeFuIsOnlineAsync(String workgroup, Context context) {
		Intent intent = new Intent(ACTION_WORKGROUP_ONLINESTATUS);
		intent.putExtra("from", workgroup);
		synchronized (sOnline) {
			intent.putExtra("onlinestatus", sOnline.contains(workgroup) ? "online" : "offline");
		}
		send(context, intent);
	}

	public static void setWorkgroupOnline(String workgroup, boolean online) {
		synchronized (sOnline) {
			if (online) {
				sOnline.add(workgroup);
			} else {
				sOnline.remove(workgroup);
			}
		}
	}

	public static void startChat(Context context, String workgroup, String title, String callbackName,
			boolean goBack, int actionMode, String tags, String personIcon, boolean remoteRobot,
			boolean ecMode, KFCallBack callBack) {
		record("startChat " + workgroup + (remoteRobot ? " robot" : ""), callBack);
	}

	public static void startECChat(Context context, String workgroup, String title, String goodsMessage,
			boolean goBack, int actionMode, String tags, String personIcon, boolean remoteRobot,
			boolean ecMode, String goodsImage, String goodsDescription, String goodsPrice,
			String goodsCallbackId, boolean showGoods, KFCallBack callBack) {
		sLastGoodsMessage = goodsMessage;
		record("startECChat " + workgroup + " " + goodsDescription + " " + goodsPrice, callBack);
	}

	public static void clearMessageRecords(String workgroup, Context context) {
		record("clearMessageRecords " + workgroup, null);
	}

	public static void setTag(String name, String value, Context context) {
		record("setTag " + name + "=" + value, null);
	}

	public static void showFAQ(Context context, String workgroup) {
		record("showFAQ " + workgroup, null);
	}

	public static List<String> getCalls() {
		synchronized (sCalls) {
			return new ArrayList<String>(sCalls);
		}
	}

	public static KFCallBack getLastCallBack() {
		return sLastCallBack;
	}

	public static String getLastGoodsMessage() {
		return sLastGoodsMessage;
	}

	private static void record(String call, KFCallBack callBack) {
		synchronized (sCalls) {
			sCalls.add(call);
			if (callBack != null) {
				sLastCallBack = callBack;
			}
		}
	}

	private static void send(final Context context, final Intent intent) {
		intent.setPackage(context.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
