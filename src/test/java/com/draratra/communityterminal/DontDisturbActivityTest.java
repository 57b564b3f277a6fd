/*
 * Robolectric test of DontDisturbActivity, opened each time through the javaFunctionlDontDisturb
 * bridge call on MyWebActivity's WebView. It checks three things. All news is the default choice.
 * Each radio choice sets the JPush state: push stopped, a silence window, or neither. The choice
 * is still checked on a newly opened screen, so it must be kept outside the activity. Last, the
 * title back button must finish the screen.
 */
package com.draratra.communityterminal;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;

import com.draratra.communityterminal.jsinterface.JsInterface;
import com.draratra.communityterminal.webActivity.MyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DontDisturbActivityTest {

    /** Opens the screen as the web page does. */
    private static DontDisturbActivity openFromWebPage() {
        // A new MyWebActivity is built for every opening, so each screen starts from stored state
        // alone.
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class,
                new Intent().putExtra("urlIntentParameter", "http://127.0.0.1/wode.html")).setup().get();
        WebView webView = web.findViewById(R.id.custom_progress_webv);
        ((JsInterface) shadowOf(webView).getJavascriptInterface("JSInterface")).javaFunctionlDontDisturb();
        Intent started = shadowOf(web).getNextStartedActivity();
        return Robolectric.buildActivity(DontDisturbActivity.class, started).setup().get();
    }

    private static boolean choose(int id) {
        DontDisturbActivity screen = openFromWebPage();
        screen.findViewById(id).performClick();
        // The check runs on a second, newly built screen, so the checked state must come from what
        // the first screen stored, not from its views.
        return ((RadioButton) openFromWebPage().findViewById(id)).isChecked();
    }

    @Test
    public void eachChoiceSetsThePushStateAndIsCheckedWhenReopened() {
        assertTrue(((RadioButton) openFromWebPage().findViewById(R.id.rbtn_all_news)).isChecked());

        assertTrue(choose(R.id.rbtn_dont_accept_news));
        // Refusing all news must stop push entirely.
        assertTrue(JPushInterface.isPushStopped(null));

        assertTrue(choose(R.id.rbtn_part_news));
        assertFalse(JPushInterface.isPushStopped(null));
        // The partial choice must resume push and set exactly {22, 0, 8, 0} as the silence time.
        assertArrayEquals(new int[] {22, 0, 8, 0}, JPushInterface.getSilenceTime(null));

        assertTrue(choose(R.id.rbtn_all_news));
        assertFalse(JPushInterface.isPushStopped(null));
        // Returning to all news must both resume push and clear the silence time to null.
        assertNull(JPushInterface.getSilenceTime(null));

        DontDisturbActivity screen = openFromWebPage();
        screen.findViewById(R.id.ibn_title_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
