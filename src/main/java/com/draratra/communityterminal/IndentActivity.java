/*
 * Shows a web page in a ProgressWebView and links the view to the title text, the back button, the
 * progress bar and a JavaScript bridge. Dialog requests from the page go to DialogHelper. The
 * title back button (onClick) and the hardware back key (onKeyDown) walk the WebView history by
 * the same rules: skip javascript: entries, use up any pending step count, or skip earlier entries
 * whose URL or title starts with the current page's. When history is at its first entry, only the
 * back key acts: two presses within 2000 ms finish the activity. onResume reloads the page, and
 * reloads once more if a saved login flag is set while the start page is shown.
 */
package com.draratra.communityterminal;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.ui.dialog.DialogHelper;
import com.draratra.communityterminal.customControls.ProgressWebView;
import com.draratra.communityterminal.listener.IndexListener;
import com.draratra.communityterminal.listener.ResultListener;
import com.draratra.communityterminal.jsinterface.JsInterface;
import com.draratra.communityterminal.util.CommonUtil;
import com.draratra.communityterminal.util.ToastUtil;

public class IndentActivity extends BaseActivity implements View.OnClickListener, IndexListener, ResultListener {
	private TextView titleView;
	private ProgressWebView progressWebView;
	private ImageButton backButton;

	/**
	 * Down time of the back press that last showed the exit toast. The next press is measured
	 * against it with a 2000 ms window.
	 */
	private long lastBackTime;

	ProgressBar progressBar;
	/**
	 * Registered with the page under the name "JSInterface" in initViews, and its click listener
	 * is attached right after.
	 */
	private JsInterface jsInterface = new JsInterface();

	ImageView logoView;
	// 自定义对话框工具类
	private DialogHelper dialogHelper;

	/**
	 * Set false when the logo animation starts and true when it ends. It is only written by
	 * animationListener.
	 */
	boolean loadFinished;
	WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_indent;
	}

	@Override
	protected void initArguments(Bundle bundle) {
	}

	/**
	 * The order matters: the title, back button, progress bar and callback are handed to the view
	 * before init(). The settings, the bridge and the listener are all applied before loadUrl, so
	 * the first load already runs with them.
	 */
	@SuppressLint("NewApi")
	@JavascriptInterface
	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title_name);
		backButton = (ImageButton) findViewById(R.id.ibn_title_back);

		progressBar = (ProgressBar) findViewById(R.id.pbar_indent);
		// WebView reports progress from 0 to 100, so this max lets the value go straight onto the
		// bar.
		progressBar.setMax(100);
		progressWebView = (ProgressWebView) findViewById(R.id.custom_progress_webv);
		progressWebView.setTitle(titleView);
		progressWebView.setBackVisibility(backButton);
		progressWebView.setProgressBar(progressBar);
		progressWebView.setCallBack(this);
		progressWebView.init();

		WebSettings settings = progressWebView.getSettings();

        // 缓存处理
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		// 启用localStorage
		settings.setDomStorageEnabled(true);
        
		// The application cache is kept under this activity's cache directory.
		String cachePath = getCacheDir().getAbsolutePath();
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAppCachePath(cachePath);
        settings.setNeedInitialFocus(false);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setDefaultTextEncodingName("utf-8");

		// Page scripts reach Java through this exact name, so renaming it breaks every call from
		// the page.
		progressWebView.addJavascriptInterface(jsInterface, "JSInterface");
		jsInterface.setWvClientClickListener(new wvClientClickAdapter());
		CommonUtil.enableTouchFocus(progressWebView);
		// onResume compares the current URL with this same start address, so the two strings must
		// change together.
		progressWebView.loadUrl("https://admin.portal.example/project/xiaoer/dindan.php");
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initOthers() {
		dialogHelper = new DialogHelper(this);
	}

	/**
	 * Runs the same history walk as the back key. At index 0 it does nothing, because there is no
	 * exit branch here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按扭
		case R.id.ibn_title_back:
			if (progressWebView!=null) {
				// copyBackForwardList returns a snapshot, so after each goBack the list is copied
				// again to read the new current index.
				WebBackForwardList webBackForwardList = progressWebView.copyBackForwardList();
				if (webBackForwardList.getCurrentIndex() > 0) {
					if (webBackForwardList.getCurrentIndex()>1) {
						// If the previous entry is a javascript: URL, step back over each such
						// entry in a row, then once more to land on the first entry that is not
						// javascript:.
						if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith("javascript")) {
							boolean flag = false;
							while(!flag){
								if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith("javascript")) {
									progressWebView.goBack();
									webBackForwardList = progressWebView.copyBackForwardList();
								}else {
									progressWebView.goBack();
									flag = true;
								}
							}
						}else {
							// A positive pendingBackSteps is used up as that many goBack calls and
							// then cleared, instead of comparing entries.
							if (pendingBackSteps > 0) {
								while(pendingBackSteps>0){
									progressWebView.goBack();
									pendingBackSteps--;
								}
								pendingBackSteps = 0;
							}else {
								// Skip earlier entries that look like the same page: the URL
								// starts with the current URL (or the current URL plus "#"), or
								// the title starts with the current title. After the loop, one
								// more goBack leaves the matched page.
								if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)!=null&&webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()!=null) {
									while (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl())
											|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl()+"#")
											|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getTitle().startsWith(progressWebView.getTitle())) {
										// 回退到上一个页面
										progressWebView.goBack();
										// 重新计算堆栈下标
										webBackForwardList = progressWebView.copyBackForwardList();
										// Stop once there is no previous item or it has no URL, so
										// the loop condition never reads a null entry.
										if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)==null||webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()==null) {
											break;
										}
									}
								}
								progressWebView.goBack();
							}

						}
					}else if(progressWebView.getHitTestResult()!=null){
						progressWebView.goBackOrForward(webBackForwardList.getCurrentIndex()-2);
					}else {
						if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)!=null&&webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()!=null) {
							while (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl())
									|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl()+"#")
									|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getTitle().startsWith(progressWebView.getTitle())) {
								// 回退到上一个页面
								progressWebView.goBack();
								// 重新计算堆栈下标
								webBackForwardList = progressWebView.copyBackForwardList();
								if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)==null||webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()==null) {
									break;
								}
							}
						}
						progressWebView.goBack();
					}
				}
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 再次点击back退出应用程序
	private boolean backPressedOnce = false;
	// 待执行的后退步数
	private int pendingBackSteps = 0;

	// 后退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats onClick's history walk and consumes the key whenever an earlier
		// entry exists. At index 0 it applies the two-press exit rule instead.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (progressWebView!=null) {

				WebBackForwardList webBackForwardList = progressWebView.copyBackForwardList();
				if (webBackForwardList.getCurrentIndex() > 0) {
					if (webBackForwardList.getCurrentIndex()>1) {
						if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith("javascript")) {
							boolean flag = false;
							while(!flag){
								if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith("javascript")) {
									progressWebView.goBack();
									webBackForwardList = progressWebView.copyBackForwardList();
								}else {
									progressWebView.goBack();
									flag = true;
								}
							}
						}else {
							if (pendingBackSteps > 0) {
								while(pendingBackSteps>0){
									progressWebView.goBack();
									pendingBackSteps--;
								}
								pendingBackSteps = 0;
							}else {
								if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)!=null&&webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()!=null) {
									while (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl())
											|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl()+"#")
											|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getTitle().startsWith(progressWebView.getTitle())) {
										// 回退到上一个页面
										progressWebView.goBack();
										// 重新计算堆栈下标
										webBackForwardList = progressWebView.copyBackForwardList();
										if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)==null||webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()==null) {
											break;
										}
									}
								}
								progressWebView.goBack();
							}

						}
					}else if(progressWebView.getHitTestResult()!=null){
						progressWebView.goBackOrForward(webBackForwardList.getCurrentIndex()-2);
					}else {
						if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)!=null&&webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()!=null) {
							while (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl())
									|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl().startsWith(progressWebView.getUrl()+"#")
									|| webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getTitle().startsWith(progressWebView.getTitle())) {
								// 回退到上一个页面
								progressWebView.goBack();
								// 重新计算堆栈下标
								webBackForwardList = progressWebView.copyBackForwardList();
								if (webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1)==null||webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex()-1).getUrl()==null) {
									break;
								}
							}
						}
						progressWebView.goBack();
					}
					// Returning true consumes the key, so the default back handling does not also
					// close the activity.
					return true;
				}else {
					// First press at the start of history: show the toast, record its down time
					// and consume the key. backPressedOnce stays true afterwards, so every later
					// press is timed.
					if (!backPressedOnce) {
						ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
						lastBackTime = event.getDownTime();
						backPressedOnce = true;
						return true;
					} else {
						// For example, a first press at 10000 ms and a second at 11500 ms gives
						// 1500 ≤ 2000, so the activity is finished through MyApplication. A second
						// press at 12500 ms instead shows the toast again and resets the time to
						// 12500.
						if ((event.getDownTime() - lastBackTime) <= 2000) {
							MyApplication.getInstance().finishActivity(this);
						} else {
							ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
							lastBackTime = event.getDownTime();
							return true;
						}
					}
				}
				// Reached after the timed finish. It leaves the switch and falls through to
				// super.onKeyDown.
				break;
			}else {
				// With no web view, the same two-press rule applies. This path also calls finish()
				// directly.
				if (!backPressedOnce) {
					ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
					lastBackTime = event.getDownTime();
					backPressedOnce = true;
					return true;
				} else {
					if ((event.getDownTime() - lastBackTime) <= 2000) {
						MyApplication.getInstance().finishActivity(this);
						finish();
					} else {
						ToastUtil.showText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT);
						lastBackTime = event.getDownTime();
						return true;
					}
				}
			}
		default:
			break;
		}
		// Keys other than back, and exit paths that did not return early, go to the base class
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts the progress as arg1 of a message with what = 1, so the handler handles it on its own
	 * looper thread rather than the caller's.
	 */
	public void onProgressChanged(int progress) {
		handler.obtainMessage(1, progress, 0).sendToTarget();
	}

	public void onBackSteps(int steps) {
	}

	@Override
	public void onResult(int resultCode, String functionName) {
	}

	@Override
	public void onResultDetail(int resultCode, String functionName, String detail) {
	}

	// 通知页面当前操作状态
	@Override
	public void onToggle(boolean action) {
		// Calls the page's setAction function. Joining a boolean onto a string gives, for example,
		// "javascript:setAction(true)".
		progressWebView.loadUrl("javascript:setAction(" + action + ")");
	}

	/**
	 * Built in a field initializer with the no-argument constructor, so it is bound to the looper
	 * of the thread that creates the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Removes the logo's click listener while it animates, and hides the logo at the end.
	 * loadFinished only becomes true if logoView is non-null at that point.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			logoView.setOnClickListener(null);
			loadFinished = false;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (logoView != null) {
				logoView.setVisibility(android.view.View.GONE);
				loadFinished = true;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	// jsInterface 接口实现类
	class wvClientClickAdapter implements JsInterface.wvClientClickListener {
		@Override
		public void wvHasClickEnvent() {
		}

		@Override
		public void wvHasClickEnventTel(String tel) {
		}

		@Override
		public void wvHasClickEnventLocation() {
		}

		@Override
		public void wvHasClickEnventRefresh(String url) {
		}

		@Override
		public void wvHasClickEnventExitLogin() {
		}

		@Override
		public void wvHasClickEnventDontDisturb() {
		}

		@Override
		public void wvHasClickEnventOne() {
		}

		@Override
		public void wvHasClickEnventCamera(int flag) {
		}

		@Override
		public void wvHasClickRefreshPage() {
		}

		@Override
		public void wvHasClickEnvent(String json) {
		}

		/**
		 * This overload and the next two pass every argument to DialogHelper unchanged. They
		 * differ only in the trailing returnFlag or isOpen. All of them need dialogHelper, which
		 * is created in initOthers.
		 */
		@Override
		public void wvHasClickEnventDialog(String title, String message, boolean touchAble, boolean cancelAble,
				String leftBtn, String rightBtn, boolean rightBtnVisiable) {
			dialogHelper.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn,
					rightBtnVisiable);
		}

		@Override
		public void wvHasClickEnventDialog(String title, String message, boolean touchAble, boolean cancelAble,
				String leftBtn, String rightBtn, boolean rightBtnVisiable, int returnFlag) {
			dialogHelper.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn,
					rightBtnVisiable, returnFlag);
		}

		@Override
		public void wvHasClickEnventDialog(String title, String message, boolean touchAble, boolean cancelAble,
				String leftBtn, String rightBtn, boolean rightBtnVisiable, boolean isOpen) {
			dialogHelper.showDialog(title, message, touchAble, cancelAble, leftBtn, rightBtn,
					rightBtnVisiable, isOpen);
		}

		@Override
		public void wvHasClickEnventDialogBack(String title, String message, boolean touchAble, boolean cancelAble,
				String leftBtn, String rightBtn, boolean rightBtnVisiable, String positiveBack,
				boolean isFinishActivity, String negativeBack) {
		}

		@Override
		public void wvHasClickEnventError() {
		}

		@Override
		public void wvHasClickEnventApply(String information) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads whenever a page has been loaded (getUrl is null before the first load). On the start
	 * page, a true "isIndentLogin" preference is cleared with commit and causes a second reload,
	 * so the flag works as a one-time signal.
	 */
	@Override
	protected void onResume() {
		if (progressWebView != null) {
			if (progressWebView.getUrl() != null) {
				progressWebView.reload();
				if (progressWebView.getUrl().equals("https://admin.portal.example/project/xiaoer/dindan.php")) {
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = preferences.edit();
					if (preferences.getBoolean("isIndentLogin", false)) {
						editor.putBoolean("isIndentLogin", false).commit();
						progressWebView.reload();
					}
				}
			}
		}
		super.onResume();
	}

}
