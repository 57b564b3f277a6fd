/*
 * Volley error callback for the login request; every failure shows the same long network toast.
 */
package com.draratra.communityterminal;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draratra.communityterminal.util.ToastUtil;

/**
 * 登录请求失败
 * 
 */
class LoginErrorListener implements Response.ErrorListener {

	final LoginActivity activity;

	LoginErrorListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The error detail is neither shown nor logged.
		ToastUtil.showText(activity, "登录失败，请检查网络", Toast.LENGTH_LONG);
	}
}
