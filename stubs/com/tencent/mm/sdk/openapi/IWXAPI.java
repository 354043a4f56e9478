/* Stand-in for the WeChat SDK, which no registry serves: the app's handle on WeChat. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * The SDK's IWXAPI takes any BaseReq in sendReq and has many more methods.
 */
public interface IWXAPI {

	/** Answers whether the request reached WeChat. */
	boolean sendReq(PayReq req);
}
