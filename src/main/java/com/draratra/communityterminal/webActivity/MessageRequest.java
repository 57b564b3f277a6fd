/*
 * Volley string request that sends the user's id as a form parameter named id. The id is extracted
 * in the constructor: the value under kehu is itself a JSON string, and id is read from it. A
 * missing or malformed kehu therefore throws JSONException before any request exists.
 */
package com.draratra.communityterminal.webActivity;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息请求：提交登录用户的id（json的kehu里的id）
 */
class MessageRequest extends StringRequest {
    final MyWebActivity activity;
    private final String userId;

    MessageRequest(MyWebActivity activity, int method, String url,
                   Response.Listener<String> listener, Response.ErrorListener errorListener,
                   JSONObject json) throws JSONException {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.userId = new JSONObject(json.getString("kehu")).getString("id");
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", userId);
        return params;
    }
}
