/*
 * Shows a web page in a ProgressWebView and links it to native features through a JsInterface
 * whose listener is the inner WebEventListener. Setup is spread over the base-class hooks.
 * initData opens the default shared preferences and the DialogHelper. initOthers reads the address
 * from the "urlIntentParameter" extra. initViews configures the web view, registers the bridge and
 * loads that address, so initOthers must run before it. Page calls lead to storing login data and
 * then sending a message request, logging out, taking a camera picture whose path returns to the
 * page through onActivityResult, showing dialogs, and reloading. The title back button and the
 * hardware back key walk the history the same way, skipping script entries and entries that look
 * like the current page. When nothing is left behind, they hand the activity to the application's
 * finishActivity.
 */
package com.draratra.communityterminal.webActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.draratra.communityterminal.ApplyForInformation;
import com.draratra.communityterminal.BaseActivity;
import com.draratra.communityterminal.DontDisturbActivity;
import com.draratra.communityterminal.MainActivity;
import com.draratra.communityterminal.R;
import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.listener.IndexListener;
import com.draratra.communityterminal.listener.ResultListener;
import com.draratra.communityterminal.customControls.ProgressWebView;
import com.draratra.communityterminal.jsinterface.JsInterface;
import com.draratra.communityterminal.util.CommonUtil;
import com.draratra.communityterminal.util.StorageUtil;
import com.draratra.communityterminal.ui.dialog.DialogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebActivity extends BaseActivity implements View.OnClickListener,
        IndexListener, ResultListener {

    /**
     * Package-private, like progressBar, so ProgressHandler in the same package can read it;
     * onDestroy sets it to null.
     */
    ProgressWebView webView;
    private TextView titleView;
    ProgressBar progressBar;
    private ImageButton backButton;
    /**
     * Address loaded at start, taken from the intent; a missing extra becomes the empty string.
     */
    private String url;
    /**
     * Default shared preferences, opened in initData. They also supply the "messageUrl" used for
     * the message request after login.
     */
    private SharedPreferences preferences;
    /**
     * Editor on those preferences. It stays null until initData runs, which is why the logout
     * handler falls back to a new editor.
     */
    private SharedPreferences.Editor editor;
    private DialogHelper dialog;
    /**
     * Created with the activity and registered with the web view under the name "JSInterface" in
     * initViews.
     */
    private JsInterface jsInterface = new JsInterface();

    private boolean pendingFlag = false;

    /**
     * Number of extra history entries the back handlers pop first; each handler drains it to zero
     * when it is positive.
     */
    private int backStepCount = 0;
    private final int maxBackSteps = 10;

    /**
     * Number the page passed with its latest camera request, sent back in the waveCamera call; it
     * is 1 until the page sends one.
     */
    private int cameraType = 1;

    public MyWebActivity() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_web;
    }

    @Override
    public void onProgressChanged(int progress) {
        // Posts what=1 with the progress in arg1 to ProgressHandler, so the progress bar is
        // changed on the handler's thread whatever thread reports progress. For example, progress
        // 100 hides the bar.
        handler.obtainMessage(1, progress, 0).sendToTarget();
    }

    @Override
    public void onBackSteps(int steps) {

    }

    @Override
    public void onResult(int resultCode, String functionName) {

    }

    @Override
    public void onResultDetail(int resultCode, String functionName, String detail) {

    }

    @Override
    public void onToggle(boolean online) {
        // Calls the page's setAction function with the flag written as a JavaScript literal;
        // online true gives javascript:setAction(true).
        webView.loadUrl("javascript:setAction(" + online + ")");
    }

    @Override
    protected void initArguments(Bundle pBundle) {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new ProgressHandler(this);

    @Override
    protected void initData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor kept for all later writes in this class; each commit here writes
        // synchronously.
        editor = preferences.edit();
        dialog = new DialogHelper(this);
    }

    @Override
    protected void initOthers() {
        url = getIntent().getStringExtra("urlIntentParameter");
        url = (url == null) ? "" : url;
    }

    @SuppressLint("NewApi")
    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_name);
        backButton = (ImageButton) findViewById(R.id.ibn_title_back);
        // Gives the title view, back button, progress bar and this activity as callback to the web
        // view before its init call. Loading starts only at the end of this method.
        webView = (ProgressWebView) findViewById(R.id.custom_progress_webv);
        progressBar = (ProgressBar) findViewById(R.id.pbar_my_web);
        webView.setTitle(titleView);
        webView.setBackVisibility(backButton);
        webView.setProgressBar(progressBar);
        webView.setCallBack(this);
        webView.init();

        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE fetches every resource from the network and ignores cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // App cache files go to the app-private cache directory.
        String cacheDir = this.getCacheDir().getAbsolutePath();
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCachePath(cacheDir);

        // 防止页面加载完成后自动获取焦点.
        webSettings.setNeedInitialFocus(false);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码格式
        // The bridge object and its listener are both in place before loadUrl, so the first page's
        // scripts already reach WebEventListener.
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        jsInterface.setWvClientClickListener(new WebEventListener());
        CommonUtil.enableTouchFocus(webView);
        // An empty url, from a missing extra, is passed on as it is.
        webView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 10 is the one the camera handler uses. The camera returns a small preview
        // bitmap under the "data" extra, which is written as a JPEG, and its path is handed to the
        // page.
        if (requestCode == 10 && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();

            Bitmap bit = (Bitmap) bundle.get("data");

            // The current time in milliseconds names the file; a time of 12345 gives 12345.jpg.
            long time = new Date().getTime();
            String pathName = "";
            // Uses the shared Pictures directory when external storage is mounted, otherwise the
            // app cache directory. Both paths end in a separator, so the file name can be
            // appended.
            if (StorageUtil.isStorageMounted()) {
                pathName = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + File.separator;
            } else {
                pathName = this.getCacheDir().getAbsolutePath() + File.separator;
            }
            try {
                File dir = new File(pathName);
                if (!dir.exists()) {
                    // Creates any missing parent directories. The return value is ignored; a
                    // failure shows up as an exception when the stream opens, and the catch below
                    // prints it.
                    dir.mkdirs();
                }
                File f = new File(dir, time + ".jpg");
                // try-with-resources closes the stream even when compress throws.
                try (BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(f))) {
                    // Quality 80 on the 0 to 100 JPEG scale.
                    bit.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                }

                if (webView != null) {
                    // Calls the page's waveCamera with the stored type and the quoted absolute
                    // path, for example javascript:waveCamera(1,'/dir/12345.jpg').
                    webView.loadUrl("javascript:waveCamera(" + cameraType + ",'" + f.getAbsolutePath() + "')");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The base class still sees every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibn_title_back:
                if (null == webView) {
                    MyApplication.getInstance().finishActivity(this);
                } else {
                    // Works on a snapshot of the history. After each goBack, the loops take a
                    // fresh snapshot so the index they read reflects that step.
                    WebBackForwardList mWebBackForwardList = webView
                            .copyBackForwardList();
                    // Index 0 means nothing is behind the current page, so the activity goes to
                    // finishActivity instead.
                    if (mWebBackForwardList.getCurrentIndex() > 0) {
                        // With at least two entries behind, one of three paths runs: skip script
                        // entries, drain backStepCount, or skip entries that look like the current
                        // page.
                        if (mWebBackForwardList.getCurrentIndex() > 1) {

                            // When the entry just behind is a javascript: URL, it steps back over
                            // each such entry and then once more. Example: history A,
                            // javascript:x, javascript:y, B with B current goes back three times
                            // and lands on A.
                            if (mWebBackForwardList
                                    .getItemAtIndex(
                                            mWebBackForwardList.getCurrentIndex() - 1)
                                    .getUrl().startsWith("javascript")) {
                                boolean flag = false;
                                while (!flag) {
                                    if (mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl().startsWith("javascript")) {
                                        webView.goBack();
                                        mWebBackForwardList = webView.copyBackForwardList();
                                    } else {
                                        flag = true;
                                        webView.goBack();
                                    }
                                }
                            } else if (backStepCount > 0) {
                                // Pops the pending extra steps one at a time, counting the field
                                // down to zero.
                                while (backStepCount > 0) {
                                    webView.goBack();
                                    backStepCount--;
                                }
                                if (mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                        && mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                        .getUrl() != null) {

                                    // Steps back while the entry behind looks like the current
                                    // page: its URL starts with the current URL or that URL plus
                                    // "#", or its title starts with the current title. Example:
                                    // with page.html current and page.html#list behind, the entry
                                    // behind matches and is skipped. After each step it takes a
                                    // fresh snapshot. If no entry with a URL is behind any more,
                                    // it calls finishActivity when at index 0 and leaves the loop.
                                    while (mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl())
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(
                                                    webView.getUrl() + "#")
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getTitle().startsWith(
                                                    webView.getTitle())) {
                                        webView.goBack();
                                        mWebBackForwardList = webView
                                                .copyBackForwardList();
                                        if (mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                                && mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                                .getUrl() != null) {
                                            continue;
                                        } else {
                                            if (mWebBackForwardList
                                                    .getCurrentIndex() == 0) {
                                                MyApplication
                                                        .getInstance()
                                                        .finishActivity(MyWebActivity.this);
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Resets the counter and takes the final step back, past the last
                                // matched entry.
                                backStepCount = 0;
                                webView.goBack();
                            } else {
                                // With no pending steps, the same look-alike skipping runs before
                                // one final goBack.
                                if (mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                        && mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                        .getUrl() != null) {

                                    while (mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl())
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(
                                                    webView.getUrl() + "#")
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getTitle().startsWith(
                                                    webView.getTitle())) {
                                        webView.goBack();
                                        mWebBackForwardList = webView
                                                .copyBackForwardList();
                                        if (mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                                && mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                                .getUrl() != null) {
                                            continue;
                                        } else {
                                            if (mWebBackForwardList
                                                    .getCurrentIndex() == 0) {
                                                MyApplication
                                                        .getInstance()
                                                        .finishActivity(MyWebActivity.this);
                                            }
                                            break;
                                        }
                                    }
                                }
                                webView.goBack();
                            }
                        } else {
                            // With exactly one entry behind, a non-null hit test result leads to
                            // goBackOrForward(index - 2). From index 1 that is a move of -1, the
                            // same as one goBack.
                            if (webView.getHitTestResult() != null) {
                                webView.goBackOrForward(mWebBackForwardList.getCurrentIndex() - 2);
                            } else {
                                // Otherwise the same look-alike skipping runs before the final
                                // goBack.
                                if (mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                        && mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                        .getUrl() != null) {

                                    while (mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl())
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(
                                                    webView.getUrl() + "#")
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getTitle().startsWith(
                                                    webView.getTitle())) {
                                        webView.goBack();
                                        mWebBackForwardList = webView
                                                .copyBackForwardList();
                                        if (mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                                && mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                                .getUrl() != null) {
                                            continue;
                                        } else {
                                            if (mWebBackForwardList
                                                    .getCurrentIndex() == 0) {
                                                MyApplication
                                                        .getInstance()
                                                        .finishActivity(MyWebActivity.this);
                                            }
                                            break;
                                        }
                                    }
                                }
                                webView.goBack();
                            }
                        }
                    } else {
                        // No history behind the current page, so the activity goes to the
                        // application's finishActivity.
                        MyApplication.getInstance().finishActivity(this);
                    }
                }
                break;
        }
    }

    /**
     * Receives every page call that jsInterface passes on; the empty methods turn those calls into
     * no-ops. Its methods use the activity's fields directly, so they depend on the state the
     * lifecycle hooks have set.
     */
    class WebEventListener implements JsInterface.wvClientClickListener {
        @Override
        public void wvHasClickEnvent() {
        }

        @Override
        public void wvHasClickEnvent(String json) {
            // Login data goes to saveLoginInfo, which stores it, sends the message request and
            // closes this page.
            saveLoginInfo(json);
        }

        @Override
        public void wvHasClickEnventCamera(int flag) {
            // Stores the flag for onActivityResult, then asks any camera app for a picture with
            // request code 10, which that method checks.
            cameraType = flag;
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 10);
        }

        @Override
        public void wvHasClickEnventLocation() {

        }

        /**
         * 退出登录，webview调用
         */
        @Override
        public void wvHasClickEnventExitLogin() {
            // Falls back to a new editor when initData has not run; both paths write the same
            // three values.
            if (editor != null) {
                // Putting a null string removes the "userMsgInfo" key. Both login flags are set to
                // true, as saveLoginInfo also does.
                editor.putString("userMsgInfo", null).commit();
                editor.putBoolean("isHomeLogin", true).commit();
                editor.putBoolean("isIndentLogin", true).commit();
            } else {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(MyWebActivity.this).edit();
                mEditor.putString("userMsgInfo", null).commit();
                mEditor.putBoolean("isHomeLogin", true).commit();
                mEditor.putBoolean("isIndentLogin", true).commit();
            }
            MyApplication.getInstance().finishActivity(MyWebActivity.this);
        }

        @Override
        public void wvHasClickEnventOne() {

        }

        @Override
        public void wvHasClickEnventError() {

        }

        @Override
        public void wvHasClickEnventTel(String tel) {

        }

        @Override
        public void wvHasClickEnventApply(String info) {
            // Passes the page's text on as the "information" extra, then hands this activity to
            // finishActivity.
            Intent intent = new Intent(MyWebActivity.this,
                    ApplyForInformation.class);
            intent.putExtra("information", info);
            startActivity(intent);
            MyApplication.getInstance().finishActivity(MyWebActivity.this);
        }

        @Override
        public void wvHasClickEnventDialog(String title, String message, boolean touchAble,
                                           boolean cancelAble, String leftBtn, String rightBtn,
                                           boolean rightBtnVisiable) {
            // All three dialog overloads go straight to the DialogHelper made in initData, with
            // the arguments in the same order, so they need initData to have run.
            dialog.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable);
        }

        @Override
        public void wvHasClickEnventDialog(String title, String message, boolean touchAble,
                                           boolean cancelAble, String leftBtn, String rightBtn,
                                           boolean rightBtnVisiable, boolean isOpen) {
            dialog.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn, rightBtnVisiable, isOpen);
        }

        @Override
        public void wvHasClickEnventDialog(String title, String message, boolean touchAble,
                                           boolean cancelAble, String leftBtn, String rightBtn,
                                           boolean rightBtnVisiable,
                                           int returnFlag) {
            dialog.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn,
                    rightBtnVisiable, returnFlag);
        }

        @Override
        public void wvHasClickEnventRefresh(String url) {
            if (webView != null) {
                // Starts loading the given address and then clears the history that the back
                // handlers read.
                webView.loadUrl(url);
                webView.clearHistory();
            }
        }

        @Override
        public void wvHasClickEnventDialogBack(String title, String message,
                                               boolean touchAble, boolean cancelAble,
                                               String leftBtn, String rightBtn, boolean rightBtnVisiable,
                                               String positiveBack, boolean isFinishActivity, String negativeBack) {
        }

        @Override
        public void wvHasClickEnventDontDisturb() {
            // Opens DontDisturbActivity without finishing this one.
            Intent intent = new Intent(MyWebActivity.this, DontDisturbActivity.class);
            startActivity(intent);
        }

        @Override
        public void wvHasClickRefreshPage() {
            if (webView != null) {
                // clearCache(false) drops only the in-memory cache and keeps disk files, then the
                // current address is loaded again.
                webView.clearCache(false);
                webView.loadUrl(webView.getUrl());
            }
        }

    }

    /**
     * 存储登录后个人信息
     */
    private void saveLoginInfo(String json) {
        // getString throws JSONException when the text does not parse or a key is missing. Both
        // keys are read before any write, so the catch leaves preferences unchanged, sends no
        // request and keeps the activity open.
        try {
            Log.e("登录信息:", "json:" + json);
            JSONObject jsonObject = new JSONObject(json);

			/*客户信息字段对象*/
            String userMsgInfo = jsonObject.getString("kehu");
            String userFriend = jsonObject.getString("xiaoer");
            // The "kehu" and "xiaoer" values are stored as text under "userMsgInfo" and
            // "userFriend"; this needs the editor from initData.
            editor.putString("userMsgInfo", userMsgInfo).commit();
            editor.putString("userFriend", userFriend).commit();
            // A second editor on the same default preferences sets both login flags to true.
            SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            mEditor.putBoolean("isHomeLogin", true).commit();
            mEditor.putBoolean("isIndentLogin", true).commit();

            /*获取消息*/
            RequestQueue mRequestQueue = Volley.newRequestQueue(this);
            // Posts to the "messageUrl" preference, or the built-in default address when that key
            // is unset, with the parsed login object passed to MessageRequest. Caching is off, so
            // each login sends a new request.
            StringRequest stringRequest = new MessageRequest(this, Request.Method.POST,
                    preferences.getString("messageUrl", "https://admin.backend.example/app/xiaoxi.php"),
                    new MessageResponseListener(this), new MessageErrorListener(this), jsonObject);
            stringRequest.setShouldCache(false);
            mRequestQueue.add(stringRequest);
            mRequestQueue.start();

            // Closes this page right after queuing the request, without waiting for the reply.
            MyApplication.getInstance().finishActivity(MyWebActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog and clears the web view cache, disk files included, before dropping
        // both references. Listener methods that test webView for null skip their work after this.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (webView != null) {
            webView.clearCache(true);
            webView = null;
        }
        super.onDestroy();
        // Runs after the base-class cleanup on every destroy, whichever path closed the page.
        MainActivity.setRadioGroupVisible(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key with the same history walk as the title button, with one
        // difference: when backStepCount is positive, it only drains the counter and does not run
        // the look-alike skipping or the final goBack.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null == webView) {
                    MyApplication.getInstance().finishActivity(MyWebActivity.this);
                } else {
                    WebBackForwardList mWebBackForwardList = webView
                            .copyBackForwardList();
                    if (mWebBackForwardList.getCurrentIndex() > 0) {
                        if (mWebBackForwardList.getCurrentIndex() > 1) {

                            if (mWebBackForwardList
                                    .getItemAtIndex(
                                            mWebBackForwardList.getCurrentIndex() - 1)
                                    .getUrl().startsWith("javascript")) {
                                boolean flag = false;
                                while (!flag) {
                                    if (mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl().startsWith("javascript")) {
                                        webView.goBack();
                                        mWebBackForwardList = webView.copyBackForwardList();
                                    } else {
                                        flag = true;
                                        webView.goBack();
                                    }
                                }
                            } else if (backStepCount > 0) {
                                while (backStepCount > 0) {
                                    webView.goBack();
                                    backStepCount--;
                                }
                                backStepCount = 0;
                            } else {
                                if (mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                        && mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                        .getUrl() != null) {

                                    while (mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl())
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(
                                                    webView.getUrl() + "#")
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getTitle().startsWith(
                                                    webView.getTitle())) {
                                        webView.goBack();
                                        mWebBackForwardList = webView
                                                .copyBackForwardList();
                                        if (mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                                && mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                                .getUrl() != null) {
                                            continue;
                                        } else {
                                            if (mWebBackForwardList
                                                    .getCurrentIndex() == 0) {
                                                MyApplication
                                                        .getInstance()
                                                        .finishActivity(MyWebActivity.this);
                                            }
                                            break;
                                        }
                                    }
                                }
                                webView.goBack();
                            }
                        } else {
                            // Same single-entry rule as the button: goBackOrForward(-1) when a hit
                            // test result exists.
                            if (webView.getHitTestResult() != null) {
                                webView.goBackOrForward(mWebBackForwardList.getCurrentIndex() - 2);
                            } else {
                                if (mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                        && mWebBackForwardList
                                        .getItemAtIndex(
                                                mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                        .getUrl() != null) {

                                    while (mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(webView.getUrl())
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getUrl()
                                            .startsWith(
                                                    webView.getUrl() + "#")
                                            || mWebBackForwardList
                                            .getItemAtIndex(
                                                    mWebBackForwardList
                                                            .getCurrentIndex() - 1)
                                            .getTitle().startsWith(
                                                    webView.getTitle())) {
                                        webView.goBack();
                                        mWebBackForwardList = webView
                                                .copyBackForwardList();
                                        if (mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1) != null
                                                && mWebBackForwardList
                                                .getItemAtIndex(mWebBackForwardList
                                                        .getCurrentIndex() - 1)
                                                .getUrl() != null) {
                                            continue;
                                        } else {
                                            if (mWebBackForwardList
                                                    .getCurrentIndex() == 0) {
                                                MyApplication
                                                        .getInstance()
                                                        .finishActivity(MyWebActivity.this);
                                            }
                                            break;
                                        }
                                    }
                                }
                                webView.goBack();
                            }
                        }
                    } else {
                        MyApplication.getInstance().finishActivity(this);
                    }
                }
                // Returns false after its own navigation, without calling the superclass for the
                // back key; every other key goes to the superclass.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
