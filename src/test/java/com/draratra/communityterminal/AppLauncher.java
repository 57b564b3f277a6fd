/*
 * Starts a local CommunityServer that stores uploads in target/uploads, points the app's settings
 * at it, and launches MainActivity under Robolectric. It then prints what the first screen holds:
 * the server URL, the current tab tag and its activity class, the URL the home WebView last
 * loaded, and the bottom bar labels. Nothing is asserted, and the server is stopped at the end.
 */
package com.draratra.communityterminal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draratra.communityterminal.host.HostSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import stubserver.CommunityServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): launches MainActivity under Robolectric, the host here, with the
 * server stand-in running, and prints what the first screen shows.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        CommunityServer server = HostSupport.startServer(new File("target/uploads"));
        // Done before MainActivity is built, so the screens read the server's address when they
        // start.
        HostSupport.pointSettingsAt(RuntimeEnvironment.getApplication(), server);
        System.out.println("Server stand-in: " + server.baseUrl());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        // tabHost is a static field of MainActivity, so it is read from the class rather than the
        // instance.
        System.out.println("MainActivity started; current tab: " + MainActivity.tabHost.getCurrentTabTag()
                + " (" + tab.getClass().getSimpleName() + ")");
        View webView = tab.findViewById(R.id.custom_progress_webv);
        // The URL line is printed only when the current tab contains the custom_progress_webv
        // view.
        if (webView != null) {
            System.out.println("Home page loaded: " + ((ShadowWebView) shadowOf(webView)).getLastLoadedUrl());
        }
        RadioGroup bar = main.findViewById(R.id.initradiogroup);
        StringBuilder tabs = new StringBuilder("Bottom bar:");
        for (int i = 0; i < bar.getChildCount(); i++) {
            RadioButton button = (RadioButton) bar.getChildAt(i);
            // The checked button is wrapped in brackets. For example, with labels A and B and A
            // checked, the line reads "Bottom bar: [A] B".
            tabs.append(' ').append(button.isChecked() ? "[" + button.getText() + "]" : button.getText());
        }
        System.out.println(tabs);
        server.stop();
    }
}
