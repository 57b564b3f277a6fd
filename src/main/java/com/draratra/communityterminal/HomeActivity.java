/*
 * Hosts the app's main page in a WebView with JavaScript on, and turns calls from the page's
 * JavaScript bridge into handler messages, dialogs, a dial screen or new page loads. The base
 * class's setup hooks create the helpers and build the views, settings and listeners. Results from
 * other activities come back into the page as JavaScript calls or page loads. The title back
 * button and the hardware back key walk the web history the same way, skipping "javascript:"
 * entries, same-page entries or a step count the page set. At the start of history, the back key
 * needs a second press within 2000 ms before activities are finished.
 */
package com.draratra.communityterminal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.customControls.ProgressWebView;
import com.draratra.communityterminal.jsinterface.JsInterface;
import com.draratra.communityterminal.listener.IndexListener;
import com.draratra.communityterminal.listener.ResultListener;
import com.draratra.communityterminal.ui.dialog.DialogHelper;
import com.draratra.communityterminal.util.CommonUtil;
import com.draratra.communityterminal.util.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomeActivity extends BaseActivity implements View.OnClickListener,
        IndexListener, ResultListener {

    ProgressWebView webView;
    ProgressBar progressBar;
    private JsInterface jsInterface;
    private DialogHelper dialogHelper;
    private TextView titleView;
    private LocationReceiver locationReceiver;
    private ImageButton backButton;
    /**
     * Down time of the back press that last showed the exit hint. A later press within 2000 ms of
     * it finishes activities instead of showing the hint again.
     */
    private long lastBackTime;
    /**
     * Set true the first time the exit hint shows and never set back to false here. After that,
     * only the 2000 ms window decides between showing the hint again and exiting.
     */
    private boolean exitHintShown = false;
    /**
     * Step count supplied by the page through onBackSteps. It is used only when the entry just
     * behind the current one is not a "javascript:" URL and at least two entries lie behind. The
     * next back action then calls goBack this many times and leaves the count at zero.
     */
    private int backSteps = 0;
    private final String homeUrl = "http://192.168.0.199/project/xiaoer/home_index.php";
    /**
     * 扫描到的二维码数据
     */
    private String qrCodeData;
    /**
     * Page to load when the page reports an error click. The callback does nothing while this is
     * null.
     */
    private String errorUrl = null;
    private View homeBar;
    private View titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void onProgressChanged(int progress) {
        // Load progress is not applied to the views here. It goes to the handler as message 1 with
        // the percentage in arg1, and the handler does the view work.
        handler.obtainMessage(1, progress, 0).sendToTarget();
    }

    @Override
    public void onResult(int resultCode, String functionName) {
        if (webView != null) {
            // The call is built as a "javascript:" URL. For example, functionName "done" with
            // resultCode 2 loads "javascript:done(2)". The null check skips the call if the views
            // are not built yet.
            String jsCode = "javascript:" + functionName + "(" + resultCode
                    + ")";
            webView.loadUrl(jsCode);
        }
    }

    @Override
    public void onResultDetail(int resultCode, String functionName, String detail) {
        if (webView != null) {
            // The detail is inserted as is, so it must already be a valid JavaScript expression. A
            // string needs its own quotes: detail "'ok'" with code 0 and function "cb" gives
            // "javascript:cb(0,'ok')".
            String jsCode = "javascript:" + functionName + "(" + resultCode + "," + detail + ")";
            webView.loadUrl(jsCode);
        }
    }


    @Override
    protected void initArguments(Bundle extras) {
    }

    @Override
    public void onToggle(boolean enable) {
    }

    @Override
    protected void initOthers() {
        // initViews registers this bridge object with the WebView, so it must exist before
        // initViews runs.
        jsInterface = new JsInterface();
        dialogHelper = new DialogHelper(this);
        locationReceiver = new LocationReceiver();
        // The location client is shared through the application object. This listener is added to
        // it here and removed in onDestroy, and the two calls must stay paired.
        locationClient = ((MyApplication) getApplication()).mLocationClient;
        locationClient.registerLocationListener(locationReceiver);
    }

    @Override
    public void onBackSteps(int steps) {
        // The count is only stored here. It takes effect on the next title-button or back-key
        // press.
        backSteps = steps;
    }

    @Override
    protected void initData() {
    }

    @Override
    @JavascriptInterface
    @SuppressLint("NewApi")
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_name);
        backButton = (ImageButton) findViewById(R.id.ibn_title_back);
        homeBar = findViewById(R.id.include_home_bar);
        titleBar = findViewById(R.id.include_home_title);
        // The page starts with the home bar shown and the title bar hidden. Both bars, the title
        // view, the back button and the progress bar are handed to the WebView below.
        homeBar.setVisibility(View.VISIBLE);
        titleBar.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.pbar_home);
        // A maximum of 100 matches the 0–100 percentage passed through onProgressChanged.
        progressBar.setMax(100);
        webView = (ProgressWebView) findViewById(R.id.custom_progress_webv);
        webView.attachViews(this, titleView, backButton, progressBar, true);
        webView.attachBars(homeBar, titleBar);
        WebSettings settings = webView.getSettings();
        // The later setCacheMode call replaces this one, so LOAD_NORMAL is the mode in effect.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The app's cache directory becomes the path for the page's application cache.
        String cacheDir = getCacheDir().getAbsolutePath();
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setAllowContentAccess(true);
        settings.setAppCachePath(cacheDir);
        settings.setNeedInitialFocus(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setDefaultTextEncodingName("utf-8");

        // Page script reaches the bridge through the global name "JSInterface". The click listener
        // set on the next line receives what the page asks for.
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        jsInterface.setWvClientClickListener(new WebClickListener());

        CommonUtil.enableTouchFocus(webView);

        // The first page loads only after every setting and the bridge are in place, so it can use
        // JavaScript, DOM storage and the bridge right away.
        webView.loadUrl("https://admin.community.example/project/xiaoer/home_index.php");
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 with result 101 carries scanned text under "qrCodeData". Only all-digit text
        // is passed to the page's waveQrCode. For example, "12345" loads
        // "javascript:waveQrCode('12345')". An empty string fails the match, because "+" needs at
        // least one digit, and a toast is shown instead.
        switch (requestCode) {
            case 100:
                if (resultCode == 101) {
                    qrCodeData = data.getStringExtra("qrCodeData");
                    if (qrCodeData.matches("[0-9]+")) {
                        String url = "javascript:waveQrCode('" + Uri.encode(qrCodeData) + "')";
                        webView.loadUrl(url);
                    } else {
                        ToastUtil.showText(this, "请扫描正确的条码数据!",
                                Toast.LENGTH_LONG);
                    }
                }
                break;
            case 300:
                // Request 300 with result 301 carries a store name. It is URL-encoded as UTF-8, so
                // "A B" becomes "A+B". The view steps back once if any entry lies behind, and then
                // loads the nearby page with the encoded name as its id parameter.
                if (resultCode == 301) {
                    if (webView != null) {
                        try {
                            String encode = URLEncoder.encode(data.getStringExtra("storeName"), "UTF-8");
                            if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                                webView.goBack();
                            }
                            webView.loadUrl("https://admin.community.example/project/xiaoer/fujinxiaoer.php?id=" + encode);
                        } catch (UnsupportedEncodingException e) {
                            // UTF-8 is a charset every Java platform must support, so this catch
                            // is not expected to run.
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        // The base class gets every result after the two cases above are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The title back button walks back through history the same way the back key does, but it
        // never exits the app. At index 0 it does nothing.
        switch (v.getId()) {
            case R.id.ibn_title_back:
                if (webView != null) {
                    WebBackForwardList currentList = webView
                            .copyBackForwardList();
                    if (currentList.getCurrentIndex() > 0) {
                        if (currentList.getCurrentIndex() > 1) {
                            // At least two entries lie behind the current one. If the entry just
                            // behind is a "javascript:" URL, the loop steps back and copies the
                            // list again each time, because a copy does not follow later
                            // navigation. The loop ends with one more goBack onto the first real
                            // page. For example, at index 4 with entries 3 and 2 being scripts and
                            // 1 a page, three goBack calls are made.
                            if (currentList
                                    .getItemAtIndex(currentList.getCurrentIndex() - 1)
                                    .getUrl().startsWith("javascript")) {
                                boolean loadFlag = false;
                                while (!loadFlag) {
                                    if (currentList
                                            .getItemAtIndex(currentList.getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith("javascript")) {
                                        webView.goBack();
                                        currentList = webView.copyBackForwardList();
                                    } else {
                                        webView.goBack();
                                        loadFlag = true;
                                    }
                                }
                            } else if (backSteps > 0) {
                                // For example, a backSteps of 3 makes three goBack calls in a row
                                // and leaves backSteps at 0.
                                while (backSteps > 0) {
                                    webView.goBack();
                                    backSteps--;
                                }
                                backSteps = 0;
                            } else {
                                // This branch skips earlier entries of the same page. It steps
                                // back while the entry behind has a URL starting with the current
                                // URL, or with the current URL plus "#", or a title starting with
                                // the current title. It stops early once the entry behind is null
                                // or has no URL.
                                if (currentList
                                        .getItemAtIndex(currentList.getCurrentIndex() - 1) != null
                                        && currentList
                                        .getItemAtIndex(currentList.getCurrentIndex() - 1)
                                        .getUrl() != null) {
                                    while (currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl().startsWith(webView.getUrl())
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl() + "#")
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getTitle().startsWith(webView.getTitle())) {
                                        webView.goBack();
                                        currentList = webView
                                                .copyBackForwardList();
                                        if (currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1) == null
                                                || currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1)
                                                .getUrl() == null) {
                                            break;
                                        }
                                    }
                                }
                                // After the skipping, one more step moves past the last entry that
                                // matched the current page.
                                webView.goBack();
                            }
                        } else {
                            if (webView.getHitTestResult() != null) {
                                // Here exactly one entry lies behind, so the offset is 1 − 2 = −1,
                                // a single step back.
                                webView.goBackOrForward(currentList.getCurrentIndex() - 2);
                            } else {
                                if (currentList
                                        .getItemAtIndex(currentList.getCurrentIndex() - 1) != null
                                        && currentList
                                        .getItemAtIndex(
                                                currentList.getCurrentIndex() - 1)
                                        .getUrl() != null) {
                                    while (currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl().startsWith(webView.getUrl())
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl() + "#")
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getTitle().startsWith(webView.getTitle())) {
                                        webView.goBack();
                                        currentList = webView
                                                .copyBackForwardList();
                                        if (currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1) == null
                                                || currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1)
                                                .getUrl() == null) {
                                            break;
                                        }
                                    }
                                }
                                webView.goBack();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // The listener is removed before the base teardown, so the shared client stops calling
        // back into this finished activity.
        locationClient.unRegisterLocationListener(locationReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back-key branch returns true when it handles the press itself. Other keys, and the
        // exit path when no WebView exists, fall through to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView != null) {
                    WebBackForwardList currentList = webView
                            .copyBackForwardList();
                    if (currentList.getCurrentIndex() > 0) {
                        // With two or more entries behind, the branches are the same as in
                        // onClick: script entries, then the page's step count, then same-page
                        // entries. Each of them consumes the key.
                        if (currentList.getCurrentIndex() > 1) {
                            if (currentList.getItemAtIndex(currentList.getCurrentIndex() - 1).getUrl().startsWith("javascript")) {
                                boolean loadFlag = false;
                                while (!loadFlag) {
                                    if (currentList
                                            .getItemAtIndex(currentList.getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith("javascript")) {
                                        webView.goBack();
                                        currentList = webView.copyBackForwardList();
                                    } else {
                                        webView.goBack();
                                        loadFlag = true;
                                    }
                                }
                                return true;
                            } else if (backSteps > 0) {
                                while (backSteps > 0) {
                                    webView.goBack();
                                    backSteps--;
                                }
                                backSteps = 0;
                                return true;
                            } else {
                                if (currentList
                                        .getItemAtIndex(currentList.getCurrentIndex() - 1) != null
                                        && currentList
                                        .getItemAtIndex(currentList.getCurrentIndex() - 1)
                                        .getUrl() != null) {
                                    while (currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl().startsWith(webView.getUrl())
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl() + "#")
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getTitle().startsWith(webView.getTitle())) {
                                        webView.goBack();
                                        currentList = webView
                                                .copyBackForwardList();
                                        if (currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1) == null
                                                || currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1)
                                                .getUrl() == null) {
                                            break;
                                        }
                                    }
                                }
                                webView.goBack();
                            }
                            return true;
                        } else {
                            // With one entry behind, a "javascript:" entry there counts as the
                            // start of history. The two-press exit then finishes only this
                            // activity, and the press is still consumed by the return at the end
                            // of the block.
                            if (currentList.getItemAtIndex(currentList.getCurrentIndex() - 1).getUrl().startsWith("javascript")) {
                                // The first press only shows the hint and records its down time.
                                if (!exitHintShown) {
                                    ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                                    lastBackTime = event.getDownTime();
                                    exitHintShown = true;
                                    return true;
                                }
                                // For example, with the hint at 10000 ms, a press at 11500 (1500 ≤
                                // 2000) exits. A press at 12500 (2500 > 2000) shows the hint again
                                // and starts a new window.
                                if (event.getDownTime() - lastBackTime > 2000) {
                                    ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                                    lastBackTime = event.getDownTime();
                                    return true;
                                } else {
                                    MyApplication.getInstance().finishActivity(this);
                                }
                            } else {
                                // Same skipping of same-page entries as in onClick, followed by
                                // one final step back.
                                if (currentList
                                        .getItemAtIndex(currentList.getCurrentIndex() - 1) != null
                                        && currentList
                                        .getItemAtIndex(currentList.getCurrentIndex() - 1)
                                        .getUrl() != null) {
                                    while (currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl().startsWith(webView.getUrl())
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl() + "#")
                                            || currentList
                                            .getItemAtIndex(
                                                    currentList.getCurrentIndex() - 1)
                                            .getTitle().startsWith(webView.getTitle())) {
                                        webView.goBack();
                                        currentList = webView
                                                .copyBackForwardList();
                                        if (currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1) == null
                                                || currentList
                                                .getItemAtIndex(
                                                        currentList.getCurrentIndex() - 1)
                                                .getUrl() == null) {
                                            break;
                                        }
                                    }
                                }
                                webView.goBack();
                            }
                            return true;
                        }
                    } else {
                        // Nothing lies behind, so the two-press rule applies again, but here
                        // finishAllActivity closes every activity the application tracks.
                        if (!exitHintShown) {
                            ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                            lastBackTime = event.getDownTime();
                            exitHintShown = true;
                            return true;
                        }
                        if (event.getDownTime() - lastBackTime > 2000) {
                            ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                            lastBackTime = event.getDownTime();
                            return true;
                        } else {
                            MyApplication.getInstance().finishAllActivity();
                        }
                        return true;
                    }
                } else {
                    // Without a WebView, the same two-press rule runs. On exit, the break passes
                    // the key on to the base class.
                    if (!exitHintShown) {
                        ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                        lastBackTime = event.getDownTime();
                        exitHintShown = true;
                        return true;
                    }
                    if (event.getDownTime() - lastBackTime > 2000) {
                        ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
                        lastBackTime = event.getDownTime();
                        return true;
                    } else {
                        MyApplication.getInstance().finishAllActivity();
                        break;
                    }
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // When a page has loaded and the "isHomeLogin" flag is set in the default preferences, the
        // flag is cleared and the page reloads. The flag is cleared first, with commit writing it
        // at once, so the next resume does not reload again.
        if (webView != null && webView.getUrl() != null) {
            SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            if (mySharedPreferences.getBoolean("isHomeLogin", false)) {
                editor.putBoolean("isHomeLogin", false).commit();
                webView.reload();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 维护WebView事件绑定
     */
    class WebClickListener implements JsInterface.wvClientClickListener {

        @Override
        public void wvHasClickEnvent() {

            // A plain click from the page is passed to the handler as message 2, with no data.
            handler.sendEmptyMessage(2);
        }

        @Override
        public void wvHasClickEnventTel(String tel) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // The number goes into the "tel:" URI unchanged.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + tel));
            startActivity(intent);
        }

        @Override
        public void wvHasClickEnventLocation() {
            // A location request from the page is passed to the handler as message 4.
            handler.sendEmptyMessage(4);
        }

        @Override
        public void wvHasClickEnventOne() {
            // This click kind is passed to the handler as message 3.
            handler.sendEmptyMessage(3);
        }

        @Override
        public void wvHasClickEnventError() {

            if (errorUrl != null) {
                webView.loadUrl(errorUrl);
            }
        }

        @Override
        public void wvHasClickEnventDialog(String title, String message,
                                           boolean touchAble, boolean cancelAble, String leftBtn,
                                           String rightBtn, boolean rightBtnVisiable) {
            // Dialog requests from the page go straight to the dialog helper with the same
            // arguments.
            dialogHelper.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable);
        }

        @Override
        public void wvHasClickEnventDialogBack(String title, String message,
                                               boolean touchAble, boolean cancelAble, String leftBtn,
                                               String rightBtn, boolean rightBtnVisiable, String positiveBack,
                                               boolean isFinishActivity, String negativeBack) {
            // This version also passes positiveBack, negativeBack and isFinishActivity on to the
            // helper.
            dialogHelper.showDialogWithBack(title, message, touchAble, cancelAble, leftBtn,
                    rightBtn, rightBtnVisiable, positiveBack,
                    isFinishActivity, negativeBack);
        }

        /**
         * Calls for the page actions with empty bodies in this listener are accepted and have no
         * effect.
         */
        @Override
        public void wvHasClickEnventDontDisturb() {
        }

        @Override
        public void wvHasClickEnventDialog(String title, String message,
                                           boolean touchAble, boolean cancelAble, String leftBtn,
                                           String rightBtn, boolean rightBtnVisiable,
                                           int returnFlag) {
            // This overload and the one below differ only in the last parameter, int returnFlag or
            // boolean isOpen. Java picks between them by the type of the argument passed.
            dialogHelper.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable, returnFlag);
        }

        @Override
        public void wvHasClickEnventDialog(String title, String message,
                                           boolean touchAble, boolean cancelAble, String leftBtn,
                                           String rightBtn, boolean rightBtnVisiable,
                                           boolean isOpen) {
            dialogHelper.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable, isOpen);
        }

        @Override
        public void wvHasClickEnventExitLogin() {

        }

        @Override
        public void wvHasClickEnventApply(String information) {
        }

        @Override
        public void wvHasClickEnventRefresh(String url) {
        }

        @Override
        public void wvHasClickRefreshPage() {

        }

        @Override
        public void wvHasClickEnventCamera(int photoIndex) {
        }

        @Override
        public void wvHasClickEnvent(String json) {

        }
    }

    /**
     * Receives position fixes from the location client, and forwards one fix to the handler each
     * time waitingLocation is set.
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Builds a readable summary of the fix: time, type code, coordinates, radius and place
            // names. GPS fixes add speed, satellite count, address and direction, and network
            // fixes add address and operator.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            sb.append("\nCity:");
            sb.append(location.getCity());

            sb.append(location.getDistrict());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                // 运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }
            // Only a fix with both coordinates non-zero is forwarded. Clearing the flag first
            // means only one fix answers each request. A fix at exactly 0 latitude or 0 longitude
            // is ignored and the flag stays set, so a later fix can still answer. The coordinates
            // go to the handler as strings in a Bundle, as message 5.
            if (waitingLocation
                    && location.getLatitude() != 0 && location.getLongitude() != 0) {
                waitingLocation = false;
                Bundle locationBundle = new Bundle();
                locationBundle.putString("longitude",
                        String.valueOf(location.getLongitude()));
                locationBundle.putString("latitude",
                        String.valueOf(location.getLatitude()));
                handler.obtainMessage(5,
                        locationBundle).sendToTarget();

            }
        }
    }

    /**
     * Taken from the application object in initOthers, and shared with the rest of the app.
     */
    public LocationClient locationClient = null;
    /**
     * Read and cleared by LocationReceiver when it accepts a fix.
     */
    boolean waitingLocation = false;

    /**
     * HomeHandler receives this activity and gets messages 1 to 5 posted above. The annotation
     * only silences the lint warning about handlers that keep their activity alive.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new HomeHandler(this);


}
