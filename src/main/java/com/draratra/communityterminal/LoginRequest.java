/*
 * Volley string request for login that posts the account and password as form parameters.
 */
package com.draratra.communityterminal;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录请求：提交输入的账号和密码
 * 
 */
class LoginRequest extends StringRequest {

	private final String account;
	private final String password;

	LoginRequest(LoginActivity activity, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// Both fields are read once, at construction, so edits made after the request is built are
		// not sent.
		this.account = activity.accountInput.getText().toString();
		this.password = activity.passwordInput.getText().toString();
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		return params;
	}
}
