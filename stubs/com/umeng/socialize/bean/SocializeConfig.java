/* Stand-in for the Umeng social share SDK, which no registry serves: the share service's configuration.
 * No platform sign-in (SSO) exists here, so no SSO handler is ever registered. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Listeners are given per share call (UMSocialService.directShare), so none are kept to clean. */
	public void cleanListeners() {
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
