/*
 * Runs the Alipay PayTask on its own thread and posts the result string to the activity's handler
 * as message 1.
 */
package com.draratra.communityterminal.alipay;

import com.alipay.sdk.app.PayTask;

/**
 * 在后台线程调用支付，结果交给页面的Handler
 * 
 */
class PayRunnable implements Runnable {

	final PrepaidVCoinActivity activity;
	final String orderInfo;

	PayRunnable(PrepaidVCoinActivity activity, String orderInfo) {
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		// pay blocks until the payment flow ends, which is why this runs off the main thread.
		String result = new PayTask(activity).pay(orderInfo, true);
		activity.handler.obtainMessage(1, result).sendToTarget();
	}
}
