/* Stand-in for Alipay's PayTask, which no registry serves: Alipay is not reachable, so pay() records the order
 * (getLastOrderInfo) and answers "resultStatus={6001};memo={...};result={}", which is not paid. Only a test may
 * call setTestPaid(true) to get resultStatus 9000 with the order as the result. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sTestPaid;
	private static volatile String sLastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		sLastOrderInfo = orderInfo;
		if (sTestPaid) {
			return "resultStatus={9000};memo={paid (test)};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={Alipay is not available};result={}";
	}

	public static void setTestPaid(boolean paid) {
		sTestPaid = paid;
	}

	public static String getLastOrderInfo() {
		return sLastOrderInfo;
	}
}
