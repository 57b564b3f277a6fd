/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface): a plain stand-in
 * that sends and receives nothing. It keeps the state that the app sets (started, stopped, quiet
 * hours) so that the app and a run can read it back.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;
	private static boolean stopped;
	private static int[] silenceTime;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** Quiet hours from start to end; a start equal to the end means none. */
	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		silenceTime = (startHour == endHour && startMinute == endMinute) ? null
				: new int[] { startHour, startMinute, endHour, endMinute };
	}

	/** The quiet hours set last ({startHour, startMinute, endHour, endMinute}), or null for none. */
	public static int[] getSilenceTime(Context context) {
		return silenceTime;
	}
}
