/* Stand-in for the Umeng social share SDK, which no registry serves: a platform sign-in handler. The stand-in
 * signs in nowhere and makes none; SocializeConfig.getSsoHandler answers null. */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
