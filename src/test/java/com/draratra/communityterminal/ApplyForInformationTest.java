/*
 * Robolectric tests of photo upload in ApplyForInformation against a local CommunityServer whose
 * uploads folder sits in a per-test temporary directory. Each test opens the screen the way the
 * web page does, by calling javaFunctionApply on the JsInterface bridge of MyWebActivity's
 * WebView. It answers camera requests with 8x8 bitmaps, taps submit and drains the main looper.
 * Outcomes are read from three places: the number of files in uploads, the latest toast, and
 * whether the screen is finishing.
 */
package com.draratra.communityterminal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.draratra.communityterminal.host.HostSupport;
import com.draratra.communityterminal.jsinterface.JsInterface;
import com.draratra.communityterminal.webActivity.MyWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.CommunityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyForInformationTest {

    /**
     * A fresh folder for each test, so file counts start at zero and no upload carries over
     * between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private CommunityServer server;
    private File uploads;

    @Before
    public void startServer() throws Exception {
        // The uploads folder is only named here, not created. The second test depends on it being
        // absent until the first accepted upload.
        uploads = new File(temp.getRoot(), "uploads");
        server = HostSupport.startServer(uploads);
        HostSupport.pointSettingsAt(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the apply screen as the web page does, with the page's information. */
    private ApplyForInformation openFromWebPage() {
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class,
                new Intent().putExtra("urlIntentParameter", "http://127.0.0.1/page.html")).setup().get();
        WebView webView = web.findViewById(R.id.custom_progress_webv);
        ((JsInterface) shadowOf(webView).getJavascriptInterface("JSInterface")).javaFunctionApply("张伟申请");
        Intent started = shadowOf(web).getNextStartedActivity();
        assertEquals("张伟申请", started.getStringExtra("information"));
        return Robolectric.buildActivity(ApplyForInformation.class, started).setup().get();
    }

    private static void takePhoto(ApplyForInformation apply, int addId) {
        apply.findViewById(addId).performClick();
        // Takes the camera request started by the tap and answers it with RESULT_OK and a bitmap
        // in the data extra, as a camera app would.
        Intent camera = shadowOf(apply).peekNextStartedActivityForResult().intent;
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, result);
    }

    private static void submit(ApplyForInformation apply) {
        apply.findViewById(R.id.tv_submit).performClick();
        // Idling runs the queued main-thread work, so upload callbacks, toasts and finishing
        // happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threePhotosAreUploadedAndTheScreenCloses() {
        ApplyForInformation apply = openFromWebPage();
        takePhoto(apply, R.id.iv_add_one);
        takePhoto(apply, R.id.iv_add_two);
        takePhoto(apply, R.id.iv_add_three);

        submit(apply);

        // Three files, one for each photo, show every upload reached the server before the success
        // toast and close.
        assertEquals(3, uploads.list().length);
        assertEquals(apply.getString(R.string.apply_information_24), ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
    }

    @Test
    public void aMissingPhotoIsNamedAndARefusedUploadCanBeSubmittedAgain() throws Exception {
        ApplyForInformation apply = openFromWebPage();
        takePhoto(apply, R.id.iv_add_one);
        takePhoto(apply, R.id.iv_add_three);

        submit(apply);
        // With the second photo missing, the screen shows the apply_information_6 toast and sends
        // nothing, so the server never created the folder.
        assertEquals(apply.getString(R.string.apply_information_6), ShadowToast.getTextOfLatestToast());
        assertFalse(uploads.exists());

        // the stand-in can't store anything while its upload folder is a plain file
        assertTrue(uploads.createNewFile());
        takePhoto(apply, R.id.iv_add_two);
        submit(apply);
        // The refused upload leaves the screen open with the failure toast, and the taken photos
        // remain for another try.
        assertEquals("上传第三张张图片失败!", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());

        // Removing the blocking file lets the next submit, with the same three photos, store all
        // three files and close the screen.
        assertTrue(uploads.delete());
        submit(apply);
        assertEquals(3, uploads.list().length);
        assertTrue(apply.isFinishing());
    }
}
