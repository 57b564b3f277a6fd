/*
 * Volley error callback for the message request. Any failure only shows a long toast over the
 * activity; nothing is retried or stored.
 */
package com.draratra.communityterminal.webActivity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draratra.communityterminal.util.ToastUtil;

/**
 * 消息请求失败
 */
class MessageErrorListener implements Response.ErrorListener {
    final MyWebActivity activity;

    MessageErrorListener(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtil.showText(activity, "获取消息失败，请检查网络", Toast.LENGTH_LONG);
    }
}
