// Plain stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), no network: a non-empty token
// "connects" at once; the conversation list is an intent (rong://<package>/conversationlist).
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;

import java.util.List;

public class RongIM {

	public interface GetFriendsProvider {
		List<RongIMClient.UserInfo> getFriends();
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	private static final RongIM INSTANCE = new RongIM();
	private static GetFriendsProvider friendsProvider;
	private static GetUserInfoProvider userInfoProvider;
	private static RongIMClient.ConnectionStatusListener statusListener;

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static void setGetFriendsProvider(GetFriendsProvider provider) {
		friendsProvider = provider;
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		statusListener = listener;
	}

	/** Stand-in only: the registered providers, for a run to query. */
	public static GetFriendsProvider getFriendsProvider() {
		return friendsProvider;
	}

	/** Stand-in only: the registered providers, for a run to query. */
	public static GetUserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}

	public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
		if (token == null || token.isEmpty()) {
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
		} else {
			if (statusListener != null) {
				statusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
			}
			callback.onSuccess(token);
		}
		return INSTANCE;
	}

	public void startConversationList(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://" + context.getPackageName() + "/conversationlist")));
	}
}
