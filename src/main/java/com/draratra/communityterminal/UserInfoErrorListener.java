/*
 * Volley error callback for the user info request; every failure shows the same long network
 * toast, and the error itself is not used.
 */
package com.draratra.communityterminal;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draratra.communityterminal.util.ToastUtil;

/**
 * 用户信息请求失败
 * 
 */
class UserInfoErrorListener implements Response.ErrorListener {

	final MemberActivity activity;

	UserInfoErrorListener(MemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ToastUtil.showText(activity, "获取用户信息失败，请检查网络", Toast.LENGTH_LONG);
	}
}
