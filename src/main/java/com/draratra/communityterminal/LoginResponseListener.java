/*
 * Passes the raw login response text, unparsed, to LoginActivity.handleLoginResponse.
 */
package com.draratra.communityterminal;

import com.android.volley.Response;

/**
 * 登录请求的应答
 * 
 */
class LoginResponseListener implements Response.Listener<String> {

	final LoginActivity activity;

	LoginResponseListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		activity.handleLoginResponse(response);
	}
}
