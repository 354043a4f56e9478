/* Stand-in for the WeChat SDK, which no registry serves: WeChat is not reachable, so a payment request is
 * only recorded (getSentRequests, for tests), never paid, and sendReq answers false. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final List<PayReq> sSent = new ArrayList<PayReq>();

	/**
	 * Ignores context and appId, which the SDK binds the handle to.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				synchronized (sSent) {
					sSent.add(req);
				}
				return false;
			}
		};
	}

	public static List<PayReq> getSentRequests() {
		synchronized (sSent) {
			return new ArrayList<PayReq>(sSent);
		}
	}
}
