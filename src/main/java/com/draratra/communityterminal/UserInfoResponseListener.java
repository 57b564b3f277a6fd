/*
 * Parses the user info response as JSON, stores the raw text under userMsgInfo and shows the
 * nikename value.
 */
package com.draratra.communityterminal;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息的应答：保存为userMsgInfo并显示姓名
 * 
 */
class UserInfoResponseListener implements Response.Listener<String> {

	final MemberActivity activity;

	UserInfoResponseListener(MemberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(String response) {
		try {
			// Read first, so a response that is not JSON or lacks nikename is neither saved nor
			// shown; the exception is only printed.
			String name = new JSONObject(response).getString("nikename");
			activity.prefsEditor.putString("userMsgInfo", response).commit();
			activity.nameText.setText(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
