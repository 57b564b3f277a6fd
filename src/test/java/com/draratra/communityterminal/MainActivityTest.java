/*
 * Robolectric tests of MainActivity's tabs, back-key exit and new-message launch. The first test
 * checks four things: JPush is initialized, there are four tabs, home shows first, and each
 * initradiogroup button switches the local activity manager's current activity. It then checks
 * that the static postTabReset brings home back once the main looper runs. The second builds
 * back-key events with hand-set times to check the double-press exit rule. The third checks that a
 * newMsg extra starts SystemMessageActivity during setup but not again after a pause and resume.
 */
package com.draratra.communityterminal;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The current tab is the activity that the ActivityGroup's local manager holds, not
     * MainActivity itself.
     */
    private static Activity currentTab(MainActivity main) {
        return main.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void startsWithHomeTabAndSwitchesTabsThroughTheRadioGroup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(JPushInterface.isInitialized());
        assertEquals(4, MainActivity.tabHost.getTabWidget().getTabCount());
        assertTrue(currentTab(main) instanceof HomeActivity);

        RadioGroup group = main.findViewById(R.id.initradiogroup);
        group.check(R.id.tab_tabcontent_news);
        assertTrue(currentTab(main) instanceof NewsActivity);
        group.check(R.id.tab_tabcontent_purchase_order);
        assertTrue(currentTab(main) instanceof IndentActivity);
        group.check(R.id.tab_tabcontent_members);
        assertTrue(currentTab(main) instanceof MemberActivity);
        group.check(R.id.tab_tabcontent_home);
        assertTrue(currentTab(main) instanceof HomeActivity);

        // Move away from home first, so the reset has a visible effect.
        group.check(R.id.tab_tabcontent_members);
        // The tab switches back only after idling the looper, so the reset takes effect through
        // the main thread.
        MainActivity.postTabReset();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(currentTab(main) instanceof HomeActivity);
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesEveryActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity home = currentTab(main);
        long t = SystemClock.uptimeMillis();

        // onKeyDown must consume the first back press and show the hint toast without finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
        assertEquals("再按一次返回键回到桌面", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // a press after the window only repeats the hint
        long late = t + 2500;
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(late, late, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)));
        assertFalse(main.isFinishing());

        // Times trace the window. The press at t+2500 is 2500 ms after the first press, so it only
        // repeats the hint. This press at t+3500 comes 1000 ms after that, inside two seconds, so
        // it exits.
        long soon = late + 1000;
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(soon, soon, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertTrue(main.isFinishing());
        // The home tab finishing shows the exit closes the tab activities too, not only the host.
        assertTrue(home.isFinishing());
    }

    @Test
    public void newMessageExtraOpensTheSystemMessagesOnce() {
        Intent intent = new Intent().putExtra("newMsg", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();

        // The extra is acted on during setup, so the start is already queued when the controller
        // returns.
        Intent started = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), started.getComponent().getClassName());

        controller.pause().resume();
        // After a pause and resume, no second start is queued, so the message screen opens once
        // per launch.
        assertNull(shadowOf((Activity) main).getNextStartedActivity());
    }
}
