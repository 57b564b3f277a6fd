/*
 * Reports whether the device has a connected active network, and shows a short toast when it
 * doesn't. getInstance builds a new checker around the given context on every call, so no state is
 * shared.
 */
package com.draratra.communityterminal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.draratra.communityterminal.util.ToastUtil;

/**
 * 网络检查
 * 
 */
public class NetworkChecker {

	private final Context context;

	private NetworkChecker(Context context) {
		this.context = context;
	}

	public static NetworkChecker getInstance(Context context) {
		return new NetworkChecker(context);
	}

	/** 网络是否连接，未连接时提示 */
	public boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, so the method shows the toast and
		// returns false instead of throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		ToastUtil.showText(context, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
		return false;
	}

}
