/*
 * Drives the messages tab: it loads the friend list and the user's id and token from default
 * shared preferences, registers RongIM friend and user-info providers backed by that data, and
 * records the RongIM connection status through onChanged. Tapping the session row opens the RongIM
 * conversation list only when the network check passes and the last status is CONNECTED. Otherwise
 * it reloads the stored data, registers the providers again and connects with the token. onResume
 * shows whether the local push_msg table has rows, and the back key needs two presses within 2000
 * ms to finish.
 */
package com.draratra.communityterminal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.data.db.DatabaseHelper;
import com.draratra.communityterminal.entity.StoreSummary;
import com.draratra.communityterminal.network.NetworkChecker;
import com.draratra.communityterminal.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity implements View.OnClickListener,
        RongIMClient.ConnectionStatusListener {

    private LinearLayout systemLayout; // 系统消息布局
    private LinearLayout sessionLayout; // 会话列表布局
    private TextView systemMessageText;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private long pressTime;
    private boolean backPressed = false;

    /**
     * Last status reported to onChanged; it is null until the first report, and the session tap
     * treats null as not connected.
     */
    RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus; // 连接状态

    /**
     * Empty until loadUserInfo reads a token; with an empty token the session tap asks the user to
     * log in instead of connecting.
     */
    private String token = ""; // 用户登录token
    private String userId = null; // 用户id
    /**
     * UserInfoProvider reads this at each lookup, so reassigning it in loadFriends changes later
     * answers without registering the provider again.
     */
    List<StoreSummary> friends;//用户好友

    Handler handler = new NewsHandler(this);

    /**
     * Rebuilds friends from the "userFriend" JSON array in preferences, with each friend's id, name
     * and face. With no stored array the previous list is kept. A non-numeric id
     * throws NumberFormatException, which is not caught.
     */
    private void loadFriends() {//用户的好友

        try {

            if (prefs.getString("userFriend", null) != null) {

                JSONArray friendsJson = new JSONArray(prefs.getString("userFriend", null));
                // A new list replaces the old one before parsing, so an empty array leaves friends
                // empty, and a JSONException partway through keeps the friends parsed so far.
                friends = new ArrayList<>();

                if (friendsJson != null && friendsJson.length() > 0) {

                    for (int i = 0; i < friendsJson.length(); i++) {

                        StoreSummary friend = new StoreSummary();
                        friend.setId(Integer.parseInt(friendsJson.getJSONObject(i).getString("id")));
                        friend.setName(friendsJson.getJSONObject(i).getString("name"));
                        friend.setFace(friendsJson.getJSONObject(i).getString("face"));
                        friends.add(friend);

                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void loadUserInfo() {//加载用户信息

        JSONObject userInfo;

        try {

            if (prefs.getString("userMsgInfo", null) != null) {

                userInfo = new JSONObject(prefs.getString("userMsgInfo", null));

                // The raw stored id string is kept here, without the subtraction MemberActivity
                // applies. If "token" is missing, the exception leaves userId updated but token at
                // its previous value.
                userId = userInfo.getString("id"); // 用户id
                token = userInfo.getString("token"); // 获取token

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    private void setFriendsProvider() { // 设置好友信息

        //设置好友信息提供者
        RongIM.setGetFriendsProvider(new FriendsProvider(this));

    }

    private void setUserInfoProvider() { // 设置用户信息

        //设置用户信息提供者。
        RongIM.setGetUserInfoProvider(new UserInfoProvider(this), false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initData() {

        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = prefs.edit();
        // Friends and user info are loaded before the providers are set, so the first lookups can
        // already find stored friends.
        this.loadFriends();
        this.loadUserInfo(); // 加载用户信息
        this.setFriendsProvider(); // 设置好友信息提供者
        this.setUserInfoProvider(); // 设置用户信息提供者

    }

    @Override
    protected void initOthers() {

        RongIM.setConnectionStatusListener(this); // 监听连接状态

    }

    @Override
    protected void initViews() {

        TextView titleText = (TextView) this.findViewById(R.id.tv_title_name);
        this.systemLayout = (LinearLayout) this
                .findViewById(R.id.ll_news_system);
        this.sessionLayout = (LinearLayout) this
                .findViewById(R.id.ll_news_session);
        this.systemMessageText = (TextView) this
                .findViewById(R.id.tv_news_system);
        TextView sessionText = (TextView) this
                .findViewById(R.id.tv_news_session);

        titleText.setText(getResources().getString(R.string.tab_item_text_2));

    }

    @Override
    protected void initListeners() {

        this.systemLayout.setOnClickListener(this);
        this.sessionLayout.setOnClickListener(this);

    }

    @Override
    public void onChanged(
            RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

        // The status is only stored; nothing reacts to it until the next session tap reads it.
        this.connectionStatus = connectionStatus;

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_news_system: { // 系统消息

                startActivity(new Intent(this, SystemMessageActivity.class));

                break;
            }

            case R.id.ll_news_session: { // 会话列表

                // When checkNetwork returns false, this branch is skipped entirely.
                if (NetworkChecker.getInstance(this).checkNetwork()) {

                    if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED && connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {

                        RongIM.getInstance().startConversationList(this);

                    } else { // 未连接

                        // Reloading picks up a login saved since this screen was created, and the
                        // providers are registered again before connecting.
                        ToastUtil.showText(this, "正在自动连接服务器，请稍后", Toast.LENGTH_LONG);
                        this.loadFriends();
                        this.loadUserInfo(); // 加载用户信息
                        this.setFriendsProvider(); // 设置好友信息提供者
                        this.setUserInfoProvider(); // 设置用户信息提供者

                        // The token from loadUserInfo goes to RongIM.connect with a
                        // ConnectCallback bound to this screen; the conversation list is not
                        // opened here, so the user taps again once connected.
                        if (token != null && !token.equals("")) { // 已登录

                            // 通过token建立连接
                            RongIM.connect(token, new ConnectCallback(this));

                        } else { // 需要登录

                            ToastUtil.showText(this, "请登录用户后重试", Toast.LENGTH_LONG);

                        }

                    }

                }

                break;
            }

            default:
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {

                if (!backPressed) {

                    ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                    pressTime = event.getDownTime();
                    backPressed = true;

                    return true;

                } else {

                    // Same double-press rule as the member screen: within 2000 ms of the
                    // remembered down time the screen finishes, otherwise the window restarts at
                    // this press.
                    if (event.getDownTime() - pressTime <= 2000) {

                        MyApplication.getInstance().finishActivity(this);

                    } else {

                        ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                        pressTime = event.getDownTime();

                        return true;

                    }

                }

                break;
            }

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() { // 是否有系统消息

        // 获取数据库
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // A new DatabaseHelper is opened and closed on each resume, and only the row count of
        // push_msg is used, not the rows themselves.
        dbHelper.openDatabase();
        Cursor cursor = dbHelper.queryTable("push_msg");

        if (cursor.getCount() > 0) { // 有消息

            if (systemMessageText != null) {

                systemMessageText.setText("你有消息!");

            }

        } else { // 没有消息

            if (systemMessageText != null) {

                systemMessageText.setText("暂无消息！");

            }

        }

        // The cursor is closed before the database it came from.
        cursor.close();
        dbHelper.closeDatabase();

        super.onResume();

    }

}
