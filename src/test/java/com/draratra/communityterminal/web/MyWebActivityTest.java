/*
 * Opens MyWebActivity on a fixed page URL and plays the page's part by calling the JsInterface
 * registered on its WebView directly. It then checks the activity's effects: the activities it
 * starts, the URLs and javascript: calls it loads back into the WebView, and what it writes to the
 * default preferences. ShadowWebView records loads, history and cache calls, so results are read
 * from it rather than from a rendered page.
 */
package com.draratra.communityterminal.web;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.draratra.communityterminal.ApplyForInformation;
import com.draratra.communityterminal.DontDisturbActivity;
import com.draratra.communityterminal.MainActivity;
import com.draratra.communityterminal.R;
import com.draratra.communityterminal.host.HostSupport;
import com.draratra.communityterminal.jsinterface.JsInterface;
import com.draratra.communityterminal.webActivity.MyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyWebActivity started with its extra, with the page's calls made by the run. */
@RunWith(RobolectricTestRunner.class)
public class MyWebActivityTest {

    /**
     * Passed in the urlIntentParameter extra, and it is the first URL the activity loads.
     */
    private static final String PAGE = "http://admin.community.example/project/xiaoer/gerenxinxi.php";

    /**
     * Returns the controller rather than the activity, so a test can destroy the activity later.
     */
    private static ActivityController<MyWebActivity> open() {
        Intent intent = new Intent().putExtra("urlIntentParameter", PAGE);
        return Robolectric.buildActivity(MyWebActivity.class, intent).setup();
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.custom_progress_webv);
    }

    private static JsInterface page(Activity a) {
        return (JsInterface) shadowOf(web(a)).getJavascriptInterface("JSInterface");
    }

    @Test
    public void showsThePageAndAnswersThePage() {
        MyWebActivity screen = open().get();
        ShadowWebView web = shadowOf(web(screen));
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(PAGE, web.getLastLoadedUrl());

        // the photo is saved as a JPEG and the page gets that file's path
        page(screen).javaFunctionCamera(2);
        // The camera request goes out with request code 10, and its result is fed back by hand.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(10, camera.requestCode);
        // The result carries an 8 by 8 bitmap in the data extra, as a camera thumbnail would.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, photo);
        // The activity answers by loading waveCamera with the same id 2 and a .jpg path, and the
        // captured path must name an existing file.
        Matcher m = Pattern.compile("javascript:waveCamera\\(2,'(.*\\.jpg)'\\)").matcher(web.getLastLoadedUrl());
        assertTrue(web.getLastLoadedUrl(), m.matches());
        assertTrue(new File(m.group(1)).isFile());

        page(screen).javaFunctionlDontDisturb();
        assertEquals(DontDisturbActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A refresh with a URL loads that URL and clears the back history.
        page(screen).javaFunctionlRefresh(PAGE + "?tab=2");
        assertEquals(PAGE + "?tab=2", web.getLastLoadedUrl());
        assertTrue(web.wasClearHistoryCalled());
        // A refresh without a URL clears the cache and stays on the current page.
        page(screen).javaFunctionRefreshPage();
        assertTrue(web.wasClearCacheCalled());
        assertEquals(PAGE + "?tab=2", web.getLastLoadedUrl());

        // an on/off dialog tells the page the choice
        page(screen).javaFunctionDialog("提示", "开启免打扰?", false, true, "开启", "取消", true, true);
        // The left button is the positive choice, and the page is told setAction(true).
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        assertEquals("javascript:setAction(true)", web.getLastLoadedUrl());

        // Apply forwards the JSON unchanged as the information extra and closes the web screen.
        page(screen).javaFunctionApply("{\"name\":\"张三\"}");
        Intent apply = shadow.getNextStartedActivity();
        assertEquals(ApplyForInformation.class.getName(), apply.getComponent().getClassName());
        assertEquals("{\"name\":\"张三\"}", apply.getStringExtra("information"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backSkipsScriptEntries() throws InterruptedException {
        MyWebActivity screen = open().get();
        // Page entries with javascript: entries between them; the last entry pushed is the current
        // one.
        for (String url : new String[] {PAGE, PAGE + "?a", "javascript:a()", PAGE + "?b", "javascript:b()", "javascript:c()", PAGE + "?c"}) {
            shadowOf(web(screen)).pushEntryToHistory(url);
        }
        // Run on its own thread with a 10 s limit, so a back loop that never ends fails the test
        // instead of hanging it. From ?c the back key skips two script entries and lands on ?b.
        assertTrue(HostSupport.returns(() -> screen.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertEquals(PAGE + "?b", web(screen).getUrl());
        // The title back button walks the same way, from ?b past one script entry to ?a.
        assertTrue(HostSupport.returns(screen.findViewById(R.id.ibn_title_back)::performClick));
        assertEquals(PAGE + "?a", web(screen).getUrl());
    }

    @Test
    public void exitLoginClearsTheProfileAndClosingShowsTheTabBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab bar is hidden first, so the check after destroy proves that closing the web
        // screen shows it again.
        MainActivity.setRadioGroupVisible(false);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        prefs.edit().putString("userMsgInfo", "{\"id\":\"1\"}").commit();

        ActivityController<MyWebActivity> controller = open();
        // Exit login removes the stored profile and sets both reload flags, which the home and
        // orders tabs read when they come back.
        page(controller.get()).javaFunctionExitLogin();
        assertNull(prefs.getString("userMsgInfo", null));
        assertTrue(prefs.getBoolean("isHomeLogin", false));
        assertTrue(prefs.getBoolean("isIndentLogin", false));
        assertTrue(controller.get().isFinishing());

        // Destroying the web activity makes MainActivity's tab bar visible again.
        controller.destroy();
        assertEquals(View.VISIBLE, main.findViewById(R.id.initradiogroup).getVisibility());
    }
}
