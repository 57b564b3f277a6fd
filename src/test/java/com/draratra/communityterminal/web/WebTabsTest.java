/*
 * Runs MainActivity with its real tab host, switches tabs through the radio group, and drives the
 * home and orders tabs by calling each page's JsInterface directly. Results are read from
 * ShadowWebView, the application's started Intents, the latest dialog and toast, and the
 * isHomeLogin and isIndentLogin preference flags. A tab that finds its flag set reloads on return
 * and clears the flag. Each test gets its own MainActivity from the field initializer.
 */
package com.draratra.communityterminal.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draratra.communityterminal.HomeActivity;
import com.draratra.communityterminal.IndentActivity;
import com.draratra.communityterminal.MainActivity;
import com.draratra.communityterminal.R;
import com.draratra.communityterminal.host.HostSupport;
import com.draratra.communityterminal.jsinterface.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home and orders tabs inside MainActivity, with the page's calls made by the run. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    private static final String HOME = "https://admin.community.example/project/xiaoer/home_index.php";
    private static final String ORDERS = "https://admin.portal.example/project/xiaoer/dindan.php";

    /**
     * Built in a field initializer, so JUnit's new instance per test gives each test its own
     * MainActivity.
     */
    private MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Checking a radio button switches the tab, and the activity hosted for that tab becomes the
     * current one.
     */
    private Activity tab(int radioId) {
        ((RadioGroup) main.findViewById(R.id.initradiogroup)).check(radioId);
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.custom_progress_webv);
    }

    private static JsInterface page(Activity a) {
        return (JsInterface) shadowOf(web(a)).getJavascriptInterface("JSInterface");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the event time from the caller, so tests can space two presses apart.
     */
    private static boolean back(Activity a, long time) {
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(time, time, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    }

    /**
     * Clicks a button on the newest dialog and returns the dialog, so its views can still be read
     * afterwards.
     */
    private static Dialog clickDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        return dialog;
    }

    @Test
    public void homeTabShowsItsPageAndAnswersThePage() {
        HomeActivity home = (HomeActivity) tab(R.id.tab_tabcontent_home);
        ShadowWebView web = shadowOf(web(home));
        assertEquals(HOME, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_home_bar).getVisibility());

        // A phone number becomes an ACTION_DIAL intent with a tel: URI on the application's queue.
        page(home).javaFunctionTel("10086");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A last known GPS location is planted in the shadow LocationManager. The page receives
        // the longitude first, then the latitude.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        page(home).javaFunctionLocation();
        idle();
        assertEquals("javascript:waveLocation('116.4','39.9')", web.getLastLoadedUrl());

        // A plain javaFunction call reloads the page once.
        page(home).javaFunction();
        idle();
        assertEquals(1, web.getReloadInvocations());

        Intent store = new Intent().putExtra("storeName", "小二店");
        // Request 300 with result 301 and a storeName opens the nearby page, with the name UTF-8
        // URL-encoded in the id parameter.
        shadowOf(home).callOnActivityResult(300, 301, store);
        assertEquals("https://admin.community.example/project/xiaoer/fujinxiaoer.php?id=%E5%B0%8F%E4%BA%8C%E5%BA%97",
                web.getLastLoadedUrl());

        // a sign-in elsewhere: the page reloads when the tab comes back, once
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("isHomeLogin", true).commit();
        // Leaving the tab and coming back gives one reload, the second so far, and clears the
        // flag.
        tab(R.id.tab_tabcontent_news);
        tab(R.id.tab_tabcontent_home);
        assertEquals(2, web.getReloadInvocations());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("isHomeLogin", true));
    }

    @Test
    public void scannedCodeReachesThePageOnlyWhenDigits() {
        HomeActivity home = (HomeActivity) tab(R.id.tab_tabcontent_home);
        // Request 100 with result 101 carries qrCodeData, and an all-digit code is passed to
        // waveQrCode.
        shadowOf(home).callOnActivityResult(100, 101, new Intent().putExtra("qrCodeData", "6901234567892"));
        assertEquals("javascript:waveQrCode('6901234567892')", shadowOf(web(home)).getLastLoadedUrl());

        // A code containing non-digits only shows a toast, so the last loaded URL is still the
        // earlier call.
        shadowOf(home).callOnActivityResult(100, 101, new Intent().putExtra("qrCodeData", "http://x/1"));
        assertEquals("请扫描正确的条码数据!", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:waveQrCode('6901234567892')", shadowOf(web(home)).getLastLoadedUrl());
    }

    @Test
    public void homeDialogsCallThePageBackAndBackWalksTheHistory() {
        HomeActivity home = (HomeActivity) tab(R.id.tab_tabcontent_home);
        ShadowWebView web = shadowOf(web(home));

        // Names a callback for each button: the left one calls onOk with 1, the right one onNo
        // with 0.
        page(home).javaFunctionDialogBack("提示", "确定下单?", false, true, "确定", "取消", true, "onOk", false, "onNo");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定下单?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        clickDialog(R.id.left_button);
        assertEquals("javascript:onOk(1)", web.getLastLoadedUrl());
        // A button click also dismisses the dialog.
        assertFalse(dialog.isShowing());
        page(home).javaFunctionDialogBack("提示", "确定下单?", false, true, "确定", "取消", true, "onOk", false, "onNo");
        clickDialog(R.id.right_button);
        assertEquals("javascript:onNo(0)", web.getLastLoadedUrl());

        // With empty right text and no second button, only the left button shows, and it loads
        // nothing new.
        page(home).javaFunctionDialog("提示", "已提交", false, true, "好的", "", false);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.right_button).getVisibility());
        clickDialog(R.id.left_button);
        assertEquals("javascript:onNo(0)", web.getLastLoadedUrl());
        // The final 2 sets how many pages the next back step skips, and the dialog's message is
        // still readable after the click.
        page(home).javaFunctionDialog("提示", "返回两页?", false, true, "确定", "取消", true, 2);
        assertEquals("返回两页?", ((TextView) clickDialog(R.id.left_button).findViewById(R.id.dialog_message)).getText().toString());

        // the back key and the back button walk the history
        for (String url : new String[] {HOME, HOME + "?a", HOME + "?b"}) {
            web.pushEntryToHistory(url);
        }
        // Feeds the page-finished, title and progress callbacks. Away from the first page, the
        // title bar replaces the home bar.
        web.getWebViewClient().onPageFinished(web(home), HOME + "?b");
        web.getWebChromeClient().onReceivedTitle(web(home), "订单详情");
        web.getWebChromeClient().onProgressChanged(web(home), 40);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_home_title).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.include_home_bar).getVisibility());
        assertEquals("订单详情", ((TextView) home.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(40, ((ProgressBar) home.findViewById(R.id.pbar_home)).getProgress());
        assertTrue(back(home, SystemClock.uptimeMillis())); // the dialog's two steps
        assertEquals(HOME, web(home).getUrl());
        // With one page pushed on top, the title back button returns one step to the first page.
        web.pushEntryToHistory(HOME + "?a");
        home.findViewById(R.id.ibn_title_back).performClick();
        assertEquals(HOME, web(home).getUrl());
        // Finishing on the first page brings back the home bar and hides the title back button.
        web.getWebViewClient().onPageFinished(web(home), HOME);
        assertEquals(View.VISIBLE, home.findViewById(R.id.include_home_bar).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ibn_title_back).getVisibility());

        // on the first page: a hint, then a second press within 2 s closes everything
        long t = SystemClock.uptimeMillis();
        // The first press is consumed with a hint, and a second press 500 ms later finishes
        // MainActivity itself, not just the tab.
        assertTrue(back(home, t));
        assertEquals("再按一次返回键回到桌面", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(home, t + 500);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backSkipsScriptEntriesOnBothWebTabs() throws InterruptedException {
        // Both tabs are opened first. Each keeps its own WebView, so the loop checks them in turn.
        Activity[] tabs = {tab(R.id.tab_tabcontent_home), tab(R.id.tab_tabcontent_purchase_order)};
        for (Activity a : tabs) {
            // Plain names are enough as history entries, since only the javascript: prefix changes
            // how back behaves.
            for (String url : new String[] {"p1", "p2", "javascript:a()", "p3", "javascript:b()", "javascript:c()", "p4"}) {
                shadowOf(web(a)).pushEntryToHistory(url);
            }
            // The back key skips the two script entries from p4 to reach p3.
            assertTrue(HostSupport.returns(() -> back(a, SystemClock.uptimeMillis())));
            assertEquals("p3", web(a).getUrl());
            // The title back button then skips one script entry to reach p2.
            assertTrue(HostSupport.returns(a.findViewById(R.id.ibn_title_back)::performClick));
            assertEquals("p2", web(a).getUrl());
        }
    }

    @Test
    public void ordersTabShowsItsPageDialogsAndReloads() {
        IndentActivity orders = (IndentActivity) tab(R.id.tab_tabcontent_purchase_order);
        ShadowWebView web = shadowOf(web(orders));
        assertEquals(ORDERS, web.getLastLoadedUrl());
        // Taken as a baseline, since opening the tab may already have reloaded the page.
        int reloads = web.getReloadInvocations();

        // The orders tab answers the on/off dialog with setAction(true), the same way the web
        // screen does.
        page(orders).javaFunctionDialog("提示", "是否接单?", false, true, "接单", "取消", true, true);
        clickDialog(R.id.left_button);
        assertEquals("javascript:setAction(true)", web.getLastLoadedUrl());
        page(orders).javaFunctionDialog("提示", "已取消", false, true, "好的", "", false);
        assertEquals("已取消", ((TextView) clickDialog(R.id.left_button).findViewById(R.id.dialog_message)).getText().toString());

        web.pushEntryToHistory(ORDERS);
        web.pushEntryToHistory(ORDERS + "?id=7");
        // The back key goes one entry back from ?id=7 to the list page.
        assertTrue(back(orders, SystemClock.uptimeMillis()));
        assertEquals(ORDERS, web(orders).getUrl());

        // back on the tab: reload, and once more after a sign-in
        PreferenceManager.getDefaultSharedPreferences(orders).edit().putBoolean("isIndentLogin", true).commit();
        tab(R.id.tab_tabcontent_home);
        tab(R.id.tab_tabcontent_purchase_order);
        // Returning to the tab reloads the page, and the set isIndentLogin flag adds one more
        // reload, giving two over the baseline, after which the flag is cleared.
        assertEquals(reloads + 2, web.getReloadInvocations());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(orders).getBoolean("isIndentLogin", true));
    }
}
