/*
 * Saves each element of a successful response into push_msg, using a fresh DatabaseHelper that is
 * opened first and closed in finally. The response must be a JSON array of objects, each with
 * title, content and time.
 */
package com.draratra.communityterminal.webActivity;

import com.android.volley.Response;
import com.draratra.communityterminal.data.db.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息的应答：每条消息存入push_msg
 */
class MessageResponseListener implements Response.Listener<String> {
    final MyWebActivity activity;

    MessageResponseListener(MyWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        dbHelper.openDatabase();
        try {
            JSONArray messages = new JSONArray(response);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                dbHelper.insertPushMsg(message.getString("title"),
                        message.getString("content"), message.getString("time"));
            }
        } catch (JSONException e) {
            // A bad element stops the loop, but rows inserted before it stay saved, and the
            // database is still closed.
            e.printStackTrace();
        } finally {
            dbHelper.closeDatabase();
        }
    }
}
