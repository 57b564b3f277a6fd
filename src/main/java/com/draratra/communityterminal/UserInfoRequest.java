/*
 * Volley string request that posts the given user id as the uid form parameter.
 */
package com.draratra.communityterminal;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息请求：提交uid
 * 
 */
class UserInfoRequest extends StringRequest {

	final MemberActivity activity;
	private final String userId;

	UserInfoRequest(MemberActivity activity, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener,
			String userId) {
		super(method, url, listener, errorListener);
		this.activity = activity;
		this.userId = userId;
	}

	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		return params;
	}
}
