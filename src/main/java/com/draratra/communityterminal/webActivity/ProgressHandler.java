/*
 * Applies web view load progress to MyWebActivity's progress bar on the handler's thread, and can
 * reload its web view. It reads the activity's package-private fields directly.
 */
package com.draratra.communityterminal.webActivity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ProgressHandler extends Handler {
    final MyWebActivity activity;

    ProgressHandler(MyWebActivity myWeb) {
        super();
        activity = myWeb;
    }
    @Override
    public void handleMessage(Message msg) {
        // what 1 carries progress in arg1; what 2 reloads the page.
        switch (msg.what) {
            case 1:
                final int progress = msg.arg1;
                if (activity.progressBar != null) {
                    // Progress 100 hides the bar; any other value, such as 40, shows the bar if
                    // hidden and sets it.
                    if (progress == 100) {
                        activity.progressBar.setVisibility(View.GONE);
                    } else {
                        if (activity.progressBar.getVisibility() == View.GONE) {
                            activity.progressBar.setVisibility(View.VISIBLE);
                        }
                        activity.progressBar.setProgress(progress);
                    }
                }
                break;
            case 2:
                activity.webView.reload();
                break;
        }
    }
}
