/*
 * Covers three ways a user becomes signed in: the login form, the member tab finding a profile
 * stored meanwhile, and the web page calling JsInterface.javaFunction. Before each test a local
 * CommunityServer is started and its base URL is written into the request settings. Every test
 * checks what the app keeps under userMsgInfo and userFriend in the default preferences. Started
 * activities are popped from the ShadowApplication queue through nextStarted and nextWebUrl, so
 * each click's Intent must be consumed in the order it was queued. Network answers are awaited
 * with HostSupport.waitFor.
 */
package com.draratra.communityterminal;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.draratra.communityterminal.data.db.DatabaseHelper;
import com.draratra.communityterminal.host.HostSupport;
import com.draratra.communityterminal.jsinterface.JsInterface;
import com.draratra.communityterminal.util.ImageCache;
import com.draratra.communityterminal.webActivity.MyWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.CommunityServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * A fresh folder per test receives the server's uploads and is removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so these come from that test's own Robolectric
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private CommunityServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take a free port, and pointSettingsAt then writes its base URL
		// into the login, user info, message and upload URL settings.
		server = HostSupport.startServer(tmp.newFolder());
		HostSupport.pointSettingsAt(app, server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Pops the oldest queued Intent and turns its component name into a Class, so tests can
	 * compare classes with assertEquals.
	 */
	private Class<?> nextStarted() {
		try {
			return Class.forName(shadowApp.getNextStartedActivity().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// An unknown class name fails the test as an assertion rather than as an error.
			throw new AssertionError(e);
		}
	}

	/**
	 * Pops the next Intent, requires it to open MyWebActivity, and returns the page URL from its
	 * urlIntentParameter extra.
	 */
	private String nextWebUrl() {
		Intent i = shadowApp.getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("urlIntentParameter");
	}

	@Test
	public void loginStoresProfileOnlyForRightPasswordAndQuickRegistrationChains() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// Each registration step's button queues the next step. The screens are built fresh rather
		// than from the queued Intents, and the last one is only set up to show that it starts.
		login.findViewById(R.id.btn_account_key_registered_login).performClick();
		assertEquals(QuickRegistrationToPhoneActivity.class, nextStarted());
		Robolectric.buildActivity(QuickRegistrationToPhoneActivity.class).setup().get()
				.findViewById(R.id.btn_verification_code).performClick();
		assertEquals(QuickRegistrationToVCActivity.class, nextStarted());
		Robolectric.buildActivity(QuickRegistrationToVCActivity.class).setup().get()
				.findViewById(R.id.btn_verification_code).performClick();
		assertEquals(QuickRegistrationToSPActivity.class, nextStarted());
		Robolectric.buildActivity(QuickRegistrationToSPActivity.class).setup();

		// a wrong password stores nothing: wait for the queue to finish the request
		Field queue = LoginActivity.class.getDeclaredField("requestQueue");
		// The field is private, so reflection opens it to hook a listener onto the login screen's
		// own Volley queue.
		queue.setAccessible(true);
		// A wrong password gives no finish to wait on, so a finished-request count of 1 marks the
		// moment the answer has been handled.
		AtomicInteger finished = new AtomicInteger();
		((RequestQueue) queue.get(login)).addRequestFinishedListener(r -> finished.incrementAndGet());
		login.accountInput.setText("zhangwei");
		login.passwordInput.setText("wrong");
		login.findViewById(R.id.btn_account_login).performClick();
		assertTrue(HostSupport.waitFor(() -> finished.get() == 1));
		assertNull(prefs.getString("userMsgInfo", null));
		assertNull(prefs.getString("userFriend", null));
		assertFalse(login.isFinishing());

		// With the right password the screen finishes, and waiting on isFinishing lets the
		// response and its preference writes land first.
		login.passwordInput.setText("zw123456");
		login.findViewById(R.id.btn_account_login).performClick();
		assertTrue(HostSupport.waitFor(login::isFinishing));
		JSONObject profile = new JSONObject(prefs.getString("userMsgInfo", null));
		assertEquals("100001", profile.getString("id"));
		// The face URL contains the server's base URL, so the stored value depends on the port
		// picked at startup.
		assertEquals(server.baseUrl() + "faces/zhangwei.png", profile.getString("face"));
		JSONArray friends = new JSONArray(prefs.getString("userFriend", null));
		// The friend list holds two entries and keeps the server's order.
		assertEquals(2, friends.length());
		assertEquals("小二老陈", friends.getJSONObject(0).getString("name"));
		assertEquals("欢迎回来，张伟！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberTabSignedOutThenSignedIn() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Index 3 is the member tab. The looper is idled so the tab's child activity gets started
		// and resumed.
		MainActivity.tabHost.setCurrentTab(3);
		shadowOf(Looper.getMainLooper()).idle();
		// Drains every Intent queued while MainActivity and its tabs started, so the later checks
		// see only what the clicks start.
		while (shadowApp.getNextStartedActivity() != null) {
		}
		MemberActivity member = (MemberActivity) ((ActivityGroup) main.get()).getLocalActivityManager().getCurrentActivity();
		TextView name = member.findViewById(R.id.tv_member_name);
		ImageView head = member.findViewById(R.id.iv_member_head);

		// With no profile stored, the signed-out layout shows and the signed-in one is hidden.
		assertEquals(View.VISIBLE, member.findViewById(R.id.flayout_login).getVisibility());
		assertEquals(View.GONE, member.findViewById(R.id.flayout_logined).getVisibility());
		// While signed out, payment only shows payment_15 and starts nothing.
		member.findViewById(R.id.tv_payment).performClick();
		assertEquals(app.getString(R.string.payment_15), ShadowToast.getTextOfLatestToast());
		assertNull(shadowApp.getNextStartedActivity());
		head.performClick();
		assertTrue(nextWebUrl().endsWith("/xiaoer/home.html"));
		// Each entry view is paired with the tail of the page URL it opens, so the two arrays must
		// keep the same length and order.
		int[] entries = {R.id.tv_member_login, R.id.tv_apply, R.id.tv_attention_waiter, R.id.tv_address_book,
				R.id.tv_member_caring_donation, R.id.ibtn_set};
		String[] urls = {"xiaoer/home.html", "shenqingxiaoer.php", "Focus_xiaoer.php", "address_list.php",
				"gongyi.qq.com/", "xiaoer/wode.html"};
		for (int i = 0; i < entries.length; i++) {
			member.findViewById(entries[i]).performClick();
			// The URL tail is used as the failure message, naming the entry that opened the wrong
			// page.
			assertTrue(urls[i], nextWebUrl().endsWith(urls[i]));
		}

		// signed in meanwhile (old name stored): coming back shows it, then posts uid 2 to xingxi.php
		String face = server.baseUrl() + "faces/lina.png";
		// The stored profile holds an old name, and the server's answer replaces it later.
		prefs.edit().putString("userMsgInfo", new JSONObject().put("id", "100002").put("nikename", "旧名字")
				.put("tel", "13987654321").put("face", face).put("token", "t").toString()).commit();
		// Pausing and resuming MainActivity takes the member tab through its resume path, which
		// rereads the stored profile.
		main.pause().resume();
		assertEquals("旧名字", name.getText().toString());
		// The phone number is masked down to its first three and last four digits.
		assertEquals("139****4321", ((TextView) member.findViewById(R.id.tv_member_phone)).getText().toString());
		assertEquals(View.GONE, member.findViewById(R.id.flayout_login).getVisibility());
		assertEquals(View.VISIBLE, member.findViewById(R.id.flayout_logined).getVisibility());
		// The old name shows until the server's answer for this user arrives and overwrites both
		// the name and the stored token.
		assertTrue(HostSupport.waitFor(() -> "李娜".equals(name.getText().toString())));
		assertEquals("token-lina-2c9e", new JSONObject(prefs.getString("userMsgInfo", null)).getString("token"));
		// Waits until the image cache holds the face image and the head view shows that same
		// Drawable instance.
		assertTrue(HostSupport.waitFor(() -> ImageCache.getInstance().loadImage(face) != null
				&& head.getDrawable() == ImageCache.getInstance().loadImage(face)));

		// each return to the tab asks on the same queue: no dispatcher threads pile up
		long dispatchers = dispatcherThreads();
		for (int i = 0; i < 5; i++) {
			main.pause().resume();
		}
		// Polled, because threads from earlier work may still be ending; the count must fall back
		// to the baseline or below.
		assertTrue(HostSupport.waitFor(() -> dispatcherThreads() <= dispatchers));

		// Once signed in, the head opens a different page than it did when signed out.
		head.performClick();
		assertTrue(nextWebUrl().endsWith("/xiaoer/wode_jieshao.php"));
		member.findViewById(R.id.tv_payment).performClick();
		Intent pay = shadowApp.getNextStartedActivity();
		assertEquals("com.draratra.communityterminal.alipay.PrepaidVCoinActivity", pay.getComponent().getClassName());
		// For this profile the payment screen receives uid "2" in its extra.
		assertEquals("2", pay.getStringExtra("uid"));

		// Two back presses 1500 ms apart: the first is consumed and leaves the screen open, and
		// the second closes it, so the exit window is at least 1.5 s wide.
		long t = SystemClock.uptimeMillis();
		assertTrue(member.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
		assertFalse(member.isFinishing());
		member.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t + 1500, t + 1500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		assertTrue(member.isFinishing());
	}

	/**
	 * Counts the live Volley NetworkDispatcher threads across the whole JVM, not only this test's
	 * threads.
	 */
	private static long dispatcherThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void webSignInStoresProfileAndFetchesMessages() throws Exception {
		// Both reload flags start false, so the test can see javaFunction set them.
		prefs.edit().putBoolean("isHomeLogin", false).putBoolean("isIndentLogin", false).commit();
		Intent intent = new Intent(app, MyWebActivity.class)
				.putExtra("urlIntentParameter", "https://admin.portal.example/project/xiaoer/home.html");
		Activity web = Robolectric.buildActivity(MyWebActivity.class, intent).setup().get();
		// Fetches the bridge object registered under the name that the page scripts call.
		JsInterface js = (JsInterface) shadowOf((android.webkit.WebView) web.findViewById(R.id.custom_progress_webv))
				.getJavascriptInterface("JSInterface");

		String kehu = "{\"id\":\"100001\",\"nikename\":\"张伟\",\"tel\":\"13812345678\",\"face\":\"f\",\"token\":\"t\"}";
		String xiaoer = "[{\"id\":\"200011\",\"name\":\"小二老陈\",\"face\":\"f\"}]";
		// The page passes one JSON object, with the customer under kehu and the friend list under
		// xiaoer.
		js.javaFunction("{\"kehu\":" + kehu + ",\"xiaoer\":" + xiaoer + "}");
		// The value is stored re-serialised, hence the comparison with JSONObject.toString rather
		// than with the raw text.
		assertEquals(new JSONObject(kehu).toString(), prefs.getString("userMsgInfo", null));
		assertEquals(new JSONArray(xiaoer).toString(), prefs.getString("userFriend", null));
		assertTrue(prefs.getBoolean("isHomeLogin", false) && prefs.getBoolean("isIndentLogin", false));
		// After storing, the web screen closes itself.
		assertTrue(web.isFinishing());

		DatabaseHelper db = new DatabaseHelper(app);
		// The messages arrive after sign-in. Each poll opens and closes the database so that the
		// row count is read fresh.
		assertTrue(HostSupport.waitFor(() -> {
			db.openDatabase();
			Cursor rows = db.queryTable("push_msg");
			int n = rows.getCount();
			rows.close();
			db.closeDatabase();
			return n == 2;
		}));
		db.openDatabase();
		Cursor c = db.queryTable("push_msg");
		// Rows come back in insert order: the first row's title and time are checked, then the
		// second row's content.
		c.moveToFirst();
		assertEquals("停水通知", c.getString(c.getColumnIndex("msg_title")));
		assertEquals("1717200000000", c.getString(c.getColumnIndex("msg_time")));
		c.moveToNext();
		assertEquals("您的快递已放到3号楼驿站，取件码 4521。", c.getString(c.getColumnIndex("msg_content")));
		c.close();
		db.closeDatabase();
	}
}
