/*
 * Robolectric tests of the 消息 tab (NewsActivity) inside MainActivity. They cover the
 * system-message status text, which follows the rows in push_msg, the IM session entry, and the
 * user and friend lookups given to RongIM. Login state is written into the default shared
 * preferences as JSON under userMsgInfo and userFriend. openTab selects tab 1, drains the looper
 * and discards every activity start queued so far. After that, getNextStartedActivity sees only
 * what a test's own taps start.
 */
package com.draratra.communityterminal;

import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draratra.communityterminal.data.db.DatabaseHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	/**
	 * The controller is kept so a test can pause and resume the host after changing stored data.
	 */
	private ActivityController<MainActivity> main;

	/** Opens the 消息 tab of MainActivity as a user would. */
	private NewsActivity openTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity.tabHost.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The empty body is intended: each call removes one queued start, and the loop runs until
		// the queue is empty.
		while (shadowApp.getNextStartedActivity() != null) {
		}
		// The tab activity comes from MainActivity's local activity manager, because the tab isn't
		// a started activity of its own.
		return (NewsActivity) ((ActivityGroup) main.get()).getLocalActivityManager().getCurrentActivity();
	}

	private String status(NewsActivity news) {
		return ((TextView) news.findViewById(R.id.tv_news_system)).getText().toString();
	}

	private void storeProfile() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("userMsgInfo", "{\"id\":\"5\",\"token\":\"tok5\"}")
				.putString("userFriend", "[{\"id\":\"7\",\"name\":\"小明\",\"face\":\"http://f/7.png\"}]")
				.commit();
	}

	private void tapSession(NewsActivity news) {
		news.findViewById(R.id.ll_news_session).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabShowsStoredStateOpensListAndLeavesOnDoubleBack() {
		NewsActivity news = openTab();
		assertEquals("暂无消息！", status(news));
		// Writes a row through the same helper the app uses, with the time in milliseconds as the
		// column expects.
		DatabaseHelper db = new DatabaseHelper(app);
		db.openDatabase();
		db.insertPushMsg("通知", "停水", "1700000000000");
		db.closeDatabase();
		// Pausing and resuming the host makes the tab read push_msg again, so the status changes
		// from 暂无消息！ to 你有消息!.
		main.pause().resume();
		assertEquals("你有消息!", status(news));

		news.findViewById(R.id.ll_news_system).performClick();
		assertEquals(SystemMessageActivity.class.getName(),
				shadowApp.getNextStartedActivity().getComponent().getClassName());

		long t = SystemClock.uptimeMillis();
		// The first back press must be consumed without finishing the tab.
		assertTrue(news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertFalse(news.isFinishing());
		// The second press comes 1500 ms later, within the double-press window, so the tab
		// finishes.
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t + 1500, t + 1500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(news.isFinishing());
	}

	@Test
	public void sessionConnectsThenOpensConversationListAtOnce() {
		NewsActivity news = openTab();
		storeProfile(); // signed in after the tab started: the tap reloads it
		tapSession(news);
		Intent list = shadowApp.getNextStartedActivity();
		assertEquals("rong://" + app.getPackageName() + "/conversationlist", list.getDataString());

		// The toast count is saved so the second tap can be shown to add no toast, meaning no
		// reconnect message.
		int toasts = ShadowToast.shownToastCount();
		tapSession(news); // connected now: opens at once, no reconnect
		assertEquals(list.getDataString(), shadowApp.getNextStartedActivity().getDataString());
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void sessionWithoutProfileOrNetworkOpensNothing() {
		NewsActivity news = openTab();
		tapSession(news);
		// With no stored profile, the tap only shows the login toast and starts nothing.
		assertEquals("请登录用户后重试", ShadowToast.getTextOfLatestToast());
		assertNull(shadowApp.getNextStartedActivity());

		storeProfile();
		// Clearing the active network makes NetworkChecker fail, so the tap must show exactly one
		// toast, its message, and open nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int toasts = ShadowToast.shownToastCount();
		tapSession(news);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowApp.getNextStartedActivity());
	}

	@Test
	public void imLooksUpStoredFriends() {
		// The profile is stored before the tab opens, unlike in the session tests.
		storeProfile();
		openTab();
		// Friend 7 from userFriend must map to its name and face URL. The unknown id 8 gives null,
		// and the friends list holds exactly the one stored entry.
		RongIMClient.UserInfo info = RongIM.getUserInfoProvider().getUserInfo("7");
		assertEquals("小明", info.getName());
		assertEquals("http://f/7.png", info.getPortraitUri());
		assertNull(RongIM.getUserInfoProvider().getUserInfo("8"));
		assertEquals(1, RongIM.getFriendsProvider().getFriends().size());
		assertEquals("7", RongIM.getFriendsProvider().getFriends().get(0).getUserId());
	}
}
