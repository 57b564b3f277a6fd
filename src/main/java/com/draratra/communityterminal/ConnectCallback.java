/*
 * Turns the IM client's connect result into a message on the news screen's handler, so NewsHandler
 * acts on the outcome.
 */
package com.draratra.communityterminal;

import io.rong.imlib.RongIMClient;

class ConnectCallback extends RongIMClient.ConnectCallback {

	final NewsActivity activity;

	ConnectCallback(NewsActivity activity) {

		this.activity = activity;

	}

	@Override
	public void onSuccess(String userId) {

		// The user id is not passed on; only the success code is sent.
		activity.handler.sendEmptyMessage(NewsHandler.CONNECT_SUCCESS);

	}

	@Override
	public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {

		activity.handler.sendEmptyMessage(NewsHandler.CONNECT_FAILED);

	}
}
