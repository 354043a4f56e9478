/*
 * Builds query-string suffixes of device and user fields for request URLs. The caller's separator
 * goes first, and any exception gives an empty string.
 */
package com.dorbevan.utils;

import android.content.Context;

public class GetBaseUrl {
	
	public static String getBaseUrl(Context mContext ,String fuhao){
		String str="";
		try{
			//version:版本号，imem:手机唯一标识
			String prefix=fuhao+"version="+PhoneUtils.getVersion(mContext)+"&imem=";
			// getInstance runs with this context before the static getPhoneDeviceID call reads the
			// ID.
			PhoneUtils.getInstance(mContext);
			str=prefix+PhoneUtils.getPhoneDeviceID();
		}catch(Exception  e){
		}
		return str;
	}
	
public static String getBaseUrl2(Context mContext ,String fuhao){
		String str="";
		try{
			//version:版本号，imem:手机唯一标识
			StringBuffer mStringBuffer=new StringBuffer();
			// These names carry an _s suffix, and the device ID is sent twice, as imem_s and
			// deviceToken_s.
			String prefix=fuhao+"osType_s=Android&version_s="+PhoneUtils.getVersion(mContext)+"&imem_s=";
			PhoneUtils.getInstance(mContext);
			mStringBuffer.append(prefix+PhoneUtils.getPhoneDeviceID());
			
			//未登录时userId为0
			if(!SPUtil.get(mContext,"userId").equals(""))
				mStringBuffer.append("&userId_s="+SPUtil.get(mContext,"userId"));
			else
				mStringBuffer.append("&userId_s=0");
			
			mStringBuffer.append("&sex_s="+SPUtil.get(mContext,"sex"));
			mStringBuffer.append("&deviceType_s="+"android_mobile");
			PhoneUtils.getInstance(mContext);
			mStringBuffer.append("&deviceToken_s="+PhoneUtils.getPhoneDeviceID());	
			str=mStringBuffer.toString();
			
		}catch(Exception  e){
			
		}
		return str;
	}


}
