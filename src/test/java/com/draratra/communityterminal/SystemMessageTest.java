/*
 * Checks the system message screen against the local push_msg table. Rows inserted through
 * DatabaseHelper appear in the XListView in insert order, with their times formatted by TimeUtil.
 * A pull-down gesture reloads the table, stores a new lastRef time and shows it in the list
 * header. The title back button and the back key each close the screen.
 */
package com.draratra.communityterminal;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draratra.communityterminal.data.db.DatabaseHelper;
import com.draratra.communityterminal.host.HostSupport;
import com.draratra.communityterminal.util.TimeUtil;
import com.draratra.communityterminal.xListView.XListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds the row view fresh from the adapter and reads one TextView from it.
	 */
	private String row(XListView list, int i, int id) { // i counts the header as 0
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Sends one touch event at x = 10 with the given y. Down, move and up in sequence make a drag.
	 */
	private void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	@Test
	public void listsInOrderRefreshesOnPullAndCloses() {
		DatabaseHelper db = new DatabaseHelper(app);
		// Two messages are inserted before the screen opens, since the screen reads the table when
		// it is set up.
		db.openDatabase();
		db.insertPushMsg("停水通知", "明日停水", "1700000000000");
		db.insertPushMsg("活动", "周末义诊", "1700000100000");
		db.closeDatabase();
		SystemMessageActivity act = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		XListView list = act.findViewById(R.id.xlistview_systemmessage);
		// The count is the header plus two rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("停水通知", row(list, 1, R.id.tv_push_title));
		assertEquals("明日停水", row(list, 1, R.id.tv_push_content));
		assertEquals(TimeUtil.formatTime("1700000000000"), row(list, 1, R.id.tv_push_time));
		// Also pins the formatted text to a date prefix, so a change in TimeUtil's pattern or time
		// zone shows up here.
		assertTrue(row(list, 1, R.id.tv_push_time).startsWith("2023-11-1"));
		assertEquals("活动", row(list, 2, R.id.tv_push_title));

		// lastRef may be null before any refresh, and it must differ after one.
		String before = PreferenceManager.getDefaultSharedPreferences(app).getString("lastRef", null);
		db.openDatabase();
		db.insertPushMsg("新消息", "物业费", "1700000200000");
		db.closeDatabase();
		// Down at y 10, a move to 120 and up at 200 pull the header down far enough to start a
		// refresh.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 120);
		touch(list, MotionEvent.ACTION_UP, 200);
		// The refresh finishes after a delay, so each poll advances the main looper clock by 100
		// ms.
		assertTrue(HostSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return list.getAdapter().getCount() == 4;
		}));
		assertEquals("新消息", row(list, 3, R.id.tv_push_title));
		String lastRef = PreferenceManager.getDefaultSharedPreferences(app).getString("lastRef", null);
		assertNotEquals(before, lastRef);
		// The header shows that same stored refresh time, formatted.
		assertEquals(TimeUtil.formatTime(lastRef),
				((TextView) list.findViewById(R.id.xlistview_header_time)).getText().toString());

		act.findViewById(R.id.ibn_title_back).performClick();
		assertTrue(act.isFinishing());
		// A second screen is used for the back key, since the first one is already finishing.
		SystemMessageActivity second = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
	}
}
