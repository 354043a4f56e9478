/*
 * Awards points when a promoted app finishes installing. On a package-added broadcast it lists the
 * installed non-system apps. If one carries the label set through setName, it posts the user id,
 * the id set through setAppId, the stored push client id, the device id and the version to the
 * score endpoint on a background thread. If no user id is stored, it asks the user to log in
 * instead. The thread passes its result to the handler, which shows a toast on failure or a points
 * dialog on success.
 */
package com.dorbevan.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorbevan.entity.AppInfo;
import com.dorbevan.entity.Huifu;
import com.dorbevan.utils.ApiClient;
import com.dorbevan.utils.DialogUtils;
import com.dorbevan.utils.PhoneUtils;
import com.dorbevan.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyInstalledReceiver extends BroadcastReceiver {
	/**
	 * Kept so that the handler can show toasts after onReceive has returned.
	 */
	private Context mContext;
	private ArrayList<AppInfo> mAppList = new ArrayList<AppInfo>();
	private String mAppName;
	private int mAppId;
	/**
	 * Message codes shared between the request thread and the handler.
	 */
	private int SUCCESS = 110;
	private int ERROR = 100;
	/**
	 * This is the label to watch for, and it must be set before the broadcast arrives. While it is
	 * null, the comparison in onReceive matches nothing.
	 */
	public void setName(String name){
		mAppName = name;
	}
	/**
	 * Sent as appId; it stays 0 if never set.
	 */
	public void setAppId(int appId){
		mAppId= appId;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// Any exception here, such as a null action or a null app label, is printed, and the
		// broadcast is dropped.
		try {
			// 接收安装广播
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {  
			    getAppList(context);
			    for (AppInfo appInfo : mAppList) {
					// The match is by display label, so any installed non-system app with that
					// label triggers it, not only the package just added. The loop stops at the
					// first match.
					if(appInfo.getAppName().equals(mAppName)){
						if(!SPUtil.get(context, "userId").equals("")){
							sendForumRequest(context);
						}else{
							Toast.makeText(context, "亲，登录后下载才能把积分送给您！", Toast.LENGTH_LONG).show();
						}
						break;
					}
				}
			} 
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the blocking HTTP post off the receiver's thread; results come back only as handler
	 * messages.
	 */
	private void sendForumRequest(final Context context){
		new Thread(new Runnable() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Falls back to "0" when no user id is stored, although onReceive only calls this
				// when one is present.
				if(SPUtil.get(context, "userId").equals("")){
					params.add(new BasicNameValuePair("userId", "0"));
				}else{
					String suserId = SPUtil.get(context, "userId");
					params.add(new BasicNameValuePair("userId", suserId));
				}
				String appId = String.valueOf(mAppId);
				params.add(new BasicNameValuePair("appId",appId));
				String cid = SPUtil.get(context, "cid");
				params.add(new BasicNameValuePair("clientId",cid));
				PhoneUtils.getInstance(context);
				String imei = PhoneUtils.getPhoneDeviceID();
				// The device id is sent under the key "imem".
				params.add(new BasicNameValuePair("imem",imei));
				params.add(new BasicNameValuePair("osType", "2"));
				params.add(new BasicNameValuePair("deviceType", "android_mobile"));
				String version = PhoneUtils.getVersion(context);
				params.add(new BasicNameValuePair("version", version));
				
				Message msg = new Message();
				String json = ApiClient.Post("https://user.app.example/portal/jsxz/downLoadAddScore.html?", params);
				try {
					// An empty reply becomes ERROR with no entity, which the handler shows as a
					// network error. A parsed reply whose status is not "SUCCESS" still carries
					// its entity, so the server's description and data reach the user.
					if(!json.equals("")){
						Gson gson = new Gson();
						Huifu entity = gson.fromJson(json, Huifu.class);
						if(entity.getStatus().equals("SUCCESS")){
							msg.what = SUCCESS;
							msg.obj = entity;
						}else{
							msg.what = ERROR;
							msg.obj = entity;
						}
					}else{
						msg.what = ERROR;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Turns the result code into a toast for ERROR or the points dialog for SUCCESS; messages with
	 * any other code are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if(msg.what == ERROR){
					if(msg.obj!=null){
						Huifu entity = (Huifu) msg.obj;
						// The server's description and data are joined as the toast text.
						Toast.makeText(mContext,entity.getDescription()+entity.getData(),Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(mContext,"网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}else if(msg.what == SUCCESS){
					Huifu entity = (Huifu) msg.obj;
					new DialogUtils(mContext);
					DialogUtils.showSeeIntegralDialog(entity.getDescription()+entity.getData());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getAppList(Context context){
		PackageManager pm = context.getPackageManager();
		// 获得系统中所有的APP
		List<PackageInfo>  packages = pm.getInstalledPackages(0);
		//  遍历，只保留非系统应用
		for(PackageInfo packageInfo : packages){
			// Keeps only apps without FLAG_SYSTEM. For example, flags 0x1 & FLAG_SYSTEM (0x1) is
			// nonzero, so that package is skipped.
			if((packageInfo.applicationInfo.flags &ApplicationInfo.FLAG_SYSTEM) ==0){
				AppInfo appinfo = new AppInfo();
				// loadLabel gives the user-visible name, which is what onReceive compares with
				// mAppName.
				appinfo.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
				appinfo.pkgName = packageInfo.packageName;
				appinfo.appIcon = packageInfo.applicationInfo.loadIcon(pm);
				appinfo.appIntent = pm.getLaunchIntentForPackage(packageInfo.packageName);
                mAppList.add(appinfo);
			}
		}
	}
}
