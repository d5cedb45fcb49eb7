/*
 * Stand-in for the Alipay SDK's PayTask (the SDK is not available here). pay() answers unpaid
 * (resultStatus 6001, cancelled) unless a test's own call to setTestPaid(true) made it answer
 * 9000 with the order in result; it never answers paid by itself.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean testPaid = false;

	/** Test hook: make the next payments succeed (true) or be cancelled (false). */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Blocks like the SDK (call it off the main thread); returns the pay answer text. */
	public String pay(String orderInfo) {
		// Shows no payment screen, unlike the Alipay SDK, which opens its cashier for the user.
		if (activity == null || orderInfo == null || orderInfo.trim().length() == 0)
			return "resultStatus={4000};memo={订单信息错误};result={}";
		if (!testPaid)
			return "resultStatus={6001};memo={用户中途取消};result={}";
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
