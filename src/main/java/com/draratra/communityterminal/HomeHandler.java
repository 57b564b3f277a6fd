/*
 * Handles messages sent to the home screen, acting on the HomeActivity's progress bar, web view
 * and location client.
 */
package com.draratra.communityterminal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 首页消息处理：1 进度条，2 重新加载，4 请求定位，5 把经纬度交给页面
 */
class HomeHandler extends Handler {
	final HomeActivity activity;

	HomeHandler(HomeActivity home) {
		super();
		activity = home;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			final int progress = msg.arg1;
			if (activity.progressBar != null) {
				// 100 hides the bar. Any other value shows the bar if it was hidden and sets the
				// value, e.g. 40 shows it at 40.
				if (progress == 100) {
					activity.progressBar.setVisibility(View.GONE);
				} else {
					if (activity.progressBar.getVisibility() == View.GONE) {
						activity.progressBar.setVisibility(View.VISIBLE);
					}
					activity.progressBar.setProgress(progress);
				}
			}
			break;
		case 2:
			activity.webView.reload();
			break;
		case 4:
			activity.waitingLocation = true;
			activity.locationClient.start();
			activity.locationClient.requestLocation();
			break;
		case 5:
			Bundle bundle = (Bundle) msg.obj;
			// Calls the page function with both values as quoted strings, e.g. longitude 116.4 and
			// latitude 39.9 give javascript:waveLocation('116.4','39.9').
			activity.webView.loadUrl("javascript:waveLocation('" + bundle.getString("longitude")
					+ "','" + bundle.getString("latitude") + "')");
			break;
		default:
			break;
		}
	}
}
