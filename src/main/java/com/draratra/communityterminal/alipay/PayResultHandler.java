/*
 * Turns the payment result text from PayRunnable into a success or failure toast on the main
 * thread.
 */
package com.draratra.communityterminal.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.draratra.communityterminal.R;
import com.draratra.communityterminal.util.ToastUtil;

/**
 * 支付结果：resultStatus为9000时支付成功
 * 
 */
class PayResultHandler extends Handler {

	final PrepaidVCoinActivity activity;

	PayResultHandler(PrepaidVCoinActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			String result = (String) msg.obj;
			// Success needs the text to contain resultStatus={9000}; a null result or any other
			// status counts as failure.
			boolean paid = result != null && result.contains("resultStatus={9000}");
			ToastUtil.showText(activity,
					activity.getString(paid ? R.string.payment_6 : R.string.payment_7),
					Toast.LENGTH_LONG);
		}
	}
}
