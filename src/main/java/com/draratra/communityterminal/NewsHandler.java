/*
 * Receives the IM connect outcome from ConnectCallback and acts on the news screen.
 */
package com.draratra.communityterminal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.draratra.communityterminal.util.ToastUtil;

import io.rong.imkit.RongIM;

class NewsHandler extends Handler {

	static final int CONNECT_SUCCESS = 1;
	static final int CONNECT_FAILED = 2;

	final NewsActivity activity;

	NewsHandler(NewsActivity activity) {

		// Bound to the main looper, so messages are handled on the UI thread whatever thread sends
		// them.
		super(Looper.getMainLooper());
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == CONNECT_SUCCESS) {
			RongIM.getInstance().startConversationList(activity);
		} else {
			ToastUtil.showText(activity, "连接服务器失败，请稍后重试", Toast.LENGTH_LONG);
		}

	}
}
