/*
 * Stand-in for the Alipay payment SDK's PayTask (a billing service): a plain stand-in that
 * contacts nothing. It answers every order unpaid (resultStatus 6001); only a test's own call to
 * setPaidForTest(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paidForTest;

	public PayTask(Activity activity) {
	}

	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** Pays an order and answers in the form resultStatus={code};memo={text};result={order}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String status = paidForTest ? "9000" : "6001";
		String memo = paidForTest ? "支付成功" : "未支付";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + orderInfo + "}";
	}
}
