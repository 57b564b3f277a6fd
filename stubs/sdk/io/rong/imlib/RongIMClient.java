// Plain stand-in for the RongCloud IM client library (io.rong.imlib): only the types the app uses,
// no network.
package io.rong.imlib;

public class RongIMClient {

	/** 用户信息：id、名字、头像地址 */
	public static class UserInfo {

		private final String userId;
		private final String name;
		private final String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}

	/** 连接结果回调 */
	public abstract static class ConnectCallback {

		public enum ErrorCode {
			TOKEN_INCORRECT
		}

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	/** 连接状态监听 */
	public interface ConnectionStatusListener {

		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
		}

		void onChanged(ConnectionStatus connectionStatus);
	}
}
