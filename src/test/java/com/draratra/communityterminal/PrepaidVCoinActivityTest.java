/*
 * Drives a top-up from start to finish. A signed-in profile is stored in the default preferences,
 * and the request URLs point at a local CommunityServer. The member tab of MainActivity then
 * starts PrepaidVCoinActivity with the uid it passes. The confirm button is pressed three times:
 * with no amount, with an amount while unpaid, and with an amount while paid, and each outcome is
 * read from the latest toast. The last two are polled with HostSupport.waitFor, which idles the
 * main looper until the toast matches or 10 s pass. The PayTask paid flag is static state, so
 * stopServer turns it back off.
 */
package com.draratra.communityterminal;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.draratra.communityterminal.alipay.PrepaidVCoinActivity;
import com.draratra.communityterminal.host.HostSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.CommunityServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrepaidVCoinActivityTest {

    private CommunityServer server;

    @After
    public void stopServer() {
        // The paid flag is turned off first, so a test that fails before its end still leaves
        // PayTask unpaid for the next test.
        PayTask.setPaidForTest(false);
        server.stop();
    }

    @Test
    public void topUpFromTheMemberTabIsPaidThroughTheStandIn() throws Exception {
        server = HostSupport.startServer(new File("target/uploads"));
        HostSupport.pointSettingsAt(RuntimeEnvironment.getApplication(), server);
        // commit() writes synchronously, so MainActivity and its member tab find this JSON profile
        // when they are built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userMsgInfo", "{\"id\":\"100001\",\"nikename\":\"张伟\",\"tel\":\"13812345678\",\"face\":\""
                        + server.baseUrl() + "faces/zhangwei.png\",\"token\":\"t\"}").commit();
        // Checking the members radio button switches tabs, and the LocalActivityManager's current
        // activity is then the member screen hosted inside MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.initradiogroup)).check(R.id.tab_tabcontent_members);
        Activity member = main.getLocalActivityManager().getCurrentActivity();

        member.findViewById(R.id.tv_payment).performClick();
        // The click only queues the Intent on the shadow, so the payment activity is built from
        // that Intent by hand.
        Intent started = shadowOf(member).getNextStartedActivity();
        assertEquals("1", started.getStringExtra("uid"));
        PrepaidVCoinActivity pay = Robolectric.buildActivity(PrepaidVCoinActivity.class, started).setup().get();
        // The account line shown on the payment screen ends with the uid passed in the extra.
        assertTrue(((TextView) pay.findViewById(R.id.tv_account)).getText().toString().endsWith("1"));

        // With the amount field still empty, the press is rejected at once with payment_5, so no
        // waiting is needed.
        pay.findViewById(R.id.btn_confirm).performClick();
        assertEquals(pay.getString(R.string.payment_5), ShadowToast.getTextOfLatestToast());

        ((EditText) pay.findViewById(R.id.et_input_money)).setText("10");
        pay.findViewById(R.id.btn_confirm).performClick();
        // An amount of 10 with the paid flag off ends in the payment_7 toast.
        assertTrue(HostSupport.waitFor(() -> pay.getString(R.string.payment_7).equals(ShadowToast.getTextOfLatestToast())));

        // With the flag on, the same amount ends in payment_6 instead.
        PayTask.setPaidForTest(true);
        pay.findViewById(R.id.btn_confirm).performClick();
        assertTrue(HostSupport.waitFor(() -> pay.getString(R.string.payment_6).equals(ShadowToast.getTextOfLatestToast())));
    }
}
